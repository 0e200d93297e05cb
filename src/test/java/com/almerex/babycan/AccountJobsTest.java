/*
 * Drives the account screens end to end under Robolectric: each test opens activities, types into
 * fields, taps views and dialogs, and follows the intents they start. It then checks the toasts,
 * the login state held by UserManager and the account as the server reports it through getUser30.
 * The first group walks whole journeys. The second pins down the checks and failure paths those
 * journeys rely on. The helpers at the end chain screens together, so a test's state comes only
 * from its own earlier steps, and the server address comes from the app.server system property.
 */
package com.almerex.babycan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;

import com.almerex.babycan.activity.FindkeyActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.MainActivity;
import com.almerex.babycan.activity.NicknameActivity;
import com.almerex.babycan.activity.Reg2Activity;
import com.almerex.babycan.activity.RegisterActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.activity.StartActivity;
import com.almerex.babycan.activity.Weibo;
import com.almerex.babycan.async.CreateUserandChild;
import com.almerex.babycan.async.CreateUserandChild2;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.Deletechild;
import com.almerex.babycan.async.Login_Async;
import com.almerex.babycan.async.SetParentavatar;
import com.almerex.babycan.constant.Constant;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs of the account: launch, first child, phone registration, login and merge, third-party login, password reset. */
public class AccountJobsTest extends AppTestBase {

	// ---- the jobs ----

	@Test
	public void launchShowsFirstRunScreenOnceThenRegisterThenMainTabs() throws Exception {
		// On a first launch the welcome screen comes first, and its start button leads to child
		// registration.
		Activity main = open(nextScreen(launch()));
		assertEquals(MainActivity.class, main.getClass());
		click(main, R.id.btn_start_main);
		assertEquals(RegisterActivity.class, screen(nextScreen(main)));
		assertEquals(RegisterActivity.class, screen(nextScreen(launch())));   // no welcome page again
		// Once a device child exists, launch goes straight to the main tabs.
		guest("小米");
		assertEquals(ShowActivity.class, screen(nextScreen(launch())));
	}

