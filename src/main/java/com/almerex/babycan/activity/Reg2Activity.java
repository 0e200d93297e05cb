/*
 * Gathers the data for a phone account without creating it. The code button checks the number and
 * sends Async_forum 1003 with this activity as listener, and getData keeps the answered captcha.
 * The next button checks phone, code and password before passing phone and password to
 * NicknameActivity. The protocol link opens ProtocolActivity.
 */
package com.almerex.babycan.activity;

import android.content.Intent;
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
 * Phone registration: the phone number, the captcha the server answers for it and a password; the
 * nickname screen then creates the user with them and finishes this screen.
 */
public class Reg2Activity extends BaseActivity implements View.OnClickListener, DataListener {

	/**
	 * Set in onCreate and never cleared here; other screens reach this instance through it.
	 */
	public static Reg2Activity reg2Activity;

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.et_phone_reg2)
	ClearEditText et_phone;
	@ViewInject(R.id.et_code_reg2)
	EditText et_code;
	@ViewInject(R.id.et_password_reg2)
	ClearEditText et_password;

	private String phone;      //验证码对应的手机号
	private String captcha;    //服务器返回的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg2);
		reg2Activity = this;
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
	}

	@OnClick({R.id.tv_back_reg2, R.id.btn_code_reg2, R.id.btn_next_reg2, R.id.tv_protocol_reg2})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_reg2:
			finish();
			break;
		case R.id.btn_code_reg2:
			if (ParmsUtil.checkPhone_2(et_phone.getText().toString().trim())) {
				// Stored only after the format check and overwritten by each new request, so the
				// next button compares against the latest number a captcha was asked for.
				phone = et_phone.getText().toString().trim();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				// This activity is the listener, so the captcha answer arrives in getData below.
				new Async_forum(this, this, map, 1003).execute("http://203.0.113.10/getcaptcha36");
			} else {
				ToastUtils.showShort("手机号码格式错误，请重新输入");
			}
			break;
		case R.id.btn_next_reg2:
			// The code must be the one answered for the phone now in the field.
			if (captcha == null || !et_phone.getText().toString().trim().equals(phone)
					|| !captcha.equals(et_code.getText().toString().trim())) {
				ToastUtils.showShort("验证码错误");
			} else if (TextUtils.isEmpty(et_password.getText())) {
				ToastUtils.showShort("请输入密码");
			} else {
				// Passes the trimmed phone the captcha was requested for and the password exactly
				// as typed. This screen stays open behind the nickname screen.
				startActivity(new Intent(this, NicknameActivity.class).putExtra("nickname", "reg")
						.putExtra("phone", phone).putExtra("password", et_password.getText().toString()));
			}
			break;
		case R.id.tv_protocol_reg2:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		}
	}

	/**
	 * Async_forum 1003 hands over the captcha only when the server answers "success".
	 */
	@Override
	public void getData(String result) {
		// A second request replaces the kept captcha, so only the latest answer is accepted.
		captcha = result;
		ToastUtils.showShort("验证码已发送");
	}
}
