/*
 * Drives the app's home, game, forum, theme, offline and terms screens through Robolectric,
 * against the server AppTestBase starts for each test. Each test checks what views show, which
 * intents start and what the server records. The first group of tests walks user flows from a
 * logged-in or newly registered start. The second group pins the rules those flows rest on: guest
 * check-in, link parsing, age bands and labels, feed paging, refresh after posting, empty or
 * failed loads, and banner reloads. The helpers walk view trees for texts and rows, pull
 * PullToRefreshListView feeds, and wait with waitFor, which idles the main looper until answers
 * from other threads are handled. The http helper seeds or reads server state directly, and
 * several tests repoint the app.server property at a closed port or an empty server and then
 * restore it.
 */
package com.almerex.babycan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.RegisterActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.activity.ThemeActivity;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.AllFeedFragment;
import com.almerex.babycan.fragment.NewFeedFragment;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.DeltaData;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.responseBeans.Tag;
import com.almerex.babycan.responseBeans.URLs;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.view.HomeTopView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs of home, check-in, current child, games, forum feeds, themes, the offline page and the terms, then their rules. */
public class HomeAndForumJobsTest extends AppTestBase {

	// ---- the jobs ----

	@Test
	public void homeShowsCategoriesAndBannerAndOpensTags() throws Exception {
		// Logs in as the seed user; start returns the main screen that the login screen opens.
		ShowActivity show = start("13800000000", "123456");
		View row = row(show, "认知启蒙");
		// tiles reads the four tile views in id order, so this list is the row's tiles from left
		// to right.
		assertEquals("[颜色, 形状, 数字, 声音]", tiles(row));
		// Only the first tile carries the new mark; the second is INVISIBLE rather than GONE, so
		// it still takes up its space.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv1_red_home).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv2_red_home).getVisibility());
		ViewGroup banner = show.findViewById(R.id.vp_head);
		// The banner pages arrive asynchronously; the loop waits for both pages before clicking.
		waitFor(() -> banner.getChildCount() == 2);
		banner.getChildAt(0).performClick();
		assertEquals("1", nextScreen(show).getStringExtra("postid"));

		row.findViewById(R.id.im1_list_item).performClick();
		Activity tag = open(nextScreen(show));
		assertEquals("颜色", text(tag, R.id.tv_title));
		assertEquals("http://wv.tagsite.example/tag.html?id=1", shadowOf((WebView) tag.findViewById(R.id.wv_gametype)).getLastLoadedUrl());
		// The mark turns GONE on the row as soon as the tag is opened, before the home list is
		// read again.
		assertEquals(View.GONE, row.findViewById(R.id.iv1_red_home).getVisibility());
		// The server's delta data for user 1 is parsed, and get() fails the test if tag 1 is
		// missing from it.
		Tag seen = new Gson().fromJson(http("/getDeltaData?userid=1", null), DeltaData.class).getTags().stream().filter(t -> t.getTagid().equals("1")).findFirst().get();
		assertEquals("0", seen.getIsnew());        // no longer new to this user

		row.findViewById(R.id.tv_to_details).performClick();
		Activity more = open(nextScreen(show));
		assertEquals("[动物]", texts(more.findViewById(R.id.gv_tag)).toString());
		more.findViewById(R.id.iv_suole_item_tag).performClick();
		Intent animals = nextScreen(more);
		assertEquals("动物", animals.getStringExtra("title"));
		assertEquals("http://wv.playlearn.example/tag.html?id=5", animals.getStringExtra("gametypeurl"));
		// only the categories meant for the home page, in their order
		assertEquals(2, feed(show, R.id.pullToRefreshListView).getCount() - feed(show, R.id.pullToRefreshListView).getHeaderViewsCount());
		assertEquals("[搭建, 涂鸦, 手工]", tiles(row(show, "动手能力")));
		click(show, R.id.ll_game);
		// Rebuilding the home list takes the mark from the tag's isnew, now "0", so the view is
		// INVISIBLE, not GONE as it was right after the tap.
		click(show, R.id.ll_firstpage);      // the home list read again: 颜色 is no longer new
		assertEquals(View.INVISIBLE, row(show, "认知启蒙").findViewById(R.id.iv1_red_home).getVisibility());
	}

