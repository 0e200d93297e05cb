package cn.lorrizo.api.http;

import android.os.Bundle;

import com.almerex.babycan.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Every URL is sent to the server that app.server names (Constant.url).
 */
public final class HttpHelper {
	private HttpHelper() {}
	/**
	 * Posts params as a form on a background thread and hands the status and body (the error body
	 * for a failed status) to the listener on that thread. Headers may be null.
	 */
	public static void doPost(final String url, final Bundle headers, final Bundle params,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				int status;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Constant.url(url)).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					if(headers != null) {
						for(String key : headers.keySet()) {
							conn.setRequestProperty(key, headers.getString(key));
						}
					}
					OutputStream out = conn.getOutputStream();
					out.write(encode(params).getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if(in != null) {
						byte[] buffer = new byte[4096];
						for(int n; (n = in.read(buffer)) != -1;) {
							body.write(buffer, 0, n);
						}
					}
					conn.disconnect();
				} catch (Exception e) {
					listener.onException(e);
					return;
				}
				// Outside the try, so an exception thrown by the listener is not reported to it.
				listener.onComplete(status, new String(body.toByteArray(), StandardCharsets.UTF_8));
			}
		}.start();
	}
	public static URI generateURIWithQueryString(String url, Bundle params) {
		return URI.create(Constant.url(url) + "?" + encode(params));
	}
	private static String encode(Bundle params) {
		StringBuilder sb = new StringBuilder();
		try {
			for(String key : params.keySet()) {
				if(sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(params.getString(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
