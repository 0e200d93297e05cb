/*
 * Reads and writes string, boolean and int values in one private preferences file of the
 * application, which is looked up again on every call.
 */
package com.almerex.babycan.utilts;

import android.content.Context;
import android.content.SharedPreferences;

import com.almerex.babycan.application.BabyCanApplication;

/**
 * The app's preferences: SharedPreferences "babycan" of the application.
 */
public class SPUtils {

	private static SharedPreferences getSp() {
		return BabyCanApplication.getInstance().getSharedPreferences("babycan", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		// commit writes to disk synchronously and blocks the caller, so the value is stored before
		// put returns; the same holds for the other put methods.
		getSp().edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void putInt(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}
}
