/*
 * Static rules page: lays out the content, binds views by injection, makes the title bar
 * transparent and closes on the back label.
 */
package com.almerex.babycan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.utilts.TitleBarUtils;

/**
 * 积分规则: how points are earned, as the app awards them (check-in, posts, replies, shares).
 */
public class RuleActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
	}

	/**
	 * Only the back label is bound to this handler, so any click that reaches onClick finishes the
	 * activity.
	 */
	@OnClick(R.id.tv_back_rule)
	@Override
	public void onClick(View v) {
		finish();
	}
}
