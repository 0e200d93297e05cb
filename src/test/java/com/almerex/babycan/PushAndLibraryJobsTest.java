/*
 * Runs whole app jobs in the JVM under Robolectric, with the rules they rest on. Push tests log in
 * through the login screen, send the push service's broadcast and follow the notification it posts
 * to a screen. The back button must then start ShowActivity. API and plug-in tests drive the real
 * classes against the server that AppTestBase provides, through Constant.server(). Notifications
 * and stored values build up within a test, so each push test sends one broadcast and reads
 * exactly one notification.
 */
package com.almerex.babycan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.GameTypeActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.constant.Constant;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.responseBeans.ForumDetailBean;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.responseBeans.GameDetailBean;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.view.ForunDetailToeView;
import com.example.plugin.Hello;
import com.igexin.sdk.PushConsts;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import cn.lorrizo.api.AuthView;
import cn.lorrizo.api.EmpAPI;
import cn.lorrizo.api.http.Callback;

/** Jobs of push, cn.lorrizo.api and the Cordova plug-in Hello, and the rules they rest on. */
public class PushAndLibraryJobsTest extends AppTestBase {

	// ---- 29: a push opens a post, a game or a tag ----

	@Test
	public void pushOpensPost() throws Exception {
		login();
		Intent show = push("{targettype:'post',targetid:'3',pushtitle:'新回复',pushmessage:'有人回复了你',timeorder:'1'}");
		assertEquals(ForumDetailActivity.class.getName(), show.getComponent().getClassName());
		Activity post = open(show);
		// The title is filled in asynchronously and lives in the ForunDetailToeView singleton
		// rather than in the activity's own views, so the test polls that view.
		waitFor(() -> "两岁宝宝不爱说话怎么办".equals(text(ForunDetailToeView.getInstance(), R.id.tv_title)));
		backGoesToShowActivity(post);
	}

	@Test
	public void pushOpensGame() throws Exception {
		login();
		Activity game = open(push("{targettype:'game',targetid:'2',pushtitle:'新游戏',pushmessage:'纸杯叠叠乐'}"));
		assertEquals(GameDetailActivity.class, game.getClass());
		assertEquals("游戏详情", text(game, R.id.tv_title));
		assertTrue(loaded(game, R.id.wv_gameDetail).endsWith("game.html?id=2"));
		backGoesToShowActivity(game);
	}

	@Test
	public void pushOpensTag() throws Exception {
		login();
		// The payload's pushtitle is empty, so the screen title must come from tagettitle.
		Activity tag = open(push("{targettype:'tag',targetid:'3',pushtitle:'',pushmessage:'数一数',tagettitle:'数字'}"));
		assertEquals(GameTypeActivity.class, tag.getClass());
		assertEquals("数字", text(tag, R.id.tv_title));
		assertTrue(loaded(tag, R.id.wv_gametype).endsWith("tag.html?id=3"));
		backGoesToShowActivity(tag);
	}

