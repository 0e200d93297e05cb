package com.almerex.babycan.utilts;

public class Base64 {

	/** standard Base64, on one line */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
