/*
 * Splash screen that decides where the app opens. onCreate flags a first launch after a version
 * change, then a worker thread prepares the share image, starts the push SDK and calls the
 * application's init with the handler. When a message with what 0 reaches the handler, it stores
 * the push client id and routes to MainActivity, RegisterActivity or ShowActivity, closing this
 * screen.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.constant.Constant;
import com.almerex.babycan.manager.ClientIDBundleManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class StartActivity extends BaseActivity {
	
	private Context context;
	private TextView tv_title;
	private String versionName;            //保存的版本号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;	
		tv_title = (TextView) findViewById(R.id.tv_title);
		TitleBarUtils.initTransparentTitle(context, tv_title);
		
		//版本更新时，首次登录
		versionName = UserManager.getInstance().getVersionName();
		MobclickAgent.updateOnlineConfig(this); 
		// Only a saved, non-empty version that differs from the installed one sets isFirst, e.g.
		// saved "1.2" with installed "1.3"; a fresh install with nothing saved does not.
		if (!TextUtils.isEmpty(versionName) && !versionName.equals(BabyCanApplication.getInstance().getVersionName(context))) {
			SPUtils.putBoolean("isFirst", true);
		} 
		
		// The three setup steps run in order off the main thread; routing happens only when the
		// handler gets message 0.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initImagePath();
				PushManager.getInstance().initialize(StartActivity.this.getApplicationContext());
				BabyCanApplication.getInstance().init(handler);
			}
		}).start();
	}
	
	/**
	 * Bound to the main looper at construction, so messages sent from the worker thread are
	 * handled on the main thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					SPUtils.putString("ClientID", PushManager.getInstance().getClientid(context));
					LogUtils.i("ClientID=="+PushManager.getInstance().getClientid(context));
					// Route order: first launch goes to MainActivity; otherwise no saved
					// currentchildid goes to RegisterActivity; otherwise jump opens ShowActivity.
					// Each route ends with this screen finishing.
					if (UserManager.getInstance().isFirst()) {
						startActivity(new Intent(StartActivity.this, MainActivity.class));
					}else {
						String currentchildid = SPUtils.getString("currentchildid", "");
						if ("".equals(currentchildid)) {
							Intent intent = new Intent(StartActivity.this, RegisterActivity.class);
							startActivity(intent);
							finish();
						} else {
							jump();
						}
					}
					
					finish();
					
					break;
				default:
					break;
			}
		}
	};
	
	/***
	 * 页面跳转
	 */
	private void jump(){
		// Only a logged-in user has the push client id bound through ClientIDBundleManager before
		// ShowActivity opens.
		if (UserManager.getInstance().isLogin()) {
			ClientIDBundleManager.clientBundle(context);
		}	
		
		Intent intent = new Intent(this, ShowActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * 	图片保存路径
	 */
	private void initImagePath() {

		// Picks external storage when mounted and present, else the app's internal files dir, and
		// stores the path in the static Constant.SHARE_IMAGE for other code.
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				Constant.SHARE_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babycan_14.png";
			} else {
				Constant.SHARE_IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/babycan_14.png";
			}
			File file = new File(Constant.SHARE_IMAGE);
			// The image is written when the file is missing or empty, so a write that failed
			// before is made again.
			if (!file.exists() || file.length() == 0) {
				file.createNewFile();
				// The app icon is decoded and written as JPEG at full quality.
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
			}
		} catch (Throwable t) {
			// Any error from path lookup, decoding or writing is only printed, so startup goes on
			// to push and app init.
			t.printStackTrace();
		}
	}
	
}
