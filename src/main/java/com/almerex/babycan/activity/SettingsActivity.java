/*
 * Settings screen that routes six rows, a login/logout button and a back row through one click
 * handler, shows the image-cache folder size and the app version, and asks the server whether a
 * newer version exists. The version row keeps its state in the tag of tv_verson: false means up to
 * date, and true means a check reported a different version and downloadUrl holds where to get it.
 * initview sets the tag to false before the first check starts, so the Boolean cast in onClick
 * always finds a value. Each loading dialog shown before a check is dismissed by the callback, on
 * success or on failure.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity  extends BaseActivity implements View.OnClickListener {

	private RelativeLayout clear,share,about,baby,idea,updata;
	private Button exit;
	private Context context;
	/**
	 * Set from the "downloadurl" field of the update response, which happens before the tag can
	 * become true.
	 */
	private String downloadUrl ;
	@ViewInject(R.id.tv_verson)
	TextView tv_verson;
	
	@ViewInject(R.id.tv_title) 
	TextView tv_title;


	@ViewInject(R.id.tv_clear) TextView tv_clear;
	/**
	 * Value returned by FileUtils.getFolderSize for the image cache folder, shown with "M"
	 * appended as it comes.
	 */
	private double size;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		context = this;
		// Fills the @ViewInject fields, so it must run before TitleBarUtils and initview use
		// tv_title, tv_clear or tv_verson.
		ViewUtils.inject(this);

		TitleBarUtils.initTransparentTitle(this, tv_title);
		
		initview();
	}

	@Override
	public void initview() {
		clear = (RelativeLayout) findViewById(R.id.clear_setting);
		clear.setOnClickListener(this);
		
		share = (RelativeLayout) findViewById(R.id.share_setting);
		share.setOnClickListener(this);

		about = (RelativeLayout) findViewById(R.id.about_setting);
		about.setOnClickListener(this);

		baby = (RelativeLayout) findViewById(R.id.baby_setting);
		baby.setOnClickListener(this);

		idea = (RelativeLayout) findViewById(R.id.idea_setting);
		idea.setOnClickListener(this);

		updata = (RelativeLayout) findViewById(R.id.updata_setting);
		updata.setOnClickListener(this);

		exit = (Button) findViewById(R.id.exit_setting);
		// Logged-out users see the register/login label; the exit_setting case checks login again
		// at tap time, so this label only changes what is shown.
		if (!UserManager.getInstance().isLogin()) {
			exit.setText("注册登录");
			exit.setBackgroundResource(R.drawable.choose_button);
		} 

		exit.setOnClickListener(this);
		
		RelativeLayout button = (RelativeLayout)findViewById(R.id.iv_back_setting);
		button.setOnClickListener(this);
				
		// A failure while measuring the cache is only printed, and tv_clear keeps its layout text.
		try {
			size = FileUtils.getFolderSize(new File(FileUtils.getFilePath("CACHE_IMG")));
			tv_clear.setText(size+"M");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_verson.setText("已是最新版本V" + BabyCanApplication.getInstance().getVersionName(context)); 
		tv_verson.setTextColor(getResources().getColor(R.color.back_main));
		// Starting "no update" state; the updata_setting case casts this tag to Boolean, so it
		// must be set before any click.
		tv_verson.setTag(false);
		

		// Shown with an empty message; the checkUpdate callback dismisses it.
		LoadingDailog.show(context, "");
		checkUpdate();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_setting:
			finish();
			break;
					
		case R.id.clear_setting:
			clear();
			break;

		case R.id.share_setting:
			ShareManager.showShare(context, "babycan", "每天一个亲子游戏，每日一刻亲子时光!", "http://share.example/");
			break;

		case R.id.about_setting:
			Intent intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.baby_setting:
			// Opens the store listing for this app through a market: URI built from the package
			// name.
			Intent share_intent = new Intent("android.intent.action.VIEW");  
			share_intent.setData(Uri.parse("market://details?id="+getPackageName()));  
			startActivity(share_intent);  
			break;

		case R.id.idea_setting:
			// Feedback needs a login; logged-out users go to LoginActivity with an empty extra
			// argument instead.
			if (UserManager.getInstance().isLogin()) {
				Intent intent_idea = new Intent(this,IdeaActivity.class);
				startActivity(intent_idea);	
			}else {
				startActivity(LoginActivity.getIntent(context, ""));
			}
			break;

		case R.id.updata_setting:
			// 标签为true表示有新版本可下载
			boolean hasUpdate = (Boolean) tv_verson.getTag();
			// With no known update, a tap runs another check behind a loading message; once a
			// check has set the tag to true, the same tap opens downloadUrl in a browser instead.
			if (!hasUpdate) {
				LoadingDailog.show(context, "正在检测版本...", false);
				checkUpdate();
			}else {
				startBrowser(downloadUrl);
			}
			break;

		case R.id.exit_setting:
			// Logged in: confirm logout in a dialog. Logged out: open LoginActivity with "set" and
			// close this screen.
			if (UserManager.getInstance().isLogin()) {
				logout();
			} else {
				startActivity(LoginActivity.getIntent(this,"set"));
				finish();
			}	
			break;
		}
	}
	

	private void checkUpdate() {
		
		HttpGetAPI.getUpdate(context, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				// An empty body leaves label, tag and downloadUrl as they were.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					LogUtils.i("update=="+responseInfo.result);
					 try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// A missing field throws JSONException before the label changes, so the
						// previous label and tag stay; downloadUrl changes only after
						// "lastestversion" was read.
						String verson = obj.getString("lastestversion");
						downloadUrl = obj.getString("downloadurl");
						// Plain string equality, so any difference from the installed version name
						// counts as an update, e.g. server "2.0" against installed "2.1" shows the
						// red text.
						if (verson.equals(BabyCanApplication.getInstance().getVersionName(context))) {
							tv_verson.setText("已是最新版本V"+verson); 
							tv_verson.setTextColor(getResources().getColor(R.color.back_main));
							tv_verson.setTag(false);
						} else {
							tv_verson.setText("发现最新版本"); 
							tv_verson.setTextColor(getResources().getColor(R.color.red));
							tv_verson.setTag(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request keeps the previous label and tag.
				ToastUtils.showShort(R.string.noNetwork);
				LoadingDailog.dismiss();
			}});
	}
	
	/**
	 * Opens url with an ACTION_VIEW intent, so whichever app handles its scheme shows it.
	 */
	public void startBrowser(String url) {  
        Intent intent = new Intent();  
        intent.setAction("android.intent.action.VIEW");  
        Uri content_url = Uri.parse(url);  
        intent.setData(content_url);  
        startActivity(intent);  
	} 

	private void logout() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("确认注销用户吗？");
        dialog.getOkButton().setText("确认");
        dialog.getOkButton().setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
		        // Logout runs only on confirm; the button then takes the same look initview gives
		        // logged-out users, and the next tap goes to LoginActivity because onClick checks
		        // login state again.
		        UserManager.getInstance().logout(SettingsActivity.this); 
			    exit.setText("注册登录");
			    exit.setBackgroundResource(R.drawable.choose_button);
		        dialog.dismiss();
				
			}
		});
        dialog.getCancelButton().setText("取消");
        dialog.getCancelButton().setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
		        dialog.dismiss();
			}
		});
        
        dialog.show();
	}
	
	private void clear() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("清除缓存？");
        
        dialog.getCancelButton().setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
		        dialog.dismiss();
			}
		});
        
        dialog.getOkButton().setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the cache folder and writes "0.0M" directly instead of measuring the
				// folder again.
				FileUtils.clearDirectory(FileUtils.getFilePath("CACHE_IMG/"));
				tv_clear.setText("0.0M");
				ToastUtils.showShort("缓存已清理");
		        dialog.dismiss();
			}

		});
        dialog.show();
        
	}
	
	
}
