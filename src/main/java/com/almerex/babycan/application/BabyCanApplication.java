package com.almerex.babycan.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyCanApplication extends Application {

	private static BabyCanApplication instance;
	/** the live activities; BaseActivity adds itself in onCreate and removes itself in onDestroy */
	public static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ToastUtils.getInstace(this);
		DbUtil.getDefaultDbUtils(this);
		PushManager.getInstance().initialize(this);
	}

	public static BabyCanApplication getInstance() {
		return instance;
	}

	/**
	 * Runs on StartActivity's worker thread: makes the image cache folder, then message 0 lets the
	 * start screen go on.
	 */
	public void init(Handler handler) {
		FileUtils.getFilePath("CACHE_IMG");
		handler.sendEmptyMessage(0);
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** screen width in pixels */
	public int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void closeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
