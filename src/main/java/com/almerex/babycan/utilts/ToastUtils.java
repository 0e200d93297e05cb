/*
 * Reuses one static Toast for every message, so each new message replaces the text of the one on
 * screen. getInstace must have been called with a Context first; until then every show method does
 * nothing.
 */
package com.almerex.babycan.utilts;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static Toast myToast = null;

	/**
	 * The Context is used only on the first call; later calls return the same Toast whatever
	 * Context they pass.
	 */
	public static Toast getInstace(Context context) {
		if (myToast == null)
			myToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		return myToast;
	}

	public static void showShort(String msg) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_SHORT);
			myToast.setText(msg);
			myToast.show();
		}
	}
	public static void showShort(String msg,int gravity) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_SHORT);
			myToast.setText(msg);
			myToast.setGravity(gravity, 0, 0);
			myToast.show();
		}
	}

	public static void showLong(String msg) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.setText(msg);
			myToast.show();
		}
	}

	public static void showLong(String msg,int gravity) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.setText(msg);
			myToast.setGravity(gravity, 0, 0);
			myToast.show();
		}
	}

	public static void showShort(int msg_id) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_SHORT);
			// msg_id is a string resource id, resolved by the Toast.
			myToast.setText(msg_id);
			myToast.show();
		}
	}
	public static void showLong(int msg_id) {
		if (myToast != null) {
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.setText(msg_id);
			myToast.show();
		}
	}
}
