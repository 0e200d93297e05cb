package com.almerex.babycan.async;

import com.almerex.babycan.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP for the async tasks: every URL goes to the server that app.server names
 * (Constant.url). Each call returns the body, or null when the request fails or the status is not
 * 2xx.
 */
public class HttpClientHelper {

	/** posts the map as form fields (values String or Integer; null is sent empty) */
	public static String doPostSubmit(String url, Map map) {
		StringBuilder form = new StringBuilder();
		try {
			for (Object key : map.keySet()) {
				Object value = map.get(key);
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (IOException e) {
			return null;
		}
		return send(url, form.toString());
	}

	/** GET url + suffix (the callers' URLs end in "?userid=" and the like) */
	public static String doGetSubmit(String url, String suffix) {
		return send(url + suffix, null);
	}

	public static String loadTextFromURL(String url) {
		return send(url, null);
	}

	private static String send(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.url(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