	@Test
	public void pullingHomeSyncsTagsChangedSinceTheLastSync() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		// the cache as an earlier sync left it: 颜色 under an old name, 搭建 not yet there, 旧标签 (since taken down) still there
		for (Tag t : DbUtil.findAllObj(Tag.class)) {
			if (t.getTagid().equals("1")) {
				t.setText("旧名字");
				DbUtil.saveOrUpdate(show, t);
			} else if (t.getTagid().equals("6")) {
				// The tag is deleted while it still has id 6, then saved again as id 10, so the
				// cache holds a tag the server no longer lists.
				DbUtil.deleteObj(show, t);
				t.setTagid("10");
				t.setText("旧标签");
				DbUtil.saveOrUpdate(show, t);
			}
		}
		// A last sync time from before the seed tags changed makes the next pull ask for every tag
		// changed since then.
		UserManager.getInstance().setLastTime("2016-02-01 00:00:00");
		// Leaving and re-entering the home tab rebuilds the list from the cache without syncing,
		// so the stale names show.
		click(show, R.id.ll_game);
		click(show, R.id.ll_firstpage);
		assertEquals("[旧名字, 形状, 数字, 声音]", tiles(row(show, "认知启蒙")));
		assertEquals("[旧标签, 涂鸦, 手工]", tiles(row(show, "动手能力")));

