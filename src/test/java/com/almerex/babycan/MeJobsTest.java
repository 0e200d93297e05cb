/*
 * Robolectric tests that drive the Me tab and the screens it opens, as a user would, against a
 * server whose base address comes from the system property "app.server". Each test signs in
 * through the login screen with me(), taps views and picks files or dates through the helpers at
 * the bottom, then checks both what the screens show and what the server now stores. The server is
 * read back with bytes(), get(), user() and child(), and seeded as another device would with
 * post(). Screen changes are followed by reading the Intent each tap started and opening it.
 * Asynchronous results are polled with waitFor, and toasts are read from ShadowToast.
 */
package com.almerex.babycan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.almerex.babycan.activity.BabyActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.RegisterActivity;
import com.almerex.babycan.activity.SettingsActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.activity.VideoActivity;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.utilts.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Jobs of the Me tab: profile, avatar, nickname, children, notifications, favourites, my posts, points, settings, video. */
@Config(qualifiers = "w360dp-h2400dp")
public class MeJobsTest extends AppTestBase {

	/**
	 * Two different byte arrays, decoded once, that tests write into cache files for the gallery
	 * stub to return. The server's stored avatar is then downloaded and compared byte for byte.
	 * Because the arrays differ, the child-edit step can prove that the photo really changed.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMw3j0TAAKsAYhwZItiAAAAAElFTkSuQmCC");
	static final byte[] PNG2 = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

	// ---- the jobs ----

	@Test
	public void meTabShowsProfileChangesAvatarAndNicknameOnce() throws Exception {
		// The profile must start at zero points with the first child's name shown. The avatar and
		// nickname checks below read user "1" from the server, so they rely on this sign-in being
		// that user.
		ShowActivity show = me("13800000000", "123456");
		assertEquals("0", text(show, R.id.tv_credits_user));
		assertEquals("乐乐", text(show, R.id.tv_name1_user));
		click(show, R.id.img_headicon_user);
		// The gallery entry of the photo popup is followed by pick(), which answers the screen's
		// gallery request with this file.
		popup(R.id.item_popup_justphoto_select);
		pick(show, file("me.png", PNG));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Downloading the stored avatar URL and matching it against PNG proves the exact bytes
		// were uploaded, not just that the toast appeared.
		assertArrayEquals(PNG, bytes(user("1").get("avatarurl").getAsString()));

		click(show, R.id.modification_user);
		// nextScreen returns the Intent that the tap started, and open launches it.
		Activity nick = open(nextScreen(show));
		type(nick, R.id.et_nickname_nickname, "乐乐妈咪");
		click(nick, R.id.tv_ok_nickname);
		// Saving the nickname asks for confirmation first. Without this tap the screen never
		// finishes.
		okInDialog();
		waitFor(nick::isFinishing);
		// The main screen only refreshes its name after the nickname screen closes, so this is
		// polled rather than asserted.
		waitFor(() -> "乐乐妈咪".equals(text(show, R.id.tv_name_user)));
		assertEquals("乐乐妈咪", user("1").get("nickname").getAsString());
		click(show, R.id.modification_user);                                  // only once
		assertEquals("您已经使用过修改昵称的机会啦", ShadowToast.getTextOfLatestToast());
		// The second tap must answer with the toast alone, so no Intent may have been started.
		assertNull(shadowOf(show).getNextStartedActivity());
	}

	@Test
	public void addEditAndDeleteAChild() throws Exception {
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.add_baby_user);
		Activity baby = open(nextScreen(show));
		// A child that is still being created has no delete button.
		assertEquals(View.GONE, baby.findViewById(R.id.btn_dele_baby).getVisibility());
		type(baby, R.id.et_babynick_baby, "小米");
		click(baby, R.id.iv_wangzi_baby);
		// Two years back keeps the birthday inside the 0–6 year range that the date screen
		// enforces.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		Calendar day = Calendar.getInstance();
		// Calendar months are zero-based, so 2 is March. That is why the server is expected to
		// store year + "-03-05".
		day.set(year, 2, 5);
		assertTrue(birthday(baby, day));
		photo(baby, file("baby.png", PNG));
		click(baby, R.id.tv_save_baby);
		waitFor(baby::isFinishing);
		// Index 1 is the second child, because the account already has one. After the delete
		// below, the list is back to a single child.
		JsonObject child = child("1", 1);
		assertEquals("小米", child.get("nickname").getAsString());
		assertEquals(year + "-03-05", child.get("birthday").getAsString());
		// Tapping iv_wangzi_baby is stored as "Male" under the field spelled "gendar".
		assertEquals("Male", child.get("gendar").getAsString());
		assertArrayEquals(PNG, bytes(child.get("avatarurl").getAsString()));
		waitFor(() -> "小米".equals(text(show, R.id.tv_name2_user)));

		click(show, R.id.baby2_user);                                         // edit: name and photo
		Activity edit = open(nextScreen(show));
		assertEquals("小米", text(edit, R.id.et_babynick_baby));
		type(edit, R.id.et_babynick_baby, "米米");
		photo(edit, file("baby2.png", PNG2));
		click(edit, R.id.tv_save_baby);
		waitFor(edit::isFinishing);
		// The server's copy may change after the screen closes, so name and photo bytes are polled
		// together. PNG2 differs from PNG, which shows the photo was replaced.
		waitFor(() -> "米米".equals(child("1", 1).get("nickname").getAsString()) && Arrays.equals(PNG2, bytes(child("1", 1).get("avatarurl").getAsString())));
		waitFor(() -> "米米".equals(text(show, R.id.tv_name2_user)));

		click(show, R.id.baby2_user);                                         // delete
		Activity delete = open(nextScreen(show));
		click(delete, R.id.btn_dele_baby);
		okInDialog();
		waitFor(delete::isFinishing);
		// Only the account's original child is left on the server.
		assertEquals(1, user("1", "children").size());
		waitFor(() -> show.findViewById(R.id.baby2_user).getVisibility() == View.GONE);
	}

	@Test
	public void notificationsBadgeListAndClear() throws Exception {
		// User 2 replies to post 2 directly on the server. That reply is expected to raise one
		// notification for the signed-in user.
		post("addPostReply", "userid=2&childid=2&postid=2&replycontent=well");   // another user answers one's post
		ShowActivity show = me("13800000000", "123456");
		// img_isread is the unread badge, which appears once notifications have loaded.
		waitFor(() -> show.findViewById(R.id.img_isread).getVisibility() == View.VISIBLE);
		click(show, R.id.iv_news_user);
		Activity messages = open(nextScreen(show));
		AbsListView list = messages.findViewById(R.id.lv_message);
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("你的话题 彩虹瓶子玩法分享 有 1 条新回复。"));
		// Opening the message list must clear the badge on the main screen.
		waitFor(() -> show.findViewById(R.id.img_isread).getVisibility() == View.GONE);   // read once opened
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent post = nextScreen(messages);
		assertEquals("2", post.getStringExtra("postid"));
		// The post screen also receives the reply's timeorder as a string extra.
		assertEquals("2", post.getStringExtra("timeorder"));
		click(messages, R.id.iv_dele_message);
		okInDialog();
		// After confirming, the adapter is empty and the empty-state view is shown.
		waitFor(() -> list.getAdapter().getCount() == 0 && messages.findViewById(R.id.ll_empty_message).getVisibility() == View.VISIBLE);
		// The server must have dropped the notifications too, not just the screen.
		assertEquals(0, get("getNotification32?userid=1").getAsJsonArray("notifications").size());
	}

	@Test
	public void favouriteGamesAndPostsEditAndDelete() throws Exception {
		// Two game favourites and one post favourite are seeded for child 1 before signing in, so
		// the list loads with them.
		post("addGameFavority", "gameid=1&childid=1");
		post("addGameFavority", "gameid=2&childid=1");
		post("addFavority", "postid=3&childid=1");
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.myfavorite_user);
		Activity favorites = open(nextScreen(show));
		waitFor(() -> rows(favorites.findViewById(R.id.gv_game_favorites)).size() == 2);
		AbsListView games = favorites.findViewById(R.id.gv_game_favorites);
		// The first row's text is remembered so the check below can prove it was this row that was
		// removed.
		String gone = rows(games).get(0);
		click(favorites, R.id.tv_dele_favorites);
		// The select icon inside the first cell marks it, and the counter shows how many are
		// selected.
		games.getChildAt(0).findViewById(R.id.iv_select_item_game).performClick();
		assertEquals("1", text(favorites, R.id.tv_count_favorites));
		click(favorites, R.id.ll_dodele_favorites);
		// Deleting one item also ends editing, so the button returns to its "编辑" label.
		waitFor(() -> rows(games).size() == 1 && !rows(games).contains(gone));
		assertEquals("编辑", text(favorites, R.id.tv_dele_favorites));
		// The remaining row must match the server's first game title, so screen and server agree
		// after the delete.
		assertEquals(rows(games).get(0), get("allFavoriteList30?childid=1").getAsJsonArray("games").get(0).getAsJsonObject().get("title").getAsString());

		click(favorites, R.id.rl_post_favorites);
		// Post favourites are plain child views of a ViewGroup, not list rows, so they are read
		// and tapped through getChildAt.
		ViewGroup posts = favorites.findViewById(R.id.ll_post_fovorites);
		assertEquals("两岁宝宝不爱说话怎么办", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_title_post)).getText().toString());
		posts.getChildAt(0).performClick();
		assertEquals("3", nextScreen(favorites).getStringExtra("postid"));
		click(favorites, R.id.tv_dele_favorites);
		// This step only leaves edit mode. No request is expected, since nothing was selected.
		click(favorites, R.id.ll_dodele_favorites);                           // nothing selected: only leaves editing
		assertEquals("编辑", text(favorites, R.id.tv_dele_favorites));
		assertEquals(View.GONE, favorites.findViewById(R.id.ll_bottom_favorites).getVisibility());
		click(favorites, R.id.tv_dele_favorites);
		// Select-all marks the one post, giving a count of 1.
		click(favorites, R.id.ll_all_favorites);
		assertEquals("1", text(favorites, R.id.tv_count_favorites));
		click(favorites, R.id.ll_dodele_favorites);
		// Once deleted, the container's first child no longer holds a post title view.
		waitFor(() -> posts.getChildAt(0).findViewById(R.id.tv_title_post) == null);
		assertEquals(0, get("allFavoriteList30?childid=1").getAsJsonArray("posts").size());
	}

	@Test
	public void myPostsAndMyReplies() throws Exception {
		// User 2 likes posts 4 and 3. Each should then show one like on the signed-in user's
		// screens.
		post("addLikePost", "userid=2&postid=4");
		post("addLikePost", "userid=2&postid=3");
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.myforum_user);
		Activity forum = open(nextScreen(show));
		waitFor(() -> rows(forum.findViewById(R.id.lv_item)).size() == 2);
		AbsListView list = forum.findViewById(R.id.lv_item);
		List<String> mine = rows(list);
		// The two posts must come in this order, 周末亲子手工 first.
		assertTrue(mine.toString(), mine.get(0).contains("周末亲子手工") && mine.get(1).contains("彩虹瓶子玩法分享"));
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_like_item_post)).getText().toString());   // 赞
		// The replies tab refills the same lv_item view, so it is looked up again once the reply's
		// post title appears.
		click(forum, R.id.tv_reply_forum);
		waitFor(() -> rows(forum.findViewById(R.id.lv_item)).toString().contains("两岁宝宝不爱说话怎么办"));
		AbsListView replies = forum.findViewById(R.id.lv_item);
		assertEquals(1, replies.getAdapter().getCount());
		assertEquals("1", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_like_item_post)).getText().toString());
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		Intent post = nextScreen(forum);
		assertEquals("3", post.getStringExtra("postid"));
		// For a reply, timeorder carries the floor of one's own reply in the post, here 1.
		assertEquals("1", post.getStringExtra("timeorder"));                   // the floor of one's reply
	}

	@Test
	public void meTabShowsTheOfflineBarWhileTheDeviceIsOffline() throws Exception {
		ShowActivity show = me("13800000000", "123456");
		// The bar is found in the view of the Me fragment's shared instance.
		View bar = Fragment_user.getInstance().getView().findViewById(R.id.rl_noNetWork);
		ConnectivityManager network = show.getSystemService(ConnectivityManager.class);
		// The current network info is kept so it can be restored, which brings the device back
		// online for the second half.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		shadowOf(network).setActiveNetworkInfo(connected);
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void pointsHistoryAndRules() throws Exception {
		// A daily sign-in worth 2 and a reply worth 5 make the 7 points asserted below.
		post("checkQiandao", "userid=1");
		post("addPostReply", "userid=1&childid=1&postid=3&replycontent=ok");
		ShowActivity show = me("13800000000", "123456");
		assertEquals("7", text(show, R.id.tv_credits_user));
		click(show, R.id.mycredits_user);
		Activity credits = open(nextScreen(show));
		AbsListView list = credits.findViewById(R.id.lv_item_credits);
		waitFor(() -> rows(list).size() == 1);
		// Both gains of the day fall in one row: a date, then each gain.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("\\d{4}-\\d\\d-\\d\\d 签到\\+2 回复\\+5"));
		click(credits, R.id.tv_rule_credits);
		Activity rules = open(nextScreen(credits));
		assertTrue(texts(rules.getWindow().getDecorView()).contains("1. 每日签到：+2积分"));
		click(rules, R.id.tv_back_rule);
		assertTrue(rules.isFinishing());
	}

	@Test
	public void settingsCacheAboutRateFeedbackUpdateAndLogout() throws Exception {
		File cached = new File(FileUtils.getFilePath("CACHE_IMG"), "picture.jpg");
		// 1024 × 1024 zero bytes in the image cache, which the settings screen reports as "1.0M".
		Files.write(cached.toPath(), new byte[1024 * 1024]);
		// The package's version name is set on the shadow so the about screen can show it with a
		// "V" prefix.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.almerex.babycan").versionName = "1.3.0";
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.iv_setting_user);
		Activity settings = open(nextScreen(show));
		assertEquals("1.0M", text(settings, R.id.tv_clear));
		click(settings, R.id.clear_setting);
		okInDialog();
		// Clearing the cache deletes the file itself, not just the shown size.
		assertEquals("0.0M", text(settings, R.id.tv_clear));
		assertFalse(cached.exists());

		click(settings, R.id.about_setting);
		assertEquals("V1.3.0", text(open(nextScreen(settings)), R.id.tv_version_about));
		click(settings, R.id.baby_setting);
		// Rating opens an Intent whose data is the store page for the app's package.
		assertEquals("market://details?id=com.almerex.babycan", nextScreen(settings).getDataString());
		// The update check finishes asynchronously, and the update tap is only tested once a newer
		// version is reported.
		waitFor(() -> "发现最新版本".equals(text(settings, R.id.tv_verson)));
		click(settings, R.id.updata_setting);
		assertEquals("http://www.playapp.example", nextScreen(settings).getDataString());

		click(settings, R.id.idea_setting);
		Activity idea = open(nextScreen(settings));
		type(idea, R.id.edit_feedback, "希望多一些户外游戏");
		click(idea, R.id.tv_right);
		waitFor(idea::isFinishing);
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());

		// Logging out is confirmed in a dialog. Afterwards the same row offers sign-up and login.
		click(settings, R.id.exit_setting);
		okInDialog();
		assertFalse(UserManager.getInstance().isLogin());
		assertEquals("注册登录", text(settings, R.id.exit_setting));
		// The Me tab falls back to the default name "我" while still showing the child stored on
		// the device.
		waitFor(() -> "我".equals(text(show, R.id.tv_name_user)) && "乐乐".equals(text(show, R.id.tv_name1_user)));
	}

	@Test
	public void recordAVideoClip() throws Exception {
		VideoActivity video = open(VideoActivity.getIntent(RuntimeEnvironment.getApplication()));
		click(video, R.id.tv_play);
		// The recorder is a private field, read by reflection so its shadow can report state and
		// settings.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(video, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
		// The maximum duration is set in milliseconds: 20000 ms is 20 seconds.
		assertEquals(20000, recorder.getMaxDuration());
		String path = recorder.getOutputPath();
		// The clip is written into the same directory as the image cache.
		assertEquals(FileUtils.getFilePath("CACHE_IMG"), new File(path).getParent());
		click(video, R.id.tv_stop);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		// The caller receives the clip's path under the extra "File" with RESULT_OK.
		assertEquals(path, shadowOf(video).getResultIntent().getStringExtra("File"));
	}

	// ---- the rules they rest on ----

	/** Stop before recording does nothing; a second record tap keeps the recording and its file; leaving frees the recorder. */
	@Test
	public void videoStopFirstRecordTwiceAndLeave() throws Exception {
		VideoActivity video = open(VideoActivity.getIntent(RuntimeEnvironment.getApplication()));
		click(video, R.id.tv_stop);
		// Without a recording, the stop tap leaves the screen open.
		assertFalse(video.isFinishing());
		click(video, R.id.tv_play);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(video, "recorder"));
		String path = recorder.getOutputPath();
		click(video, R.id.tv_play);
		// After a second record tap the first recording keeps going, and it keeps the path taken
		// above.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		click(video, R.id.tv_stop);
		assertEquals(path, shadowOf(video).getResultIntent().getStringExtra("File"));