	@Test
	public void registerFirstChildWithBirthdayGenderAndAvatar() throws Exception {
		// Fills every field the register screen takes: the nickname, the gender icon the server
		// later reports as Female, a birthday and a camera avatar.
		RegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(reg, R.id.et_babynick, "小米");
		click(reg, R.id.iv_gongzhu_reg);
		click(reg, R.id.time_chooser);
		Intent pick = nextScreen(reg);
		Activity picker = open(pick);
		// DatePicker months start at 0, so month 2 is March; two years back, on the 5th, the
		// server must report year-03-05.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, 2, 5);
		click(picker, R.id.btn_ok);
		// receiveResult hands the picker's result code and intent to the register screen, as the
		// system would on return.
		shadowOf(reg).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		File photo = photo(reg);
		click(reg, R.id.btn_start_register);
		Intent main = nextScreen(reg);
		assertEquals(ShowActivity.class, screen(main));
		assertEquals("小米", main.getStringExtra("babynick"));

		// The server's record of the first child must match every input, and its avatar must be
		// byte for byte the picture written in the camera step.
		JsonObject child = get("getUser30?userid=" + UserManager.getInstance().getUserId()).getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("小米", child.get("nickname").getAsString());
		assertEquals(year + "-03-05", child.get("birthday").getAsString());
		assertEquals("Female", child.get("gendar").getAsString());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes(child.get("avatarurl").getAsString()));
		// The new child becomes the current one, under the id the server gave it.
		assertEquals(child.get("childid").getAsString(), UserManager.getInstance().getCurrentchildid());
		assertEquals("小米", UserManager.getInstance().getCurrentchildname());
	}

	@Test
	public void registerByPhoneWithNicknameLogsIn() throws Exception {
		guest("小米");
		NicknameActivity taken = phoneNicknameScreen("13800000000", "pass01");   // a phone registered already is refused
		type(taken, R.id.et_nickname_nickname, "米妈");
		click(taken, R.id.tv_ok_nickname);
		// The refusal closes the nickname screen with a failure toast, but the phone screen stays
		// open and nobody is logged in.
		waitFor(() -> taken.isFinishing() && "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Reg2Activity.reg2Activity.isFinishing() || UserManager.getInstance().isLogin());
		// A fresh phone succeeds: both screens close, the user is logged in, and the device child
		// stays on the new account.
		NicknameActivity nick = phoneNicknameScreen("13700000000", "pass01");
		type(nick, R.id.et_nickname_nickname, "米妈");
		click(nick, R.id.tv_ok_nickname);
		waitFor(nick::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Reg2Activity.reg2Activity.isFinishing());
		assertTrue(UserManager.getInstance().isLogin());
		JsonObject user = get("getUser30?userid=" + UserManager.getInstance().getUserId());
		assertEquals("13700000000", user.getAsJsonObject("user").get("phone").getAsString());
		assertEquals("米妈", user.getAsJsonObject("user").get("nickname").getAsString());
		assertEquals("小米", user.getAsJsonArray("children").get(0).getAsJsonObject().get("nickname").getAsString());
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		// The account with password 123456 exists on the server; logging in loads its nickname and
		// its child as the current one.
		LoginActivity login = login("13800000000", "123456");
		assertEquals(ShowActivity.class, screen(nextScreen(login)));
		assertTrue(UserManager.getInstance().isLogin());
		assertEquals("乐乐妈妈", UserManager.getInstance().getnickname());
		assertEquals("乐乐", UserManager.getInstance().getCurrentchildname());
	}

	@Test
	public void guestWithChildLogsInAndBringsTheChildAlong() throws Exception {
		guest("小米");
		LoginActivity login = login("13800000000", "123456");
		// With a device child present, login asks in a dialog; this button keeps both children, so
		// user 1 lists its own child first and the device child after it.
		tapInDialog(R.id.btn_denglu);
		assertEquals(ShowActivity.class, screen(nextScreen(login)));
		assertEquals("1", UserManager.getInstance().getUserId());
		assertEquals(List.of("乐乐", "小米"), names(get("getUser30?userid=1")));
	}

	@Test
	public void weiboNewUserChoosesNicknameThenRegistersChild() throws Exception {
		// Opened with the reg flag, the Weibo button first shows a confirmation dialog and then
		// leads to the nickname screen for a new account.
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "reg"));
		click(login, R.id.ll_xinl_login);
		tapInDialog(R.id.btn_ok_message_dialog);
		NicknameActivity nick = open(nextScreen(login));
		type(nick, R.id.et_nickname_nickname, "微博妈妈");
		click(nick, R.id.tv_ok_nickname);
		// After the nickname come the Weibo screen and then child registration, so the new account
		// gets its first child.
		Weibo weibo = open(nextScreen(nick));
		click(weibo, R.id.btn_weibo);
		RegisterActivity reg = open(nextScreen(weibo));
		type(reg, R.id.et_babynick, "小微");
		click(reg, R.id.iv_wangzi_reg);
		click(reg, R.id.btn_start_register);
		assertEquals(ShowActivity.class, screen(nextScreen(reg)));
		JsonObject user = get("getUser30?userid=" + UserManager.getInstance().getUserId());
		assertEquals("微博妈妈", user.getAsJsonObject("user").get("nickname").getAsString());
		assertEquals(List.of("小微"), names(user));

		LoginActivity again = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), ""));   // the account is known now
		click(again, R.id.ll_xinl_login);
		// On the second sign-in there is no dialog and no nickname screen; it goes straight to the
		// main tabs.
		assertEquals(ShowActivity.class, screen(nextScreen(again)));
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), ""));
		// The phone is typed only here, so it must reach the reset screen from the login screen.
		type(login, R.id.et_ph_load, "13900000000");
		click(login, R.id.tv_find_load);
		FindkeyActivity find = open(nextScreen(login));
		// Asking for a code makes the server answer one, which captcha reads from the screen and
		// types back.
		click(find, R.id.btn_code_findkey);
		type(find, R.id.et_code_findkey, captcha(find));
		type(find, R.id.et_password_findkey, "abc123");
		click(find, R.id.btn_ok_findkey);
		waitFor(find::isFinishing);
		// The earlier password is refused with the mismatch toast and starts no screen, while the
		// new one opens the main tabs.
		login = login("13900000000", "654321");
		waitFor(() -> "账号与密码不匹配，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		login = login("13900000000", "abc123");
		assertEquals(ShowActivity.class, screen(nextScreen(login)));
	}

	// ---- the rules they rest on ----

	@Test
	public void welcomePageShowsAgainAfterAnUpdate() throws Exception {
		Activity main = open(nextScreen(launch()));
		click(main, R.id.btn_start_main);
		SPUtils.putString("VersionName", "0.9");   // saved by the version installed before
		// A stored version name that differs from the running app's brings the welcome screen back
		// on the next launch.
		assertEquals(MainActivity.class, screen(nextScreen(launch())));
	}

	@Test
	public void registerChecksChildNicknameAndGenderBeforeSending() throws Exception {
		RegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(reg, R.id.et_babynick, "小米");
		click(reg, R.id.btn_start_register);
		// Without a chosen gender, the gender prompt wins even over a valid nickname.
		assertEquals("请选择宝宝的性别", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.iv_wangzi_reg);
		// With a gender set, the nickname is checked for being empty, having one character, having
		// thirteen characters and holding a punctuation mark, each case with its own toast.
		String[][] cases = {{"", "宝宝昵称不能为空"}, {"米", "不能少于2个字哦"}, {"一二三四五六七八九十一二三", "不能超过12个字哦"}, {"小米!", "昵称含有非法字符，请重新设置"}};
		for (String[] c : cases) {
			type(reg, R.id.et_babynick, c[0]);
			click(reg, R.id.btn_start_register);
			// The typed nickname is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(reg).getNextStartedActivity());
		// Nothing reached the server: no screen started and the user id is still empty.
		assertEquals("", UserManager.getInstance().getUserId());
	}

	@Test
	public void failedAvatarUploadKeepsTheRegisterScreen() throws Exception {
		RegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(reg, R.id.et_babynick, "小米");
		click(reg, R.id.iv_wangzi_reg);
		photo(reg).delete();   // the picture is gone before the upload reads it
		click(reg, R.id.btn_start_register);
		// Reading the deleted file fails, the upload-failure toast appears, and no user is made.
		waitFor(() -> "上传失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals("", UserManager.getInstance().getUserId());
	}

	@Test
	public void loginChecksPhoneAndPasswordBeforeSending() throws Exception {
		// Empty fields, a ten-digit phone and an empty password each stop at their own toast
		// before any request.
		String[][] cases = {{"", "", "请填写手机号和密码"}, {"1380000000", "123456", "手机号码格式错误，请重新输入"}, {"13800000000", "", "信息填写不全哦"}};
		for (String[] c : cases) {
			LoginActivity login = login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			waitFor(() -> true);
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		assertFalse(UserManager.getInstance().isLogin());
	}

	@Test
	public void syncDialogsOtherChoiceKeepsTheAccountAsItIs() throws Exception {
		guest("小米");
		LoginActivity login = login("13800000000", "123456");
		// The dialog's other button logs in without merging, so user 1 keeps only its own child,
		// which becomes the current one.
		tapInDialog(R.id.btn_zhuce);
		assertEquals(ShowActivity.class, screen(nextScreen(login)));
		assertEquals(List.of("乐乐"), names(get("getUser30?userid=1")));
		assertEquals("乐乐", UserManager.getInstance().getCurrentchildname());
	}

	@Test
	public void phoneRegistrationRefusesBadPhoneAndWrongCaptcha() throws Exception {
		Reg2Activity reg2 = open(new Intent(RuntimeEnvironment.getApplication(), Reg2Activity.class));
		// A ten-digit phone is refused before any code is requested.
		type(reg2, R.id.et_phone_reg2, "1370000000");
		click(reg2, R.id.btn_code_reg2);
		assertEquals("手机号码格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg2, R.id.et_phone_reg2, "13700000000");
		click(reg2, R.id.btn_code_reg2);
		String code = captcha(reg2);
		type(reg2, R.id.et_password_reg2, "pass01");
		// Picking between two fixed codes always gives a wrong one: if the server sent 123456,
		// 654321 is typed.
		type(reg2, R.id.et_code_reg2, code.equals("123456") ? "654321" : "123456");
		click(reg2, R.id.btn_next_reg2);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reg2, R.id.et_code_reg2, code);
		type(reg2, R.id.et_phone_reg2, "13700000001");   // the code was sent to the other phone
		// Clearing the toasts makes sure the assertion sees a toast from this tap, not the earlier
		// one with the same text.
		ShadowToast.reset();
		click(reg2, R.id.btn_next_reg2);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg2).getNextStartedActivity());
	}

	@Test
	public void nicknameEmptyMalformedTakenOrSensitiveIsRefused() throws Exception {
		NicknameActivity nick = phoneNicknameScreen("13700000000", "pass01");
		// The cases are empty, a space, thirteen characters, one character, a nickname already
		// taken and one with a flagged word; each case waits for its toast, since some answers
		// come only after a request.
		String[][] cases = {{"", "昵称不能为空"}, {"米 妈", "昵称含有非法字符，请重新设置"}, {"一二三四五六七八九十一二三", "不能超过12个字哦"},
				{"米", "不能少于2个字哦"}, {"豆豆爸爸", "昵称已存在，试试别的呀"}, {"笨蛋妈妈", "您的昵称带有敏感词，请重新输入"}};
		for (String[] c : cases) {
			type(nick, R.id.et_nickname_nickname, c[0]);
			click(nick, R.id.tv_ok_nickname);
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		// After every refusal the screen is still open and nobody is logged in.
		assertFalse(nick.isFinishing());
		assertFalse(UserManager.getInstance().isLogin());
	}

	@Test
	public void qqNewUserOnADeviceWithAChildIsMadeFromTheNicknameScreen() throws Exception {
		guest("小米");
		// Opened with the user flag on a device with a child, QQ sign-in goes through the nickname
		// screen, which creates the account and closes the login screen too.
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "user"));
		click(login, R.id.ll_qq_login);
		tapInDialog(R.id.btn_ok_message_dialog);
		NicknameActivity nick = open(nextScreen(login));
		type(nick, R.id.et_nickname_nickname, "Q妈");
		click(nick, R.id.tv_ok_nickname);
		waitFor(nick::isFinishing);
		assertTrue(login.isFinishing());
		assertTrue(UserManager.getInstance().isLogin());
		JsonObject user = get("getUser30?userid=" + UserManager.getInstance().getUserId());
		assertEquals("Q妈", user.getAsJsonObject("user").get("nickname").getAsString());
		assertEquals(System.getProperty("app.server") + "/icon/QQ/100", user.getAsJsonObject("user").get("avatarurl").getAsString());   // QQ's larger picture
		// The device child moves into the new account.
		assertEquals(List.of("小米"), names(user));
	}

	@Test
	public void resetForAnUnknownPhoneShowsTheServersRefusal() throws Exception {
		// The phone comes in the phone extra; the server refuses it because it is not registered,
		// and the screen stays open.
		FindkeyActivity find = open(new Intent(RuntimeEnvironment.getApplication(), FindkeyActivity.class).putExtra("phone", "13700000000"));
		click(find, R.id.btn_code_findkey);
		type(find, R.id.et_code_findkey, captcha(find));
		type(find, R.id.et_password_findkey, "abc123");
		click(find, R.id.btn_ok_findkey);
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(find.isFinishing());
	}

	/** A reply that is no JSON, or no reply, fails the request: the screen hears of it and nothing is stored. */
	@Test
	public void repliesThatAreNotJsonFailTheRequest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> heard = new ArrayList<>();
		DataListener listener = heard::add;
		Map<String, String> child = new HashMap<>(Map.of("childid", "1", "userid", "1"));
		// Every task gets the same request map, and onPostExecute is then called directly through
		// reflection with an HTML body.
		AsyncTask<?, ?, ?>[] tasks = {new Login_Async(app, listener, child, 0), new CreateUserandChild(app, listener, child),
				new CreateUserandChild2(app, listener, child), new Deletechild(app, listener, child), new SetParentavatar(app, listener, child)};
		for (AsyncTask<?, ?, ?> task : tasks) {
			ReflectionHelpers.callInstanceMethod(task, "onPostExecute", ReflectionHelpers.ClassParameter.from(String.class, "<html>Bad Gateway</html>"));
		}
		// The listener records each report in order: login and both create tasks report an empty
		// string, while delete and avatar report fail.
		assertEquals(List.of("", "", "", "fail", "fail"), heard);
		// A null reply to delete and a JSON reply with status fail to avatar also report fail,
		// filling entries 5 and 6.
		ReflectionHelpers.callInstanceMethod(tasks[3], "onPostExecute", ReflectionHelpers.ClassParameter.from(String.class, null));
		ReflectionHelpers.callInstanceMethod(tasks[4], "onPostExecute", ReflectionHelpers.ClassParameter.from(String.class, "{\"status\":\"fail\"}"));
		assertEquals(List.of("fail", "fail"), heard.subList(5, 7));
		assertFalse(UserManager.getInstance().isLogin());
	}

	/** A third-party sign-in that fails says so. */
	@Test
	public void failedThirdPartySignInSaysSo() throws Exception {
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "user"));
		// onError is called directly with the QQ platform, as the sign-in library would call it on
		// failure.
		login.onError(ShareSDK.getPlatform(login, QQ.NAME), Platform.ACTION_USER_INFOR, new Throwable("refused"));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	/** The picture that shares attach is written again when an earlier write left it empty. */
	@Test
	public void anEmptySharePictureIsWrittenAgain() throws Exception {
		// An empty file goes in each place the share picture may live; createNewFile must return
		// true, so no earlier file is there.
		File[] places = {new File(Environment.getExternalStorageDirectory(), "babycan_14.png"),
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "babycan_14.png")};
		for (File f : places) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		launch();
		// After launch, the file at Constant.SHARE_IMAGE must have content.
		assertTrue(new File(Constant.SHARE_IMAGE).length() > 0);
	}

	// ---- helpers ----

	static Activity launch() {
		// setup takes StartActivity through create, start and resume and makes it visible, so its
		// launch logic has run when this returns.
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	static Class<?> screen(Intent intent) throws ClassNotFoundException {
		// Reads the target screen from the intent's explicit component; an intent with no
		// component, like the camera one, makes getComponent return null and this throws.
		return Class.forName(intent.getComponent().getClassName());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A device user with one child, made on the register screen as a first launch does. */
	static void guest(String child) throws Exception {
		// Uses the other gender icon and no avatar; nextScreen is called so that registration has
		// started the following screen before the helper returns.
		RegisterActivity reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(reg, R.id.et_babynick, child);
		click(reg, R.id.iv_wangzi_reg);
		click(reg, R.id.btn_start_register);
		nextScreen(reg);
	}

	/** Taps the button with this id in the dialog on top, once it shows. */
	static void tapInDialog(int id) {
		// The dialog opens only after earlier asynchronous steps, so the test first waits until
		// the latest dialog is showing and holds this view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static LoginActivity login(String phone, String password) throws Exception {
		// Each call opens a new login screen with an empty flag.
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), ""));
		type(login, R.id.et_ph_load, phone);
		type(login, R.id.et_paw_load, password);
		click(login, R.id.btn_login_load);
		return login;
	}

	/** From the login screen's register link, through the phone and its captcha, to the nickname screen. */
	static NicknameActivity phoneNicknameScreen(String phone, String password) throws Exception {
		// Uses the user flag, as in the QQ test on a device with a child.
		LoginActivity login = open(LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "user"));
		click(login, R.id.tv_registe_load);
		Reg2Activity reg2 = open(nextScreen(login));
		type(reg2, R.id.et_phone_reg2, phone);
		click(reg2, R.id.btn_code_reg2);
		type(reg2, R.id.et_code_reg2, captcha(reg2));
		type(reg2, R.id.et_password_reg2, password);
		click(reg2, R.id.btn_next_reg2);
		return open(nextScreen(reg2));
	}

	/** The code the server answered: the stand-in for the SMS the user reads. */
	static String captcha(Activity screen) {
		// The screen's captcha field is set only once the server has answered the code request.
		waitFor(() -> ReflectionHelpers.getField(screen, "captcha") != null);
		return ReflectionHelpers.getField(screen, "captcha");
	}

	/** Takes a photo for the register screen's avatar, as the camera would; returns the picture. */
	static File photo(Activity reg) throws Exception {
		// Taps the avatar and then the photo item of the popup, which is found as the
		// application's latest popup window; that item starts the camera intent.
		click(reg, R.id.img_headicon_register);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popup_justphoto_photo).performClick();
		Intent camera = nextScreen(reg);
		// The camera would write to the file named in EXTRA_OUTPUT, so a 40 by 40 PNG is written
		// there before the result comes back.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries RESULT_OK and no data, so the screen must read the picture from the
		// path it chose.
		shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, null);
		return file;
	}

	byte[] bytes(String url) throws Exception {
		// Reads the URL through a plain URL stream, so the bytes come straight from the server and
		// not through the app's code.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	JsonObject get(String path) throws Exception {
		// Paths are relative to app.server, and the reply must be one JSON object.
		return JsonParser.parseString(new String(bytes(System.getProperty("app.server") + "/" + path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static List<String> names(JsonObject user) {
		List<String> names = new ArrayList<>();
		// Gives the children's nicknames in the server's order, which the merge tests compare.
		for (JsonElement c : user.getAsJsonArray("children")) names.add(c.getAsJsonObject().get("nickname").getAsString());
		return names;
	}
}