		// Pulling down syncs: the renamed tag takes its server name again, tag 6 comes back and
		// tag 10 drops out.
		pull(show, R.id.pullToRefreshListView, true);
		assertEquals("[颜色, 形状, 数字, 声音]", tiles(row(show, "认知启蒙")));
		assertEquals("[搭建, 涂鸦, 手工]", tiles(row(show, "动手能力")));
	}

	@Test
	public void dailyCheckInCountsOnceADay() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		TextView checkIn = show.findViewById(R.id.tv_qiandao);
		// The label is filled in once the user's state has loaded, so the test waits for it before
		// tapping.
		waitFor(() -> "签到".contentEquals(checkIn.getText()));
		checkIn.performClick();
		waitFor(() -> "签到成功，获得2积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已签到", checkIn.getText().toString());
		checkIn.performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		// A score of 2 on the server shows that only the first tap counted.
		assertTrue(http("/getUser30?userid=1", null).contains("\"score\":\"2\""));
	}

	@Test
	public void switchingTheCurrentChild() throws Exception {
		// The three extra days keep the child a little past five whole months, so the label reads
		// 5 months.
		LocalDate born = LocalDate.now().minusMonths(5).minusDays(3);
		// Gives user 1 a second child, who becomes the one the home page shows.
		http("/createchild36", "userid=1&childnickname=小米&gendar=Male&childbirthday=" + born);
		ShowActivity show = start("13800000000", "123456");
		assertEquals("小米", text(show, R.id.tv_name_child_home));
		assertEquals("5个月", text(show, R.id.tv_age_child_home));

		click(show, R.id.ll_choose);
		PopupWindow children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(children.isShowing());
		// With two children, the popup lists the one not shown in its first slot and hides the
		// second slot.
		assertEquals(View.GONE, children.getContentView().findViewById(R.id.ll_child2).getVisibility());
		assertEquals("乐乐", text(children.getContentView(), R.id.tv_name1).get(0));
		children.getContentView().findViewById(R.id.ll_child1).performClick();
		Period age = Period.between(LocalDate.parse("2014-05-20"), LocalDate.now());
		assertEquals("乐乐", text(show, R.id.tv_name_child_home));
		// The label is whole years, plus months only when there are some: for example, 2 years and
		// 0 months gives "2岁".
		assertEquals(age.getYears() + "岁" + (age.getMonths() > 0 ? age.getMonths() + "个月" : ""), text(show, R.id.tv_age_child_home));
		Activity game = gamePage(show);                      // a game favourited for the child chosen is this child's favourite
		// heart is 0 until the page's content field is set, so this waits for the favourite state
		// to load, not just for the view.
		waitFor(() -> heart(game) == R.drawable.iconfont_13kongxinzan);
		game.findViewById(R.id.img_right_colect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity again = gamePage(show);
		waitFor(() -> heart(again) == R.drawable.iconfont_shixinzan);
		click(show, R.id.ll_game);
		// The game tab's age band follows the child chosen, here the 4-6 band.
		assertEquals("4-6岁", text(show, R.id.tv_years));

		click(show, R.id.ll_firstpage);
		click(show, R.id.ll_choose);
		PopupWindow other = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("小米", text(other.getContentView(), R.id.tv_name1).get(0));
		other.getContentView().findViewById(R.id.ll_child1).performClick();
		Activity hers = gamePage(show);
		// Back on the first child, the game favourited for the other child shows an empty heart.
		waitFor(() -> heart(hers) == R.drawable.iconfont_13kongxinzan);
		click(show, R.id.iv_child_to);
		Activity child = open(nextScreen(show));             // the games the home page sent
		// The child page lists the three games the home page sent.
		assertEquals(3, ((GridView) child.findViewById(R.id.gv_child)).getAdapter().getCount());
	}

	@Test
	public void gameTabAgeBandsGamePageFavouriteAndShare() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		click(show, R.id.ll_game);
		WebView topics = show.findViewById(R.id.wv_game);
		assertEquals("4-6岁", text(show, R.id.tv_years));
		// The topics URL carries the band's id, 6 for the 4-6 band.
		assertEquals("http://wv.toddlerapp.example/topics.html?id=6", shadowOf(topics).getLastLoadedUrl());
		click(show, R.id.ll_checkyears);
		// tv_3 chooses the 1.5-2 band, and the topics page is loaded again with id 3.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
		assertEquals("1.5-2岁", text(show, R.id.tv_years));
		assertEquals("http://wv.toddlerapp.example/topics.html?id=3", shadowOf(topics).getLastLoadedUrl());

		// Calls the WebViewClient directly, as the WebView would for a tapped link.
		shadowOf(topics).getWebViewClient().shouldOverrideUrlLoading(topics, "http://wv.toddlerapp.example/game.html?id=1");
		Activity game = open(nextScreen(show));
		assertEquals("游戏详情", text(game, R.id.tv_title));
		assertEquals("http://wv.toddlerapp.example/game.html?id=1", shadowOf((WebView) game.findViewById(R.id.wv_gameDetail)).getLastLoadedUrl());
		View favourite = game.findViewById(R.id.img_right_colect);
		waitFor(() -> shadowOf(((ImageView) favourite).getDrawable()).getCreatedFromResId() == R.drawable.iconfont_13kongxinzan);
		favourite.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's favourite list for child 1 now holds the game.
		assertTrue(http("/allFavoriteList30?childid=1", null).contains("彩虹瓶子"));
		click(game, R.id.img_right_share);
	}

	@Test
	public void forumFeedsPageRefreshAndPinPosts() throws Exception {
		// Sixteen extra posts from user 2 push the All feed past one page of 15 rows.
		for (int i = 1; i <= 16; i++) {
			http("/addPost", "userid=2&childid=2&title=第" + i + "帖&text=内容");
		}
		ShowActivity show = start("13800000000", "123456");
		click(show, R.id.ll_community);
		ListView all = feed(show, R.id.plv_allfeed);
		waitFor(() -> rows(all).size() == 15);
		assertEquals("新手爸妈必读：社区公约", text(show, R.id.tv_top1));
		assertEquals(View.GONE, show.findViewById(R.id.ll_top2).getVisibility());
		assertEquals(View.VISIBLE, show.findViewById(R.id.img_jian1).getVisibility());
		assertEquals(View.GONE, show.findViewById(R.id.img_jing1).getVisibility());
		// The pinned post shows in the header above the list, not as a row.
		assertFalse(rows(all).contains("新手爸妈必读：社区公约"));
		// tap uses real touch events, so a header view is hit as a finger would hit it.
		tap(all, 1);                                        // the pinned header beside its link is no row
		assertNull(shadowOf(show).getNextStartedActivity());
		pull(show, R.id.plv_allfeed, false);
		// The second page holds all 19 rows: the 16 added posts plus the 3 seed posts, without the
		// pinned one.
		assertEquals(19, rows(all).size());
		http("/addPost", "userid=2&childid=2&title=刚发的帖&text=内容");
		// A refresh starts again from the first page of 15.
		pull(show, R.id.plv_allfeed, true);
		waitFor(() -> rows(all).size() == 15);
		pull(show, R.id.plv_allfeed, false);
		// One more post gives 20 rows after the next page loads.
		assertEquals(20, rows(all).size());
		assertTrue(rows(all).contains("刚发的帖"));
		// Position 2 maps to the first row, since the list has two header positions before its
		// rows.
		all.performItemClick(null, 2, 0);
		assertEquals(rows(all).get(0), ((ForumListBean) nextScreen(show).getSerializableExtra("ForumListBean")).title);
		click(show, R.id.tv_top1);
		assertEquals("1", nextScreen(show).getStringExtra("postid"));

		click(show, R.id.ll_serumfeed);
		// The essence tab fills the same list view as the newest feed, here with its single
		// essence post.
		waitFor(() -> rows(feed(show, R.id.plv_newfeed)).equals(List.of("彩虹瓶子玩法分享")));
		click(show, R.id.ll_newfeed);
		ListView newest = feed(show, R.id.plv_newfeed);
		waitFor(() -> rows(newest).size() == 15);
		pull(show, R.id.plv_newfeed, false);
		// The newest feed includes the pinned post as a row, and it comes last: 20 posts plus it
		// make 21.
		assertEquals(21, rows(newest).size());
		assertEquals("新手爸妈必读：社区公约", rows(newest).get(20));
	}

	@Test
	public void themeListsItsContents() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		waitFor(() -> ((ViewGroup) show.findViewById(R.id.vp_head)).getChildCount() == 2);   // the home page has come, with its games
		Activity theme = open(ThemeActivity.getIntent(show, "2"));
		assertEquals("形状", text(theme, R.id.tv_theme_theme));
		assertEquals(List.of("彩虹瓶子", "听故事找图片"), rows(feed(theme, R.id.ptlv_theme)));
	}

	@Test
	public void offlinePageAndRetry() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		String server = System.getProperty("app.server");
		// The socket holds a free port only until the try block ends, so app.server then points at
		// a port that refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("app.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		ConnectivityManager network = show.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline and show its
		// not-connected text.
		shadowOf(network).setActiveNetworkInfo(null);
		click(show, R.id.ll_community);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(show).contains("网络未连接，请检查网络设置"));
		// With the network back but the server still unreachable, the app shows its slow-network
		// text instead.
		shadowOf(network).setActiveNetworkInfo(connected);   // the network back, the server not yet
		ShadowToast.reset();
		retry(show);
		waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(show).contains("网络不给力，加载失败"));
		System.setProperty("app.server", server);
		retry(show);
		// Once app.server is restored, the retry loads the 3 seed posts.
		waitFor(() -> rows(feed(show, R.id.plv_allfeed)).size() == 3);

		// a post opened while the device is offline shows the offline bar, which leads to the offline page
		feed(show, R.id.plv_allfeed).performItemClick(null, 2, 0);
		// A controller is kept so the detail screen can be destroyed once its offline page has
		// opened.
		ActivityController<ForumDetailActivity> detail = Robolectric.buildActivity(ForumDetailActivity.class, nextScreen(show)).setup();
		shadowOf(network).setActiveNetworkInfo(null);
		waitFor(() -> detail.get().findViewById(R.id.rl_noNetWork).getVisibility() == View.VISIBLE);
		click(detail.get(), R.id.rl_noNetWork);
		Activity offline = open(nextScreen(detail.get()));
		detail.destroy();
		assertEquals("file:///android_asset/nonetwork.html", shadowOf((WebView) offline.findViewById(R.id.wv_nonetwork)).getLastLoadedUrl());
		click(offline, R.id.img_left);
		assertTrue(offline.isFinishing());
	}

	@Test
	public void userTermsFromRegistration() throws Exception {
		// The login screen is opened with an empty string as its intent argument.
		Activity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
		click(login, R.id.tv_registe_load);
		Activity reg = open(nextScreen(login));
		click(reg, R.id.tv_protocol_reg2);
		Activity terms = open(nextScreen(reg));
		assertEquals("http://www.terms-site.example/userterm.html", shadowOf((WebView) terms.findViewById(R.id.wv_pro)).getLastLoadedUrl());
		click(terms, R.id.tv_back_protocol);
		assertTrue(terms.isFinishing());
	}

	// ---- the rules they rest on ----

	@Test
	public void checkInWhileLoggedOutAsksForLogin() throws Exception {
		// A guest registered through RegisterActivity, with no login.
		ShowActivity show = start(null, null);
		TextView checkIn = show.findViewById(R.id.tv_qiandao);
		waitFor(() -> "签到".contentEquals(checkIn.getText()));
		checkIn.performClick();
		// Without a login, the tap opens the login screen with login set to "qiandao".
		assertEquals("qiandao", nextScreen(show).getStringExtra("login"));
	}

	@Test
	public void linksInGamePagesOpenGamesOrTagsOnly() throws Exception {
		// parsed prints type, id and name: a game link gives its number as the id, a tag link
		// gives its whole URL without the name, and neither has a name here.
		assertEquals("game 7 null", parsed("http://wv.x.example/game.html?id=7"));
		assertEquals("tag http://wv.x.example/tag.html?id=2 null", parsed("http://wv.x.example/tag.html?id=2"));
		ShowActivity show = start(null, null);
		click(show, R.id.ll_game);
		// The guest's child has just been registered, so the band is the youngest one.
		assertEquals("0-1岁", text(show, R.id.tv_years));          // a newborn
		WebView topics = show.findViewById(R.id.wv_game);
		// A topics link starts nothing; the assertNull below shows that only the tag link opened a
		// screen.
		shadowOf(topics).getWebViewClient().shouldOverrideUrlLoading(topics, "http://wv.toddlerapp.example/topics.html?id=3");
		// The URL-encoded name is decoded into the title and left out of gametypeurl.
		shadowOf(topics).getWebViewClient().shouldOverrideUrlLoading(topics, "http://wv.toddlerapp.example/tag.html?id=2&name=%E5%BD%A2%E7%8A%B6");
		Intent tag = nextScreen(show);
		assertEquals("形状", tag.getStringExtra("title"));
		assertEquals("http://wv.toddlerapp.example/tag.html?id=2", tag.getStringExtra("gametypeurl"));
		assertNull(shadowOf(show).getNextStartedActivity());

		Activity games = open(tag);
		WebView list = games.findViewById(R.id.wv_gametype);
		// On a tag page, another tag link starts nothing, and only a game link opens a game page.
		shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "http://wv.toddlerapp.example/tag.html?id=3&name=x");
		waitFor(() -> true);
		assertNull(shadowOf(games).getNextStartedActivity());
		shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "http://wv.toddlerapp.example/game.html?id=3");
		assertEquals("http://wv.toddlerapp.example/game.html?id=3", nextScreen(games).getStringExtra("gameurl"));
	}

	@Test
	public void ageBandsAndAgeLabels() {
		LocalDate today = LocalDate.now();
		// getAge steps up by band: 364 days gives 1.0, and one more day gives 1.5.
		assertEquals(1.0, TimeUtiles.getAge(today.minusDays(364).toString()), 0);
		assertEquals(1.5, TimeUtiles.getAge(today.minusDays(365).toString()), 0);
		assertEquals(2.0, TimeUtiles.getAge(today.minusDays(548).toString()), 0);
		assertEquals(3.0, TimeUtiles.getAge(today.minusDays(730).toString()), 0);
		assertEquals(4.0, TimeUtiles.getAge(today.minusDays(1095).toString()), 0);
		assertEquals(6.0, TimeUtiles.getAge(today.minusDays(1460).toString()), 0);
		assertEquals("新生宝宝", TimeUtiles.getagestring(today.toString()));
		// An empty birthday is treated as a newborn.
		assertEquals("新生宝宝", TimeUtiles.getagestring(""));
		assertEquals("3个月", TimeUtiles.getagestring(today.minusMonths(3).toString()));
		// One day short of a year still reads 11 months.
		assertEquals("11个月", TimeUtiles.getagestring(today.minusYears(1).plusDays(1).toString()));
		assertEquals("2岁", TimeUtiles.getagestring(today.minusYears(2).toString()));
		assertEquals("1岁10个月", TimeUtiles.getagestring(today.minusYears(2).plusMonths(1).plusDays(1).toString()));
		// A birthday with a time after the date is parsed the same way.
		assertEquals("2岁1个月", TimeUtiles.getagestring(today.minusYears(2).minusMonths(1) + " 08:00:00"));
	}

	@Test
	public void essenceFeedPagesFifteenAtATime() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		List<ForumListBean> cached = new ArrayList<>();
		// Seventeen cached essence posts, ids 10 to 26, each created on March day i, so post 26 is
		// the newest.
		for (int i = 10; i < 27; i++) {       // the cache holds 17 essence posts from an earlier load
			ForumListBean p = new ForumListBean();
			p.postid = "" + i;
			p.title = "精华" + i;
			p.isessence = "1";
			p.istop = "0";
			p.created_at = "2016-03-" + i + " 08:00:00";
			p.replied_at = p.created_at;
			cached.add(p);
		}
		DbUtil.saveOrUpdateAll(show, cached);
		click(show, R.id.ll_community);
		click(show, R.id.ll_serumfeed);
		ListView serum = feed(show, R.id.plv_newfeed);
		waitFor(() -> rows(serum).size() == 15);
		// Newest first, so the first page runs from post 26 down to post 12.
		assertEquals("精华26", rows(serum).get(0));
		pull(show, R.id.plv_newfeed, false);
		assertEquals("精华12", rows(serum).get(14));
		// The next page adds only the last 2 of the 17 cached posts.
		assertEquals("[精华11, 精华10]", rows(serum).subList(15, rows(serum).size()).toString());
	}

	@Test
	public void postingRefreshesTheFeedItWasWrittenFrom() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		click(show, R.id.ll_community);
		click(show, R.id.ll_newfeed);
		write(show, "新帖子一");
		// The newest feed had 3 posts plus the pinned one, so the new post makes 5, first in the
		// list.
		waitFor(() -> rows(feed(show, R.id.plv_newfeed)).size() == 5 && rows(feed(show, R.id.plv_newfeed)).get(0).equals("新帖子一"));
		click(show, R.id.ll_firstpage);
		click(show, R.id.ll_community);          // back on the forum: the All feed shows again
		// The All feed leaves out the pinned post: 3 seed posts plus the new one make 4.
		waitFor(() -> rows(feed(show, R.id.plv_allfeed)).size() == 4);
		write(show, "新帖子二");
		waitFor(() -> rows(feed(show, R.id.plv_allfeed)).size() == 5 && rows(feed(show, R.id.plv_allfeed)).contains("新帖子二"));
	}

	/** The feeds' loading rules: a cache table with no rows loads from the server; paging past the end says so and stays
	 *  at the end; a refresh answered with no posts ends, so the next pull loads again; with no pinned post no pinned row
	 *  shows; the newest feed's retry ends its dialog. */
	@Test
	public void feedsEmptyCacheEndOfPagesEmptyReplyAndRetry() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		ForumListBean gone = new ForumListBean();
		gone.postid = "99";
		// Saving and then deleting every row leaves the cache table present but empty.
		DbUtil.saveOrUpdateAll(show, List.of(gone));
		DbUtil.deleteAllObj(show, ForumListBean.class);      // a cache whose rows are all gone
		click(show, R.id.ll_community);
		ListView all = feed(show, R.id.plv_allfeed);
		waitFor(() -> rows(all).size() == 3);
		AllFeedFragment fragment = AllFeedFragment.getInstance();
		// Both rounds show the end-of-data toast and leave postion at 0, so paging past the end
		// does not move it.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			pull(show, R.id.plv_allfeed, false);
			assertEquals("没有更多数据啦~~", ShadowToast.getTextOfLatestToast());
			assertEquals(0, fragment.postion);
		}
		String app = System.getProperty("app.server");
		// Answers every path with the 2-byte body "[]", whose length matches the declared 2.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", e -> {
			e.sendResponseHeaders(200, 2);
			e.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
			e.close();
		});
		empty.start();
		System.setProperty("app.server", "http://127.0.0.1:" + empty.getAddress().getPort());
		pull(show, R.id.plv_allfeed, true);
		// The refresh flag clearing shows that the empty reply ended the refresh.
		waitFor(() -> !fragment.refresh);
		empty.stop(0);
		System.setProperty("app.server", app);
		// The empty reply leaves the 3 rows already shown.
		assertEquals(3, rows(all).size());
		http("/deletePost", "userid=2&postid=1");        // the pinned post is gone
		pull(show, R.id.plv_allfeed, true);
		// With post 1 deleted on the server, the next refresh hides the pinned header.
		waitFor(() -> show.findViewById(R.id.ll_top1).getVisibility() == View.GONE);

		click(show, R.id.ll_newfeed);
		waitFor(() -> rows(feed(show, R.id.plv_newfeed)).size() == 3);
		((View) ReflectionHelpers.getField(NewFeedFragment.getInstance(), "tv_readd")).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A banner that reloads: its pages open their posts meanwhile, two reloads at once show each post once, and it starts again at its first page. */
	@Test
	@SuppressWarnings("unchecked")
	public void bannerWhileItReloads() throws Exception {
		ShowActivity show = start("13800000000", "123456");
		ViewPager banner = show.findViewById(R.id.vp_head);
		waitFor(() -> banner.getChildCount() == 2);
		// Moving to the second page first makes the reset to page 0 visible later.
		banner.setCurrentItem(1);
		HomeTopView top = HomeTopView.getInstance();
		// Two reloads are started back to back, so their answers can overlap.
		top.initdata();
		top.initdata();
		((List<View>) ReflectionHelpers.getField(top, "mList")).get(1).performClick();
		assertEquals(ForumDetailActivity.class.getName(), nextScreen(show).getComponent().getClassName());
		// Real time passes so both answers, which arrive on other threads, are in before the
		// looper is idled.
		Thread.sleep(1000);                               // both answers have come
		waitFor(() -> true);
		// Two posts, not four, shows that each post is kept once after both reloads.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(top, "list_post")).size());
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(0, banner.getCurrentItem());
	}

	// ---- helpers ----

	/** A seed user logged in through LoginActivity, or (phone null) a guest who registered a newborn through RegisterActivity; the main screen. */
	private ShowActivity start(String phone, String password) throws Exception {
		// With phone null, a guest registers a child; otherwise the seed user logs in. In both
		// cases the next screen opened is the main one.
		Activity first;
		if (phone == null) {
			first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			((EditText) first.findViewById(R.id.et_babynick)).setText("小米");
			click(first, R.id.iv_wangzi_reg);
			click(first, R.id.btn_start_register);
		} else {
			first = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
			((EditText) first.findViewById(R.id.et_ph_load)).setText(phone);
			((EditText) first.findViewById(R.id.et_paw_load)).setText(password);
			click(first, R.id.btn_login_load);
		}
		return open(nextScreen(first));
	}

	private static Activity gamePage(Activity from) throws Exception {
		// Opens the game page for game 1 directly, without going through the game tab.
		return open(GameDetailActivity.getIntent(from, "彩虹瓶子", "http://wv.toddlerapp.example/game.html?id=1", "1"));
	}

	/** The heart's picture on a game page, once the game's state has come (0 before). */
	private static int heart(Activity game) {
		// content stays null until the game's state has loaded, so 0 marks "not yet".
		if (ReflectionHelpers.getField(game, "content") == null) return 0;
		return shadowOf(((ImageView) game.findViewById(R.id.img_right_colect)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the 重新加载 of the offline or slow-network view shown. */
	private static void retry(Activity a) {
		ArrayList<View> found = new ArrayList<>();
		// Both the offline view and the slow-network view can hold this text, so hidden matches
		// are dropped; get(0) fails if none is shown.
		a.getWindow().getDecorView().findViewsWithText(found, "重新加载", View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !v.isShown());
		found.get(0).performClick();
		waitFor(() -> true);
	}

	/** A finger's tap on the list, at the left edge of the row at this position, scrolled to the top. */
	private static void tap(ListView list, int position) {
		// Scrolls far enough up that list positions map to child indexes from the top.
		list.scrollListBy(-10000);
		waitFor(() -> true);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The touch is at x = 2, the left edge, and halfway down the row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, y, 0));
		// Idling one second of looper time lets the list's delayed tap handling run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Writes a post from the forum tab shown. */
	private static void write(ShowActivity show, String title) throws Exception {
		click(show, R.id.img_add_forum);
		Activity send = open(nextScreen(show));
		((EditText) send.findViewById(R.id.edit_title)).setText(title);
		((EditText) send.findViewById(R.id.edit_feedback)).setText("大家好，第一次发帖");
		click(send, R.id.img_right);
		waitFor(send::isFinishing);
	}

	private static String parsed(String url) {
		URLs u = URLs.paresUrl(url);
		return u.type + " " + u.id + " " + u.name;
	}

	/** The user pulls the feed down (refresh) or up (next page), and it settles. */
	private static void pull(Activity a, int feed, boolean down) {
		PullToRefreshListView list = a.findViewById(feed);
		// pullDown and pullUp report whether a pull started, and the assertion fails if the list
		// cannot be pulled that way.
		assertTrue(down ? list.pullDown() : list.pullUp());
		// Waits until the load the pull started has ended.
		waitFor(() -> !list.isRefreshing());
	}

	private static ListView feed(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The titles of the posts (or theme contents) a list holds, top to bottom. */
	private static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Feed rows are ForumListBean items and theme rows are maps with a title; any other
			// item is skipped.
			if (item instanceof ForumListBean) titles.add(((ForumListBean) item).title);
			if (item instanceof Map) titles.add((String) ((Map<?, ?>) item).get("title"));
		}
		return titles;
	}

	/** The home list's row of a category (scrolled into view). */
	private static View row(Activity a, String category) {
		ListView list = feed(a, R.id.pullToRefreshListView);
		for (int i = 0; i < list.getCount(); i++) {
			// Only rows on screen exist as child views, so each position is scrolled into view
			// before the children are searched.
			list.setSelection(i);
			waitFor(() -> true);
			for (int c = 0; c < list.getChildCount(); c++) {
				// The first on-screen row whose title contains the category is returned.
				if (text(list.getChildAt(c), R.id.tv_list_item).contains(category)) return list.getChildAt(c);
			}
		}
		// Fails the test when no position shows the category.
		throw new AssertionError("no row " + category);
	}

	/** The tag tiles a home row shows. */
	private static String tiles(View row) {
		return text(row, R.id.tv1_list_item, R.id.tv2_list_item, R.id.tv3_list_item, R.id.tv4_list_item).toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the views with these ids under root, in order. */
	private static List<String> text(View root, int... ids) {
		List<String> texts = new ArrayList<>();
		collect(root, texts, ids);
		return texts;
	}

	private static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Every visible text under root. */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts, int... ids) {
		if (v.getVisibility() != View.VISIBLE) return;
		// With no ids, every non-empty visible text is collected; with ids, only views with those
		// ids, even when empty. Views are visited depth-first, in child order.
		if (v instanceof TextView && (ids.length == 0 ? ((TextView) v).length() > 0 : contains(ids, v.getId()))) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, ids);
		}
	}

	private static boolean contains(int[] ids, int id) {
		for (int i : ids) if (i == id) return true;
		return false;
	}

	/** Asks the replacement server directly (to set up or check its state): a GET, or with a form a POST. */
	private String http(String path, String form) throws IOException {
		// Uses the server's own port, not app.server, so it still reaches the server while tests
		// point the app elsewhere.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws an IOException when the server answers with an error status.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
