/*
 * Adds each activity to the shared BabyCanApplication.activities list in onCreate and removes it
 * in onDestroy, so the list holds only activities not yet destroyed; it also offers a dp-to-pixel
 * helper.
 */
package com.almerex.babycan.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.almerex.babycan.application.BabyCanApplication;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BabyCanApplication.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		BabyCanApplication.activities.remove(this);
		super.onDestroy();
	}

	/** subclasses build their views here after setContentView; not called by BaseActivity */
	public void initview() {
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast: 11 dp at density 1.5 is 16.5,
	 * plus 0.5 is 17.0, so 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
