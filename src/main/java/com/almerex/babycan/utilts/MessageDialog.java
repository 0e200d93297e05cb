package com.almerex.babycan.utilts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.almerex.babycan.R;

/**
 * A dialog with an optional title, a message and the buttons "取消" / "确定"; the callers set the
 * buttons' listeners.
 */
public class MessageDialog extends Dialog {

	private TextView tv_title;
	private TextView tv_message;
	private Button btn_ok;
	private Button btn_cancel;

	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		tv_title = (TextView) findViewById(R.id.tv_title_message_dialog);
		tv_message = (TextView) findViewById(R.id.tv_message_message_dialog);
		btn_ok = (Button) findViewById(R.id.btn_ok_message_dialog);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_message_dialog);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setMessage(String message, String color) {
		tv_message.setText(message);
		tv_message.setTextColor(Color.parseColor(color));
	}

	public Button getOkButton() {
		return btn_ok;
	}

	public Button getCancelButton() {
		return btn_cancel;
	}

	/** the view becomes the whole content of the dialog (it brings its own buttons) */
	public void setView(View view) {
		setContentView(view);
	}
}
