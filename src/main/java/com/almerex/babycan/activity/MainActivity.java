package com.almerex.babycan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.manager.ClientIDBundleManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.TitleBarUtils;

/**
 * Welcome page shown by StartActivity on the first run and after an update. "开始" marks the first
 * run done, saves the running version, then goes on as StartActivity does otherwise.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
	}

	@OnClick(R.id.btn_start_main)
	@Override
	public void onClick(View v) {
		UserManager.getInstance().setFirstState();
		UserManager.getInstance().saveVersionName(this);
		// No current child means setup is not done, so the register screen opens.
		if ("".equals(UserManager.getInstance().getCurrentchildid())) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else {
			if (UserManager.getInstance().isLogin()) {
				ClientIDBundleManager.clientBundle(this);
			}
			startActivity(new Intent(this, ShowActivity.class));
		}
		finish();
	}
}
