package com.example.plugin;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text to bytes, through android.util.Base64 (line breaks in the text are skipped).
 */
public class Base64 {
	public static byte[] decode(String data) throws UnsupportedEncodingException {
		return android.util.Base64.decode(data.getBytes("UTF-8"), android.util.Base64.DEFAULT);
	}
}
