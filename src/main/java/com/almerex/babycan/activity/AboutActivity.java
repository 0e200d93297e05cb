/*
 * Shows the app name from resources and the running version under a transparent title bar, and
 * only closes when the back label is clicked.
 */
package com.almerex.babycan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.utilts.TitleBarUtils;

/**
 * 关于我们: the app's name and running version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_name_about)
	TextView tv_name;
	@ViewInject(R.id.tv_version_about)
	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must come after setContentView so that the @ViewInject fields and the @OnClick
		// handler bind to the inflated layout.
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
		tv_name.setText(R.string.app_name);
		// getVersionName answers the package's versionName, or an empty string when the package
		// lookup fails, so in that case the label reads just "V".
		tv_version.setText("V" + BabyCanApplication.getInstance().getVersionName(this));
	}

	@OnClick(R.id.tv_back_about)
	@Override
	public void onClick(View v) {
		finish();
	}
}
