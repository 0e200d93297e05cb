/*
 * Checks whether a given package is installed, by asking the package manager and treating
 * NameNotFoundException as absent.
 */
package com.almerex.babycan.utilts;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

	/** whether WeChat (com.tencent.mm) is installed */
	public static boolean isWeixinExist(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
