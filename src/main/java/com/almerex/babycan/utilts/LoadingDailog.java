package com.almerex.babycan.utilts;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.almerex.babycan.R;

/**
 * One loading dialog (a spinner and a text) shown at a time.
 */
public class LoadingDailog {

	private static Dialog dialog;

	public static void show(Context context, String message) {
		show(context, message, true);
	}

	public static void show(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_loading);
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message_loading);
		tv_message.setText(message);
		tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** closes the dialog; does nothing when none is showing */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is already gone with its activity
			}
		}
		dialog = null;
	}
}
