/*
 * Runs two usage examples against the local server that AppTestBase starts, and prints the
 * outcomes instead of asserting them. The OAuth example first fetches a token through EmpAPI's
 * callback. It then opens AuthView, follows the redirect of the page it loads and reads the result
 * intent the activity finishes with. The plug-in example sends a Base64 upload through Hello,
 * reads the stored object back from the server, and then repeats the call without a data type to
 * show the JSONException it raises.
 */
package com.almerex.babycan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almerex.babycan.constant.Constant;
import com.example.plugin.Hello;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import cn.lorrizo.api.AuthView;
import cn.lorrizo.api.EmpAPI;
import cn.lorrizo.api.http.Callback;

/**
 * The README's examples, against the replacement server:
 * mvn -q test -Dtest='ApiExamples#oauth' -Dsurefire.failIfNoSpecifiedTests=false (and #cordovaPlugin)
 */
public class ApiExamples extends AppTestBase {

	@Test
	public void oauth() throws Exception {
		// Each of the three callbacks completes this future, so get() returns whichever outcome
		// arrives first, or throws after 10 seconds.
		CompletableFuture<Object> answer = new CompletableFuture<>();
		EmpAPI.getAccessToken("demo-app", "demo-secret", null, "s1", new Callback() {
			public void onSuccess(Object result) { answer.complete(result); }
			public void onFail(int status, String body) { answer.complete(status + " " + body); }
			public void onException(Throwable e) { answer.complete(e); }
		});
		System.out.println("EmpAPI.getAccessToken: " + answer.get(10, TimeUnit.SECONDS));

		Intent intent = new Intent().putExtra("redirect_uri", "http://app.example/cb").putExtra("app_id", "demo-app");
		ActivityController<AuthView> controller = Robolectric.buildActivity(AuthView.class, intent).setup();
		WebView page = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		System.out.println("AuthView opens: " + url);
		// Robolectric's WebView loads nothing: follow the page's redirect as the browser would
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The redirect is not followed, so the first response's Location header can be read;
		// getHeaderField sends the request itself.
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		// Reporting the redirect target to the page's WebViewClient is what lets AuthView see its
		// callback URL; waitFor then runs the main looper until the activity finishes.
		shadowOf(page).getWebViewClient().onPageStarted(page, location, null);
		waitFor(() -> controller.get().isFinishing());
		Intent result = shadowOf(controller.get()).getResultIntent();
		System.out.println("AuthView result " + (shadowOf(controller.get()).getResultCode() == Activity.RESULT_OK ? "OK" : "not OK")
				+ ": access_token=" + result.getStringExtra("access_token") + " state=" + result.getStringExtra("state"));
	}

	@Test
	public void cordovaPlugin() throws Exception {
		// NO_WRAP keeps the encoded payload on one line inside the JSON string.
		String payload = Base64.encodeToString("hello from the plug-in".getBytes("UTF-8"), Base64.NO_WRAP);
		CallbackContext callback = new CallbackContext();
		// Hello reads its arguments as a JSON object serialized to a string, held as the array's
		// first element, not as a nested object.
		new Hello().execute("upload", new JSONArray().put(new JSONObject().put("data", payload)
				.put("datatype", "text/plain").put("remotepath", "demo/hello.txt").toString()), callback);
		System.out.println("Hello reports: " + callback.getMessage());
		// The object is read back under the server's /oss path, with remotepath appended after the
		// bucket segment.
		try (InputStream in = new URL(Constant.server() + "/oss/babycan-official-video/demo/hello.txt").openStream()) {
			System.out.println("stored object: " + new String(in.readAllBytes(), "UTF-8"));
		}
		try {
			// This call reuses the callback and sends only data, with neither datatype nor
			// remotepath.
			new Hello().execute("upload", new JSONArray().put(new JSONObject().put("data", payload).toString()), callback);
		} catch (JSONException e) {
			System.out.println("without datatype, Hello throws to Cordova: " + e.getMessage());
		}
	}
}