	/** No notification unless logged in; other target types show one that opens nothing; a client id is stored. */
	@Test
	public void pushBranches() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		broadcast(PushConsts.GET_MSG_DATA, "{targettype:'game',targetid:'2',pushtitle:'t',pushmessage:'m'}");
		// A push before any login posts nothing.
		assertEquals(0, notifications().size());
		login();
		broadcast(PushConsts.GET_MSG_DATA, "{targettype:'notice',targetid:'0',pushtitle:'',pushmessage:'系统通知'}");
		Notification n = notifications().get(0);
		// With an empty pushtitle the notification falls back to the app's name as its title.
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("系统通知", n.extras.getString(Notification.EXTRA_TEXT));
		// A "notice" target gets a notification with no content intent, so tapping it opens
		// nothing.
		assertNull(n.contentIntent);
		// A client-id action carries its value as a string, not as payload bytes.
		broadcast(PushConsts.GET_CLIENTID, "cid-42");
		assertEquals("cid-42", SPUtils.getString("ClientID", ""));
	}

	/**
	 * Fills the phone and password fields and taps login. The login counts only if the next screen
	 * started is ShowActivity, which the push receiver seems to need before it posts anything.
	 */
	private void login() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
		((EditText) login.findViewById(R.id.et_ph_load)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_paw_load)).setText("123456");
		click(login, R.id.btn_login_load);
		assertEquals(ShowActivity.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	/** Sends Getui's broadcast; returns the screen the single notification it posts opens. */
	private Intent push(String payload) {
		broadcast(PushConsts.GET_MSG_DATA, payload);
		List<Notification> all = notifications();
		// Expects exactly one notification, so a second push in the same test would fail here.
		assertEquals(1, all.size());
		Intent show = shadowOf(all.get(0).contentIntent).getSavedIntent();
		// The intent is started from outside an activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return show;
	}

	private static void broadcast(int action, String value) {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the package makes the broadcast explicit, so it reaches only this app's
		// receivers.
		Intent intent = new Intent("com.igexin.sdk.action.PUSH").setPackage(app.getPackageName()).putExtra("action", action);
		// GET_CLIENTID sends its value in "clientid". Every other action sends it as UTF-8 bytes
		// in "payload".
		if (action == PushConsts.GET_CLIENTID) intent.putExtra("clientid", value);
		else intent.putExtra("payload", value.getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(intent);
		// A condition that is already true makes this call a single pass of AppTestBase's wait
		// before callers read notifications.
		waitFor(() -> true);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Opened from a push with no main screen alive (a fresh process), back opens ShowActivity. */
	private static void backGoesToShowActivity(Activity screen) {
		// Clearing ShowActivity's static instance stands for a fresh process with no main screen,
		// so back has to start one instead of just finishing.
		ReflectionHelpers.setStaticField(ShowActivity.class, "instance", null);
		click(screen, R.id.img_left);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("back opened nothing", next);
		assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
		// Back must both start ShowActivity and finish the current screen.
		assertTrue(screen.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Works on any view tree, which lets pushOpensPost read from a view that is not an activity's
	 * window.
	 */
	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	// ---- 31: cn.lorrizo.api ----

	@Test
	public void accessTokenAndItsRefusal() throws Exception {
		Object ok = token("demo-secret");
		// The result's text is the failure message, so a refused or thrown result shows up in the
		// report.
		assertTrue(ok.toString(), ok instanceof JSONObject && ((JSONObject) ok).getString("access_token").length() > 0);
		assertEquals("s1", ((JSONObject) ok).getString("state"));
		Object refused = token("wrong");
		// A refusal comes through onFail as "status body", here a 401 whose body names
		// invalid_client.
		assertTrue(refused.toString(), refused.toString().startsWith("401 ") && refused.toString().contains("invalid_client"));
	}

	private static Object token(String secret) throws Exception {
		CompletableFuture<Object> answer = new CompletableFuture<>();
		// Each of the three callback paths completes the same future, so the caller gets a
		// JSONObject on success, a "status body" string on failure, or the Throwable.
		EmpAPI.getAccessToken("demo-app", secret, null, "s1", new Callback() {
			public void onSuccess(Object result) { answer.complete(result); }
			public void onFail(int status, String body) { answer.complete(status + " " + body); }
			public void onException(Throwable e) { answer.complete(e); }
		});
		// Waits at most ten seconds and throws TimeoutException if no callback has fired by then.
		return answer.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void authViewReturnsTheRedirectsParameters() throws Exception {
		Intent intent = new Intent().putExtra("redirect_uri", "http://app.example/cb").putExtra("app_id", "demo-app").putExtra("state", "s2");
		ActivityController<AuthView> controller = Robolectric.buildActivity(AuthView.class, intent).setup();
		// AuthView puts its WebView as the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric's WebView loads nothing: ask the server as the page would and start the redirect it answers
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the server's Location header, which carries the callback
		// address and its parameters, can be read here.
		connection.setInstanceFollowRedirects(false);
		// Reports that address as a page start to AuthView's WebViewClient, as a real WebView
		// would when it followed the redirect.
		shadowOf(page).getWebViewClient().onPageStarted(page, connection.getHeaderField("Location"), null);
		// AuthView finishes on its own once it has parsed the redirect.
		waitFor(() -> controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		Intent result = shadowOf(controller.get()).getResultIntent();
		assertTrue(result.getStringExtra("access_token").length() > 0);
		assertEquals("s2", result.getStringExtra("state"));
	}

	// ---- 32: com.example.plugin.Hello ----

	@Test
	public void helloUploadsThePayload() throws Exception {
		CallbackContext callback = new CallbackContext();
		// The payload is base64. Its decoded form is what the later download must return.
		new Hello().execute("upload", args("aGVsbG8gd29ybGQ=", "text/plain", "clips/a.txt"), callback);
		assertEquals("upload finish!", callback.getMessage());
		// The uploaded object is read back from the server's OSS path, under the bucket segment,
		// at the given remote path.
		HttpURLConnection get = (HttpURLConnection) new URL(Constant.server() + "/oss/babycan-official-video/clips/a.txt").openConnection();
		// The datatype sent becomes the stored object's content type.
		assertEquals("text/plain", get.getContentType());
		try (InputStream in = get.getInputStream()) {
			assertEquals("hello world", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void helloErrors() throws Exception {
		try {
			// A missing remotepath throws JSONException out of execute instead of going to the
			// callback.
			new Hello().execute("upload", new JSONArray().put(new JSONObject().put("data", "aGk=").put("datatype", "text/plain").toString()), new CallbackContext());
			fail("no remotepath, no JSONException");
		} catch (JSONException expected) {
		}
		// With the server stopped, the upload fails, and Hello must report that through the
		// callback as an error.
		server.stop(0);
		CallbackContext callback = new CallbackContext();
		new Hello().execute("upload", args("aGk=", "text/plain", "b.txt"), callback);
		assertNotNull(callback.getMessage());
		assertTrue(callback.isError());
	}

	private static JSONArray args(String data, String type, String path) throws JSONException {
		// The arguments hold a single element, the object written as a JSON string rather than as
		// a JSONObject.
		return new JSONArray().put(new JSONObject().put("data", data).put("datatype", type).put("remotepath", path).toString());
	}

	// ---- the rules the jobs rest on ----

	/** Forum and message times are read in Asia/Shanghai whatever the device's zone. */
	@Test
	public void timeLabels() {
		TimeZone device = TimeZone.getDefault();
		// Setting the default zone to UTC makes it differ from Asia/Shanghai, so a label would be
		// off by hours if TimeUtiles used the device's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			long now = System.currentTimeMillis();
			// A time one minute in the future is still labelled one second ago.
			assertEquals("1秒前", TimeUtiles.getTime(shanghai(now + 60000)));
			// Five minutes and one second back counts as five whole minutes.
			assertEquals("5分钟前", TimeUtiles.getTime(shanghai(now - 5 * 60000 - 1000)));
			assertEquals("3小时前", TimeUtiles.getTime(shanghai(now - 3 * 3600000 - 1000)));
			// getLingTime is taken as seconds. The value is one day plus one second before the
			// moment it returns.
			long yesterday = Long.parseLong(TimeUtiles.getLingTime()) * 1000 - 86400000 + 1000;
			// That instant may be more or less than a full day before now, so the expected label
			// is chosen from the actual gap.
			assertEquals(now - yesterday >= 86400000 ? "1天前" : "23小时前", TimeUtiles.getTime(shanghai(yesterday)));
			assertEquals("2016-03-01", TimeUtiles.getTime("2016-03-01 08:00:00"));
			// Without an hour part the text is returned as it came.
			assertEquals("2016-03-01", TimeUtiles.getTime("2016-03-01"));            // a time without its hour is shown as it came
			// ISO8601Format writes in UTC with a trailing Z, whatever the default zone.
			assertEquals("2016-03-01T13:05:00Z", TimeUtiles.ISO8601Format(new Date(1456837500000L)));
			// Dates with different separators come out zero days apart.
			assertEquals(0, TimeUtiles.getDays("2016/03/01", "2016-03-02"));
		} finally {
			// Restored in finally, so other tests keep the device's zone even if an assertion
			// fails.
			TimeZone.setDefault(device);
		}
	}

	/**
	 * Writes an instant as Shanghai wall-clock text in the pattern TimeUtiles parses.
	 */
	private static String shanghai(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(millis));
	}

	/** Bodies that are not what the screens parse (a body without status is pushOpensPost's): a bad list or detail is null. */
	@Test
	public void badBodies() {
		assertNull(ForumListBean.getList(null));
		assertNull(ForumListBean.getList("{\"status\":\"fail\"}"));
		// An empty likecount is enough to make the whole detail bean null.
		assertNull(ForumDetailBean.getBean("{\"post\":[{\"likecount\":\"\"}]}"));
		assertNull(GameDetailBean.getBean("not json"));
		// Carriage returns, line feeds and tabs are removed, while plain spaces stay.
		assertEquals("第一行第二行 有空格", ShareManager.replaceOther("第一行\r\n第二行\t 有空格"));   // what is shared keeps no line breaks
	}
}
