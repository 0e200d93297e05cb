/*
 * Reads a file fully into memory and turns a bitmap into JPEG bytes in memory. OssUtil.upload uses
 * getBytes and treats its null as a failed upload.
 */
package com.almerex.babycan.utilts;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/** the file's bytes, null when it cannot be read */
	public static byte[] getBytes(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies 8 KB at a time until read returns -1 at the end of the file; a 20,000-byte
			// file takes reads of 8192, 8192 and 3616 bytes.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** the bitmap as JPEG bytes */
	public static byte[] comp(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
