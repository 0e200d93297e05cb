/*
 * Shows a page bundled in the app's assets in a WebView, under a transparent title bar; the left
 * image button closes the screen. The static getIntent builds the intent that launches it.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.utilts.TitleBarUtils;

public class NoNetWorkActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@ViewInject(R.id.wv_nonetwork)
	WebView wv_nonetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_net_work);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
		init();
	}
	
	private void init() {
		// JavaScript and DOM storage are turned on for the local page's scripts, and the
		// file-access settings let it load other bundled files.
		WebSettings webSettings = wv_nonetwork.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setDomStorageEnabled(true);
		wv_nonetwork.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wv_nonetwork.setWebViewClient(new WebViewClient());
		wv_nonetwork.loadUrl("file:///android_asset/nonetwork.html");
	}

	@Override
	@OnClick({ R.id.img_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Static and taking a Context, so it does not override the activity's own no-argument
	 * getIntent().
	 */
	public static Intent getIntent(Context context) {
		return new Intent(context, NoNetWorkActivity.class);
	}

}
