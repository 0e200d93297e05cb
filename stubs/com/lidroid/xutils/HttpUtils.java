/* Replacement for xUtils 2 (not served): HttpUtils sends real HTTP on a background thread and answers on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/** GET sends params' query parameters, POST also its body parameters as a form; a status other than 2xx or an IO error goes to onFailure */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String result = null;
			HttpException error = null;
			try {
				String query = params == null ? "" : params.getQueryString();
				HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
				conn.setRequestMethod(method.name());
				if (method == HttpRequest.HttpMethod.POST) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write((params == null ? "" : params.getBody()).getBytes(StandardCharsets.UTF_8));
					}
				}
				int code = conn.getResponseCode();
				if (code / 100 == 2) {
					try (InputStream in = conn.getInputStream()) {
						result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} else {
					error = new HttpException(code + " " + conn.getResponseMessage());
				}
				conn.disconnect();
			} catch (IOException e) {
				error = new HttpException(e.toString());
			}
			final String body = result;
			final HttpException failure = error;
			main.post(() -> {
				if (failure == null) {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				} else {
					callBack.onFailure(failure, failure.getMessage());
				}
			});
		}).start();
	}
}
