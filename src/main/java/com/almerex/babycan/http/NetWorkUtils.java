/*
 * Asks ConnectivityManager for the active network; having no active network, or one that is not
 * yet connected, counts as offline.
 */
package com.almerex.babycan.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/** true when the device has a connected network */
	public static boolean isConnectInternet(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
