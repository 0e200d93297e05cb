/* Stand-in for Umeng analytics (a cloud service): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}
}
