package com.almerex.babycan.utilts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.almerex.babycan.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a picture from its URL on a worker thread and sets it on the main thread. A view that was
 * given another URL meanwhile (a recycled list row) keeps the newer one.
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil instance;
	/** the last URL asked for each view */
	private static Map<ImageView, String> urls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static ImageLoaderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	public void loadImage(final String url, final ImageView imageView) {
		urls.put(imageView, url == null ? "" : url);
		if (url == null || url.equals("")) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(urls.get(imageView))) {
							imageView.setImageBitmap(shape(bitmap, imageView));
						}
					}
				});
			}
		}).start();
	}

	/** the bitmap as shown; RoundImageLoaderUtil rounds its corners */
	Bitmap shape(Bitmap bitmap, ImageView imageView) {
		return bitmap;
	}

	/** OSS image-processing suffixes ("@828w_2o") are cut off; the address goes to the app's server */
	private static Bitmap download(String url) {
		if (url.contains("@")) {
			url = url.substring(0, url.indexOf("@"));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.url(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
