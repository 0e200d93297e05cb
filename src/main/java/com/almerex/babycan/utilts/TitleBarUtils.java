package com.almerex.babycan.utilts;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

public class TitleBarUtils {

	/**
	 * Makes the status bar translucent and gives the spacer view at the top of the layout the
	 * status bar's height, so the title bar sits below it.
	 */
	public static void initTransparentTitle(Context context, TextView textView) {
		if (context instanceof Activity) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				textView.setHeight(context.getResources().getDimensionPixelSize(id));
			}
		}
	}
}
