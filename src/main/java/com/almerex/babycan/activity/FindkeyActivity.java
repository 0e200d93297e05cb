/*
 * Resets a password with two requests. The code button checks the phone's format and asks
 * Async_forum (1003) for a captcha, and the activity keeps the answer. The confirm button compares
 * the typed code with that answer and the phone with the number it was sent for. It then posts
 * phone, captcha and new password (1007), whose reply comes back through getData.
 */
package com.almerex.babycan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: the phone (filled from the login screen), the captcha the server answers for it
 * (Async_forum 1003) and the new password, sent as Async_forum 1007.
 */
public class FindkeyActivity extends BaseActivity implements View.OnClickListener, DataListener {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.et_phone_findkey)
	ClearEditText et_phone;
	@ViewInject(R.id.et_code_findkey)
	EditText et_code;
	@ViewInject(R.id.et_password_findkey)
	ClearEditText et_password;

	private String phone;      //验证码对应的手机号
	private String captcha;    //服务器返回的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findkey);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
		// A missing "phone" extra gives null, which leaves the field empty.
		et_phone.setText(getIntent().getStringExtra("phone"));
	}

	@OnClick({R.id.tv_back_findkey, R.id.btn_code_findkey, R.id.btn_ok_findkey})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_findkey:
			finish();
			break;
		case R.id.btn_code_findkey:
			if (ParmsUtil.checkPhone_2(et_phone.getText().toString().trim())) {
				// The phone is stored only after it passes the format check. This lets the confirm
				// step compare the field with the number the captcha was requested for.
				phone = et_phone.getText().toString().trim();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				// This anonymous listener takes only the captcha reply, so the activity's own
				// getData handles only the reset reply.
				new Async_forum(this, new DataListener() {
					@Override
					public void getData(String result) {
						captcha = result;
						ToastUtils.showShort("验证码已发送");
					}
				}, map, 1003).execute("http://203.0.113.10/getcaptcha36");
			} else {
				ToastUtils.showShort("手机号码格式错误，请重新输入");
			}
			break;
		case R.id.btn_ok_findkey:
			// Rejects three cases: no captcha has come back yet, the phone was edited after the
			// request, or the typed code differs. Both fields are trimmed the same way they were
			// when read for the request.
			if (captcha == null || !et_phone.getText().toString().trim().equals(phone)
					|| !captcha.equals(et_code.getText().toString().trim())) {
				ToastUtils.showShort("验证码错误");
			} else if (TextUtils.isEmpty(et_password.getText())) {
				ToastUtils.showShort("请输入新密码");
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				map.put("captcha", captcha);
				// The new password is sent exactly as typed, untrimmed, unlike the phone and the
				// code.
				map.put("password", et_password.getText().toString());
				new Async_forum(this, this, map, 1007).execute("https://203.0.113.10/resetpassword36");
			}
			break;
		}
	}

	/**
	 * Async_forum 1007 hands over "success" or the server's message.
	 */
	@Override
	public void getData(String result) {
		if ("success".equals(result)) {
			ToastUtils.showShort("密码修改成功，请重新登录");
			finish();
		} else {
			// Any answer other than "success" is shown as a toast, and the screen stays open for
			// another try.
			ToastUtils.showShort(result);
		}
	}
}