		// A second screen is built through its controller so the lifecycle can be driven to
		// destroy without tapping stop.
		ActivityController<VideoActivity> left = Robolectric.buildActivity(VideoActivity.class).setup();
		click(left.get(), R.id.tv_play);
		ShadowMediaRecorder leftRecorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(left.get(), "recorder"));
		left.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, leftRecorder.getState());
	}


	@Test
	public void meTabWhileLoggedOutShowsTheDevicesChildAndAsksForLogin() throws Exception {
		// Registering a child without an account stores it on the device only. The Me tab then
		// shows it under the default parent name.
		RegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		((EditText) reg.findViewById(R.id.et_babynick)).setText("小米");
		click(reg, R.id.iv_wangzi_reg);
		click(reg, R.id.btn_start_register);
		ShowActivity show = open(nextScreen(reg));
		click(show, R.id.ll_me);
		assertEquals("我", text(show, R.id.tv_name_user));
		assertEquals("小米", text(show, R.id.tv_name1_user));
		// Each of these entries needs an account, so each starts the login screen with login =
		// "user".
		for (int id : new int[] {R.id.img_headicon_user, R.id.add_baby_user, R.id.myfavorite_user, R.id.iv_news_user}) {
			click(show, id);
			Intent next = nextScreen(show);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("user", next.getStringExtra("login"));
		}
	}

	@Test
	public void parentAvatarFromTheCameraAndAFailedUpload() throws Exception {
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.img_headicon_user);
		popup(R.id.item_popup_justphoto_photo);
		// The camera's answer carries a 4 × 3 bitmap in the "data" extra, as a camera app returns
		// a thumbnail.
		shadowOf(show).receiveResult(nextScreen(show), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = user("1").get("avatarurl").getAsString();
		byte[] taken = bytes(avatar);
		// A stored image 4 pixels wide shows the upload came from that bitmap.
		assertEquals(4, BitmapFactory.decodeByteArray(taken, 0, taken.length).getWidth());

		click(show, R.id.img_headicon_user);
		popup(R.id.item_popup_justphoto_select);
		// This file is never written, so the upload fails and the failure toast appears.
		pick(show, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
		waitFor(() -> "上传失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload must leave the earlier avatar in place.
		assertEquals(avatar, user("1").get("avatarurl").getAsString());
	}

	@Test
	public void childNameAndGenderAreCheckedBeforeSending() throws Exception {
		ShowActivity show = me("13800000000", "123456");
		click(show, R.id.add_baby_user);
		Activity baby = open(nextScreen(show));
		type(baby, R.id.et_babynick_baby, "小米");
		click(baby, R.id.tv_save_baby);
		// Gender is checked before the name, so a valid name with no gender still gets the gender
		// toast.
		assertEquals("请选择宝宝的性别", ShadowToast.getTextOfLatestToast());
		click(baby, R.id.iv_gongzhu_baby);
		// Each pair is an input and its expected toast: empty, one character, thirteen characters,
		// and a name with "!".
		String[][] cases = {{"", "名字不能为空"}, {"米", "孩子的昵称不能少于2个字"}, {"一二三四五六七八九十一二三", "孩子的昵称不能超过12个字"},
				{"小米!", "昵称含有非法字符，请重新设置"}};
		for (String[] c : cases) {
			type(baby, R.id.et_babynick_baby, c[0]);
			click(baby, R.id.tv_save_baby);
			// The input is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// This passes through waitFor with a condition that is already true, so the checks below
		// come after whatever that call runs.
		waitFor(() -> true);
		assertFalse(baby.isFinishing());
		// None of the refused attempts may add a child on the server.
		assertEquals(1, user("1", "children").size());
	}

	@Test
	public void birthdayOnlyWithinSixYears() throws Exception {
		TimeZone device = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));   // a device in the zone the dates are read in, whatever the hour
		try {
			Activity baby = open(new Intent(RuntimeEnvironment.getApplication(), BabyActivity.class));
			Calendar day = Calendar.getInstance();
			// A date after today is out of range.
			day.add(Calendar.DAY_OF_MONTH, 1);                                        // tomorrow
			assertFalse(birthday(baby, day));
			assertEquals("选择范围只能是0-6岁哦", ShadowToast.getTextOfLatestToast());
			// Clearing toasts ensures the next assertion can only match a new toast.
			ShadowToast.reset();
			day.add(Calendar.YEAR, -6);
			day.add(Calendar.DAY_OF_MONTH, -2);                                       // six years and a day ago
			assertFalse(birthday(baby, day));
			assertEquals("选择范围只能是0-6岁哦", ShadowToast.getTextOfLatestToast());
			// Moving forward two days gives six years ago plus one day, which must be accepted.
			day.add(Calendar.DAY_OF_MONTH, 2);
			assertTrue(birthday(baby, day));
			// The screen shows month and day without padding, and the month is one more than
			// Calendar's zero-based value. March 5 shows as year + "-3-5".
			assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), text(baby, R.id.tv_time_baby));
		} finally {
			TimeZone.setDefault(device);
		}
	}

	@Test
	public void theOnlyChildCannotBeDeletedAndACancelledPhotoIsNoChange() throws Exception {
		// The second account has exactly one child.
		ShowActivity show = me("13900000000", "654321");
		click(show, R.id.baby_user);
		Activity baby = open(nextScreen(show));
		// The delete button stays hidden for an account's only child.
		assertEquals(View.GONE, baby.findViewById(R.id.btn_dele_baby).getVisibility());
		assertEquals("豆豆", text(baby, R.id.et_babynick_baby));
		assertEquals("2013-02-11", text(baby, R.id.tv_time_baby));
		click(baby, R.id.img_headicon_baby);
		popup(R.id.item_popup_justphoto_cancel);
		click(baby, R.id.tv_save_baby);
		assertTrue(baby.isFinishing());
		// With nothing changed, saving just closes the screen, and no loading dialog appears
		// because nothing is sent.
		assertFalse(loading());
	}

	@Test
	public void withNothingToShowNotificationsFavouritesAndPointsAreEmpty() throws Exception {
		// The second account has no notifications, points or favourites.
		ShowActivity show = me("13900000000", "654321");
		click(show, R.id.iv_news_user);
		Activity messages = open(nextScreen(show));
		waitFor(() -> !loading());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_empty_message).getVisibility());

		click(show, R.id.mycredits_user);
		Activity credits = open(nextScreen(show));
		waitFor(() -> !loading());
		// With no points history, the list is given no adapter at all.
		assertNull(((AbsListView) credits.findViewById(R.id.lv_item_credits)).getAdapter());

		click(show, R.id.myfavorite_user);
		Activity favorites = open(nextScreen(show));
		waitFor(() -> favorites.findViewById(R.id.ll_empty_game) != null && favorites.findViewById(R.id.ll_empty_game).getVisibility() == View.VISIBLE);
		click(favorites, R.id.tv_dele_favorites);
		// With nothing to select, select-all cannot be tapped.
		assertFalse(favorites.findViewById(R.id.ll_all_favorites).isClickable());
		click(favorites, R.id.ll_dodele_favorites);                           // nothing selected: only leaves editing
		assertEquals("编辑", text(favorites, R.id.tv_dele_favorites));
		assertEquals(View.GONE, favorites.findViewById(R.id.ll_bottom_favorites).getVisibility());
	}

	@Test
	public void emptyOrBlankFeedbackIsRefused() throws Exception {
		me("13800000000", "123456");
		// Feedback needs an account, so the sign-in happens first and the feedback screen is then
		// opened directly.
		Activity idea = open(new Intent(RuntimeEnvironment.getApplication(), com.almerex.babycan.activity.IdeaActivity.class));
		click(idea, R.id.tv_right);
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		type(idea, R.id.edit_feedback, "   ");
		click(idea, R.id.tv_right);
		// Blank text passes the local empty check. The failure toast arrives only after the
		// request, so it is polled.
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(idea.isFinishing());
	}

	@Test
	public void settingsWhileLoggedOutAskForLogin() throws Exception {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
		assertEquals("注册登录", text(settings, R.id.exit_setting));
		click(settings, R.id.idea_setting);
		assertEquals(LoginActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
		click(settings, R.id.exit_setting);
		// Opened from settings, the login screen gets login = "set", and settings closes behind
		// it.
		assertEquals("set", nextScreen(settings).getStringExtra("login"));
		assertTrue(settings.isFinishing());
	}

	/** Logging out with no child stored on the device still logs out. */
	@Test
	public void logoutWithNoChildStored() throws Exception {
		ShowActivity show = me("13800000000", "123456");
		// Every Children row stored on the device is removed before logging out.
		DbUtil.deleteAllObj(show, Children.class);
		click(show, R.id.iv_setting_user);
		Activity settings = open(nextScreen(show));
		click(settings, R.id.exit_setting);
		okInDialog();
		assertFalse(UserManager.getInstance().isLogin());
		assertEquals("注册登录", text(settings, R.id.exit_setting));
	}

	// ---- helpers ----

	/** Whether the loading dialog is up. */
	static boolean loading() {
		// The loading dialog is recognised by its tv_message_loading view, not by its class.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_message_loading) != null) return true;
		return false;
	}

	/** The texts of the list's rows as shown (none before the list is there), each row's texts joined by " | ". */
	static List<String> rows(AbsListView list) {
		List<String> out = new ArrayList<>();
		// A null list gives an empty result. Only rows currently laid out as children are read.
		for (int i = 0; list != null && i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
		return out;
	}

	static String texts(View view) {
		// Hidden or gone views count as empty and are dropped from their parent's join. A row
		// holding "a", a gone "b" and "c" gives "a | c".
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		List<String> out = new ArrayList<>();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty()) out.add(t);
			}
		return String.join(" | ", out);
	}

	/** Signs in on the login screen and opens the Me tab of the main screen it leads to, once the profile is shown. */
	static ShowActivity me(String phone, String password) throws Exception {
		// setup() takes the login screen through create, start and resume before it is typed into.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_ph_load, phone);
		type(login, R.id.et_paw_load, password);
		click(login, R.id.btn_login_load);
		ShowActivity show = open(nextScreen(login));
		click(show, R.id.ll_me);
		// Returns only when the name is neither empty nor the default "我", which means the
		// signed-in profile has loaded.
		waitFor(() -> !"".equals(text(show, R.id.tv_name_user)) && !"我".equals(text(show, R.id.tv_name_user)));
		return show;
	}

	/** Types into the field as a user does: a touch, then the text. */
	static void type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		// An ACTION_DOWN at (1, 1) with down time and event time both now, before the text is set.
		field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void popup(int id) {
		// Taps the view with this id in the most recent popup window shown by the application.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static void okInDialog() {
		// Waits until the newest dialog is showing and has the confirm button, then taps it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_message_dialog) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_message_dialog).performClick();
		waitFor(() -> true);
	}

	/** Picks the file in the gallery the screen opened (the device's picture is this file). */
	static void pick(Activity screen, File file) {
		// A one-column cursor holding the file's path. The content provider registered for the
		// MediaStore authority returns it for any query, so the screen resolves the picked URI to
		// this file.
		MatrixCursor picture = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		picture.addRow(new Object[] {file.getPath()});
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return picture; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		// The result goes to the screen for the Intent it started. The URI's path is ignored,
		// since the stub answers every query the same way.
		shadowOf(screen).receiveResult(nextScreen(screen), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Taps the child's photo and picks this file from the gallery. */
	static void photo(Activity baby, File file) {
		click(baby, R.id.img_headicon_baby);
		popup(R.id.item_popup_justphoto_select);
		pick(baby, file);
	}

	/** Picks the day on the date screen; true when the screen took it. */
	static boolean birthday(Activity baby, Calendar day) throws Exception {
		click(baby, R.id.time_chooser_baby);
		Intent intent = nextScreen(baby);
		Activity picker = open(intent);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(picker, R.id.btn_ok);
		// A picker that finished accepted the date, and only then is its result handed back to the
		// child screen. Otherwise the child screen is unchanged and the call returns false.
		if (picker.isFinishing()) shadowOf(baby).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker.isFinishing();
	}

	static File file(String name, byte[] data) throws Exception {
		// The file is written into the app's cache directory, and the same name is overwritten.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	static byte[] bytes(String url) {
		// Relative paths are joined to the server address from "app.server". Full http URLs, such
		// as stored avatars, are used as they are.
		try (InputStream in = new URL(url.startsWith("http") ? url : System.getProperty("app.server") + "/" + url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			// Any failure becomes an AssertionError, so callers, including waitFor lambdas, need
			// no checked exception.
			throw new AssertionError(e);
		}
	}

	static JsonObject get(String path) {
		// The response is decoded as UTF-8 JSON and must be an object.
		return JsonParser.parseString(new String(bytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** POSTs the form to the server, as another user's device does. */
	static void post(String path, String form) throws Exception {
		// Setting doOutput makes HttpURLConnection send a POST with the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The reply must contain "success", so a seeding step that fails stops the test at once.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
	}

	static JsonObject user(String userid) {
		// Reads the "user" object for this id from the server.
		return get("getUser30?userid=" + userid).getAsJsonObject("user");
	}

	static JsonArray user(String userid, String list) {
		// Reads one named array, such as "children", from the same user response.
		return get("getUser30?userid=" + userid).getAsJsonArray(list);
	}

	static JsonObject child(String userid, int index) {
		// The index is zero-based into the server's children array.
		return user(userid, "children").get(index).getAsJsonObject();
	}
}
