/*
 * Robolectric tests that drive the forum app's screens by clicking real views while a server runs,
 * then check both what the screens show and what the server returns for plain HTTP GETs. Helpers
 * sign in through the login screen, open screens, find reply rows by scanning the laid-out
 * children of the reply list, and act on whichever dialog was shown last. Server results are
 * checked by slicing the JSON text with reply() and field(), then downloading the URLs found
 * there. Several pieces of state are shared across calls: the UserManager user id, ShadowToast's
 * latest toast, ShadowDialog's latest dialog, and the newest header returned by
 * ForunDetailToeView.getInstance(). A dialog must already be showing before dialogView or
 * clickInDialog is called, and detail() waits for the header title before any rows are read.
 */
package com.almerex.babycan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almerex.babycan.activity.FavoritesActivity;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.GameTypeActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.RegisterActivity;
import com.almerex.babycan.activity.ReportActivity;
import com.almerex.babycan.activity.SendpostActivity;
import com.almerex.babycan.activity.SettingsActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.ForumDetailBean;
import com.almerex.babycan.view.ForunDetailToeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Jobs of a post: read, like, reply, favourite, report, delete, share and write, as 乐乐妈妈
 * (user 1) signed in on the login screen, against the seed posts (3: 豆豆爸爸's, replied to by both; 2 and 4: her own).
 * The screen is tall so that every reply row is laid out.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class PostJobsTest extends AppTestBase {

	/**
	 * Two different image byte arrays, embedded as base64; tests upload them and compare the bytes
	 * the server hands back with assertArrayEquals, so PNG and PNG2 must stay distinct from each
	 * other.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMw3j0TAAKsAYhwZItiAAAAAElFTkSuQmCC");
	static final byte[] PNG2 = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
	/**
	 * The content is never parsed: video() gives the file its duration and frames through
	 * ShadowMediaMetadataRetriever, and tests only check that the server returns these same bytes.
	 */
	static final byte[] VIDEO = "not really a video".getBytes(StandardCharsets.UTF_8);

	@Test
	public void readPostWithRepliesAndOnlyThePosters() throws Exception {
		// detail() returns only once the header title is filled, so the whole decor view can be
		// dumped right away.
		ForumDetailActivity detail = detail("3");
		String all = texts(detail.getWindow().getDecorView());
		// The full text dump is the assertion message, so a failure shows everything that was on
		// screen.
		assertTrue(all, all.contains("两岁宝宝不爱说话怎么办") && all.contains("大家家里的宝宝几岁开始说整句的？"));
		assertEquals(List.of("我家两岁半才开始说长句，别着急。", "谢谢，安心多了。"), replies(detail));
		assertTrue(all, all.contains("2楼") && all.contains("回复@乐乐妈妈") && all.contains("楼主 | 2016-03-03"));
		// The more menu's see-poster item filters the replies down to the poster's own; reopening
		// the menu shows the item relabelled 查看全部, and tapping it again brings back both replies.
		click(detail, R.id.img_right_more);
		clickInDialog(R.id.tv_seelouzhu);
		assertEquals(List.of("谢谢，安心多了。"), replies(detail));
		click(detail, R.id.img_right_more);
		assertEquals("查看全部", text(dialogView(R.id.tv_seelouzhu), 0));
		clickInDialog(R.id.tv_seelouzhu);
		assertEquals(List.of("我家两岁半才开始说长句，别着急。", "谢谢，安心多了。"), replies(detail));
	}

	@Test
	public void likeAndUnlikePostAndReply() throws Exception {
		// The post is opened by clicking its feed row so that the same feed can be checked
		// afterwards for the like count carried back from the detail screen.
		ShowActivity show = forum();
		View feedRow = feedRow(show, "两岁宝宝不爱说话怎么办");
		ListView feed = feedList(show);
		feed.performItemClick(feedRow, feed.getPositionForView(feedRow), 0);
		ForumDetailActivity detail = detail(nextScreen(show));
		click(detail, R.id.img_islike);
		waitFor(() -> "赞+1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", header(R.id.tv_zan));
		// The feed row is looked up again rather than reused, because the list may rebind its rows
		// after the change.
		assertEquals("1", text(feedRow(show, "两岁宝宝不爱说话怎么办"), R.id.tv_zan));
		// The server's post JSON gives likecount and likestatus as bare numbers, so the raw
		// substring match includes the exact punctuation.
		assertTrue(get("/getForumDetail?userid=1&postid=3").contains("\"likecount\":1,\"likestatus\":1"));
		click(detail, R.id.img_islike);
		waitFor(() -> "赞-1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", header(R.id.tv_zan));
		assertEquals("0", text(feedRow(show, "两岁宝宝不爱说话怎么办"), R.id.tv_zan));
		assertTrue(get("/getForumDetail?userid=1&postid=3").contains("\"likecount\":0,\"likestatus\":0"));

		// Reply likes go through the row's ll_zan; the waitFor re-finds the row on each poll
		// because the adapter may rebuild it.
		row(detail, "谢谢，安心多了。").findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "1".equals(text(row(detail, "谢谢，安心多了。"), R.id.tv_zan)));
		// For a reply, likestatus comes back as the string "1", unlike the post's bare number, so
		// the match is quoted; the unlike check only asserts that this quoted form is gone.
		assertTrue(get("/getForumDetail?userid=1&postid=3").contains("\"likecount\":1,\"likestatus\":\"1\""));
		row(detail, "谢谢，安心多了。").findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "0".equals(text(row(detail, "谢谢，安心多了。"), R.id.tv_zan)));
		assertFalse(get("/getForumDetail?userid=1&postid=3").contains("\"likestatus\":\"1\""));
	}

	@Test
	public void replyWithTextPhotoAndVideo() throws Exception {
		// Only the sign-in matters here; the Intent that login returns is dropped.
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		// tv_reply_lou opens the reply dialog for the post itself, while a row's ll_comment opens
		// it for that row, which is why the server records parentid "2" for the photo reply.
		click(detail, R.id.tv_reply_lou);
		((EditText) dialogView(R.id.edit_content)).setText("文字回复");
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("文字回复"));
		assertEquals("回复成功 +5积分", ShadowToast.getTextOfLatestToast());

		row(detail, "我家两岁半才开始说长句，别着急。").findViewById(R.id.ll_comment).performClick();
		((EditText) dialogView(R.id.edit_content)).setText("图片回复");
		// attach() picks the photo and then makes the reply dialog the latest one again, so the
		// following tv_reply click lands on it.
		attach(detail, R.id.ll_choosePic, file("a.png", PNG));
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("图片回复"));
		String reply = reply(get("/getForumDetail?userid=1&postid=3"), "图片回复");
		assertTrue(reply, reply.contains("\"parentid\":\"2\""));
		// field() pulls the image1 URL out of the reply's JSON, and the bytes downloaded from it
		// must match what was attached.
		assertArrayEquals(PNG, getBytes(field(reply, "image1")));

		click(detail, R.id.tv_reply_lou);
		((EditText) dialogView(R.id.edit_content)).setText("视频回复");
		// 8000 ms lies inside the 5 to 20 second range that
		// videoOutsideFiveToTwentySecondsIsRefused checks at both ends.
		attach(detail, R.id.ll_chooseVIdeo, video("v.mp4", 8000));
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("视频回复"));
		reply = reply(get("/getForumDetail?userid=1&postid=3"), "视频回复");
		assertArrayEquals(VIDEO, getBytes(field(reply, "videourl")));
		// The cover comes from a frame that video() registered; only its being non-empty is
		// checked.
		assertTrue(getBytes(field(reply, "coverimageurl")).length > 0);
		assertEquals(View.VISIBLE, row(detail, "视频回复").findViewById(R.id.rl_video).getVisibility());
	}

	@Test
	public void favouriteAndUnfavouritePost() throws Exception {
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		click(detail, R.id.img_right_more);
		// The collect item's label reflects the current state: 收藏帖子 before the post is favourited
		// and 取消收藏 after.
		assertEquals("收藏帖子", text(dialogView(R.id.tv_colllect), 0));
		clickInDialog(R.id.tv_colllect);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourites list is read back from the server by childid=1, for the signed-in user's
		// child.
		assertTrue(get("/allFavoriteList30?childid=1").contains("两岁宝宝不爱说话怎么办"));
		click(detail, R.id.img_right_more);
		assertEquals("取消收藏", text(dialogView(R.id.tv_colllect), 0));
		clickInDialog(R.id.tv_colllect);
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(get("/allFavoriteList30?childid=1").contains("两岁宝宝不爱说话怎么办"));
	}

	@Test
	public void reportPostAndReply() throws Exception {
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		click(detail, R.id.img_right_more);
		clickInDialog(R.id.tv_jubao);
		// The report item starts ReportActivity; picking ll_choose2 shows its check mark, and
		// tv_right submits, which finishes the screen on success.
		ReportActivity report = open(nextScreen(detail));
		click(report, R.id.ll_choose2);
		assertEquals(View.VISIBLE, report.findViewById(R.id.img_choose2).getVisibility());
		click(report, R.id.tv_right);
		waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		// A reply is reported from its row's own tv_jubao; the first report on it succeeds, and
		// the test waits for that screen to close before reporting again.
		row(detail, "谢谢，安心多了。").findViewById(R.id.tv_jubao).performClick();
		ReportActivity second = open(nextScreen(detail));
		click(second, R.id.ll_choose5);
		click(second, R.id.tv_right);
		waitFor(second::isFinishing);
		// the server holds the report: the same one again is refused and the screen stays
		row(detail, "谢谢，安心多了。").findViewById(R.id.tv_jubao).performClick();
		ReportActivity again = open(nextScreen(detail));
		click(again, R.id.ll_choose1);
		click(again, R.id.tv_right);
		waitFor(() -> "已经举报过了".equals(ShadowToast.getTextOfLatestToast()));
		// A refused report leaves the report screen open so another reason can be picked.
		assertFalse(again.isFinishing());
	}

	@Test
	public void deleteOwnReplyAndPost() throws Exception {
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		// Deleting a reply asks for confirmation first; the row stays in the list with placeholder
		// text, and the post drops out of the user's reply list on the server.
		row(detail, "我家两岁半才开始说长句，别着急。").findViewById(R.id.tv_delete).performClick();
		clickInDialog(R.id.btn_ok_message_dialog);
		waitFor(() -> replies(detail).contains("该楼层已经被用户删除"));
		assertFalse(get("/myReplyList30?userid=1").contains("两岁宝宝不爱说话怎么办"));

		ForumDetailActivity own = detail("4");
		// Post 4 is the user's own, so the delete button sits in the header; after deleting, the
		// detail screen finishes and the post leaves the forum list.
		ForunDetailToeView.getInstance().findViewById(R.id.tv_delete).performClick();
		clickInDialog(R.id.btn_ok_message_dialog);
		waitFor(own::isFinishing);
		assertEquals("帖子删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(get("/getForumList?userid=1").contains("周末亲子手工"));
	}

	/** The share sheet (a stand-in) reports nothing back, so the screens only have to hand it what to share. */
	@Test
	public void sharePostGameTagAndApp() throws Exception {
		login("13800000000", "123456");
		// Four screens, paired by index with the share control ids in share[]: a post, a game, a
		// tag page and the settings screen.
		Activity[] screens = {detail("3"), open(GameDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "游戏详情", null, "1")),
				open(GameTypeActivity.getIntent(RuntimeEnvironment.getApplication(), "颜色", "http://wv.tagsite.example/tag.html?id=1")),
				open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class))};
		// The game screen's favourite icon gets its resource drawable only once the game data has
		// arrived, and its share tap needs that data (see
		// tapsThatNeedDataThatHasNotComeDoNothing).
		waitFor(() -> shadowOf(((ImageView) screens[1].findViewById(R.id.img_right_colect)).getDrawable()).getCreatedFromResId() != 0);
		int[] share = {R.id.img_right_edit, R.id.img_right_share, R.id.img_right, R.id.share_setting};
		for (int i = 0; i < screens.length; i++) {
			// The latest toast is cleared before each tap, so the wait matches a toast from this
			// tap and not from the previous screen.
			ShadowToast.reset();
			click(screens[i], share[i]);
			assertFalse(screens[i].isFinishing());
			// For the settings screen (i == 3), no toast is waited for; only the screen staying
			// open is checked.
			if (i < 3) waitFor(() -> "分享成功 +30积分".equals(ShadowToast.getTextOfLatestToast()));   // the server's points for a first share today
		}
	}

	@Test
	public void writePostWithPhotosThenSeeItInFeedAndMyPosts() throws Exception {
		ShowActivity show = forum();
		// img_add_forum on the community tab opens the composer.
		click(show, R.id.img_add_forum);
		SendpostActivity send = open(nextScreen(show));
		((EditText) send.findViewById(R.id.edit_title)).setText("我的新帖");
		((EditText) send.findViewById(R.id.edit_feedback)).setText("今天带宝宝去了公园。");
		pickPhotos(send, file("a.png", PNG), file("b.png", PNG2));
		// img_right sends the post; the screen finishing marks success, and the server's points
		// toast follows.
		click(send, R.id.img_right);
		waitFor(send::isFinishing);
		assertEquals("发送成功 +20积分", ShadowToast.getTextOfLatestToast());
		String mine = get("/myPostList30?userid=1");
		assertTrue(mine, mine.contains("\"title\":\"我的新帖\"") && mine.contains("\"text\":\"今天带宝宝去了公园。\""));
		assertArrayEquals(PNG, getBytes(field(mine, "image1")));
		assertArrayEquals(PNG2, getBytes(field(mine, "image2")));
		// The feed reloads to include the new post without any manual refresh.
		waitFor(() -> texts(feedList(show)).contains("我的新帖"));

		// The me tab, then myforum_user, opens the user's own posts list, which must show the new
		// post too.
		click(show, R.id.ll_me);
		click(show, R.id.myforum_user);
		Activity myPosts = open(nextScreen(show));
		waitFor(() -> texts(myPosts.getWindow().getDecorView()).contains("我的新帖"));
	}

	@Test
	public void writePostWithVideo() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		((EditText) send.findViewById(R.id.edit_title)).setText("宝宝的视频");
		((EditText) send.findViewById(R.id.edit_feedback)).setText("第一次自己走路。");
		GridView grid = send.findViewById(R.id.gv_add_picture);
		// Tapping the first grid cell opens the media choice dialog; choosing video asks for a
		// confirmation, and the picker result is then fed back through receiveResult.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		clickInDialog(R.id.ll_chooseVIdeo);
		clickInDialog(R.id.btn_ok_message_dialog);
		// The picker's started Intent is answered with the video file's Uri, just as a real picker
		// would return it.
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("v.mp4", 8000))));
		click(send, R.id.img_right);
		waitFor(send::isFinishing);
		String mine = get("/myPostList30?userid=1");
		assertArrayEquals(VIDEO, getBytes(field(mine, "videourl")));
		assertTrue(mine, mine.contains("\"hasvideo\":\"1\"") && getBytes(field(mine, "coverimageurl")).length > 0);
	}

	// ---- the rules, branches and error paths these jobs rest on ----

	@Test
	public void loadFailureOffersRetry() throws Exception {
		// With the server stopped before the screen opens, the load fails, the retry view tv_readd
		// is shown, and the no-network toast appears.
		server.stop(0);
		ForumDetailActivity detail = open(ForumDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "3"));
		waitFor(() -> detail.findViewById(R.id.tv_readd) != null && detail.findViewById(R.id.tv_readd).isShown());
		assertEquals(detail.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
		// Once the server is back, tapping tv_readd loads the post and its replies.
		startServer();
		click(detail, R.id.tv_readd);
		waitFor(() -> replies(detail).contains("谢谢，安心多了。"));
	}

	@Test
	public void loggedOutTapsOpenLogin() throws Exception {
		ForumDetailActivity detail = detail("3");
		// Each of these taps needs a signed-in user and opens the login screen instead; for the
		// more menu, it is the favourite item inside it that does so.
		for (int id : new int[] {R.id.img_islike, R.id.tv_reply_lou, R.id.img_right_more}) {
			click(detail, id);
			if (id == R.id.img_right_more) clickInDialog(R.id.tv_colllect);
			assertEquals(LoginActivity.class.getName(), nextScreen(detail).getComponent().getClassName());
		}
	}

	@Test
	public void onlyThePostersRepliesEndWithAReload() throws Exception {
		// After filtering to the poster's replies, a pull-down reload brings back both replies and
		// resets the menu label to 只看楼主.
		ForumDetailActivity detail = detail("3");
		click(detail, R.id.img_right_more);
		clickInDialog(R.id.tv_seelouzhu);
		((PullToRefreshListView) detail.findViewById(R.id.mlv_reply)).pullDown();
		waitFor(() -> replies(detail).size() == 2);
		click(detail, R.id.img_right_more);
		assertEquals("只看楼主", text(dialogView(R.id.tv_seelouzhu), 0));
	}

	@Test
	public void replyDialogRefusesEmptyText() throws Exception {
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		click(detail, R.id.tv_reply_lou);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialogView(R.id.edit_content)).setText("   ");
		clickInDialog(R.id.tv_reply);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(get("/getForumDetail?postid=3").contains("\"commentcount\":2"));
	}

	/** After a photo reply, or with its photo removed, a reply is text again: nothing is uploaded. */
	@Test
	public void textReplyAfterAPhoto() throws Exception {
		login("13800000000", "123456");
		ForumDetailActivity detail = detail("3");
		click(detail, R.id.tv_reply_lou);
		((EditText) dialogView(R.id.edit_content)).setText("先发图片");
		// The first reply carries a photo; afterwards the next reply dialog opens with the
		// attachment panel ll_pvideo already visible.
		attach(detail, R.id.ll_choosePic, file("a.png", PNG));
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("先发图片"));
		click(detail, R.id.tv_reply_lou);
		assertEquals(View.VISIBLE, dialogView(R.id.ll_pvideo).getVisibility());
		((EditText) dialogView(R.id.edit_content)).setText("再发文字");
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("再发文字"));

		click(detail, R.id.tv_reply_lou);
		((EditText) dialogView(R.id.edit_content)).setText("图片删掉了");
		// A photo is attached and then removed: reopening the panel through img_add shows the
		// photo choice relabelled 删除, and tapping it takes the photo away.
		attach(detail, R.id.ll_choosePic, file("a.png", PNG));
		clickInDialog(R.id.img_add);
		assertEquals("删除", text(dialogView(R.id.tv_choosePic), 0));
		clickInDialog(R.id.ll_choosePic);
		clickInDialog(R.id.tv_reply);
		waitFor(() -> replies(detail).contains("图片删掉了"));
		// The removed photo was never uploaded, so the reply's image1 comes back empty.
		assertEquals("", field(reply(get("/getForumDetail?userid=1&postid=3"), "图片删掉了"), "image1"));
	}

	@Test
	public void deletedPostRefusesLikesAndReplies() throws Exception {
		login("13800000000", "123456");
		// Post 2 is the user's own. Unlike post 4, deleting it here keeps the detail screen open,
		// and the header shows the deleted notice.
		ForumDetailActivity detail = detail("2");
		ForunDetailToeView.getInstance().findViewById(R.id.tv_delete).performClick();
		clickInDialog(R.id.btn_ok_message_dialog);
		waitFor(() -> texts(ForunDetailToeView.getInstance()).contains("该帖子已经被用户删除"));
		assertFalse(detail.isFinishing());
		assertFalse(get("/getForumList?userid=1").contains("彩虹瓶子玩法分享"));

		// Reopening the deleted post shows the notice at once; a like is refused locally with a
		// toast, while a reply is refused by the server.
		ForumDetailActivity again = detail("2");
		assertTrue(texts(ForunDetailToeView.getInstance()).contains("该贴子已经被用户删除"));
		click(again, R.id.img_islike);
		assertEquals("已删除的帖子不能点赞哦", ShadowToast.getTextOfLatestToast());
		click(again, R.id.tv_reply_lou);
		((EditText) dialogView(R.id.edit_content)).setText("还能回复吗");
		clickInDialog(R.id.tv_reply);
		waitFor(() -> "已经删除的帖子不能回复".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused tap changed the server's like count or status.
		assertTrue(get("/getForumDetail?userid=1&postid=2").contains("\"likecount\":0,\"likestatus\":0"));
	}

	@Test
	public void postNeedsTitleAndFiveCharactersNotOnlyEmoji() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		EditText title = send.findViewById(R.id.edit_title), text = send.findViewById(R.id.edit_feedback);
		// Each row holds a title, a text and the expected toast. The emoji are written as
		// surrogate pairs, and text made only of emoji and spaces still counts as all emoji, while
		// "好的" has 2 characters, which is fewer than 5.
		String[][] refused = {{"", "今天很开心呀", "标题还空着呢"}, {"\uD83D\uDE00\uD83D\uDE00", "今天很开心呀", "输入的标题不能全是表情"},
				{"标题", "好的", "内容不少于5个字"}, {"标题", "\uD83D\uDE00\uD83D\uDE00\uD83D\uDE00 \uD83D\uDE00\uD83D\uDE00", "输入的内容不能全是表情"}};
		for (String[] r : refused) {
			title.setText(r[0]);
			text.setText(r[1]);
			click(send, R.id.img_right);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// 31 characters are typed; the title field keeps only 30 and shows the length toast.
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		assertEquals("不能大于30个字符!", ShadowToast.getTextOfLatestToast());
		assertEquals(30, title.getText().length());
		// An always-true wait lets the app settle before the final checks.
		waitFor(() -> true);
		assertFalse(send.isFinishing());
		// None of the refused posts reached the server.
		assertFalse(get("/myPostList30?userid=1").contains("标题"));
	}

	/** An upload that fails says so, a post the server refuses keeps the screen; sending again uploads every photo from the first. */
	@Test
	public void failedUploadOrRefusedPostThenRetrySendsEveryPhoto() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		((EditText) send.findViewById(R.id.edit_title)).setText("两张照片");
		((EditText) send.findViewById(R.id.edit_feedback)).setText("第二张先传不上去。");
		// b.png is picked and then deleted, so its upload fails while a.png's can still succeed.
		File a = file("a.png", PNG), b = file("b.png", PNG2);
		pickPhotos(send, a, b);
		assertTrue(b.delete());
		click(send, R.id.img_right);
		waitFor(() -> "上传失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		// Rewriting b.png at the same cache path makes it uploadable again for the next tries.
		file("b.png", PNG2);
		// With an unknown user id, the uploads can pass but the server refuses the post; the
		// progress dialog closes and the screen stays open.
		UserManager.getInstance().setUserId("99");      // an account the server does not know
		click(send, R.id.img_right);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(send.isFinishing());
		UserManager.getInstance().setUserId("1");
		click(send, R.id.img_right);
		// The third send must upload both photos again: image1 and image2 hold PNG and PNG2.
		waitFor(send::isFinishing);
		String mine = get("/myPostList30?userid=1");
		assertArrayEquals(PNG, getBytes(field(mine, "image1")));
		assertArrayEquals(PNG2, getBytes(field(mine, "image2")));
	}

	@Test
	public void removedPhotoStaysRemoved() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		pickPhotos(send, file("a.png", PNG), file("b.png", PNG2));
		GridView grid = send.findViewById(R.id.gv_add_picture);
		// The grid holds the photos plus one add cell: 2 photos give 3 items, deleting one leaves
		// 2, and picking one more gives 3 again.
		grid.getChildAt(0).findViewById(R.id.img_del).performClick();
		waitFor(() -> true);
		assertEquals(2, grid.getAdapter().getCount());
		pickPhotos(send, file("c.png", PNG));
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void pickerStopsAtNinePhotos() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		File[] photos = new File[10];
		for (int i = 0; i < photos.length; i++) photos[i] = file(i + ".png", PNG);
		// Ten files are offered, but only nine can be selected; the tenth tap gives the limit
		// toast.
		pickPhotos(send, photos);
		assertEquals("最多选择9张照片哦", ShadowToast.getTextOfLatestToast());
		GridView grid = send.findViewById(R.id.gv_add_picture);
		// 9 photos plus the add cell make 10 items, and at the limit the add cell's image is
		// INVISIBLE.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(View.INVISIBLE, grid.getChildAt(9).findViewById(R.id.img_add).getVisibility());
	}

	@Test
	public void videoOutsideFiveToTwentySecondsIsRefused() throws Exception {
		login("13800000000", "123456");
		SendpostActivity send = open(SendpostActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		GridView grid = send.findViewById(R.id.gv_add_picture);
		// Each case is a choice item and a duration in ms: 4000 via ll_pvideo is under 5 s, and
		// 21000 via ll_chooseVIdeo is over 20 s.
		int[][] cases = {{R.id.ll_pvideo, 4000}, {R.id.ll_chooseVIdeo, 21000}};
		String[] toasts = {"请将视频控制在5s以上哦", "请将视频控制在20s以内哦"};
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			clickInDialog(cases[i][0]);
			clickInDialog(R.id.btn_ok_message_dialog);
			shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(video(i + ".mp4", cases[i][1]))));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// A refused video leaves the first cell with no delete button, meaning nothing was
			// attached.
			assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.img_del).getVisibility());
		}
	}

	/** Before a screen's data has come, or when it cannot come, the taps that need the data do nothing. */
	@Test
	public void tapsThatNeedDataThatHasNotComeDoNothing() throws Exception {
		login("13800000000", "123456");
		// With the server stopped, none of these screens ever gets its data, so the taps have
		// nothing to act on.
		server.stop(0);
		Activity detail = open(ForumDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "3"));
		Activity game = open(GameDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "游戏详情", null, "1"));
		Activity favourites = open(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
		for (int id : new int[] {R.id.img_right_more, R.id.img_right_edit, R.id.img_islike}) click(detail, id);
		click(game, R.id.img_right_share);
		for (int id : new int[] {R.id.rl_post_favorites, R.id.rl_game_favorites, R.id.tv_dele_favorites}) click(favourites, id);
		// None of the taps may close a screen or crash; that the screens stay open is the only
		// check.
		assertFalse(detail.isFinishing() || game.isFinishing() || favourites.isFinishing());
	}

	/** The game's favourite icon shows what the server holds: a tap whose request fails leaves it as it was. */
	@Test
	public void gameFavouriteThatFailsKeepsItsIcon() throws Exception {
		login("13800000000", "123456");
		Activity game = open(GameDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "游戏详情", null, "1"));
		ImageView favourite = game.findViewById(R.id.img_right_colect);
		// The test waits for the icon the game loaded with before stopping the server, so that the
		// failing tap starts from a known state.
		waitFor(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.iconfont_13kongxinzan);
		server.stop(0);
		favourite.performClick();
		waitFor(() -> game.getString(R.string.noNetwork).equals(ShadowToast.getTextOfLatestToast()));
		// The failed request shows the no-network toast and leaves the icon as it was.
		assertEquals(R.drawable.iconfont_13kongxinzan, shadowOf(favourite.getDrawable()).getCreatedFromResId());
	}

	/** Links in a post written as a web page open posts and games; any other link, a mail address say, opens nothing. */
	@Test
	public void linksInAPostWrittenAsAWebPage() throws Exception {
		ForumDetailActivity detail = detail("3");
		// The server's post JSON is parsed into the bean, switched to html mode with two links,
		// and handed to the header.
		ForumDetailBean page = ForumDetailBean.getBean(get("/getForumDetail?postid=3"));
		page.post.get(0).ishtml = "1";
		page.post.get(0).html = "<a href=\"#/parent/game-post/1\">游戏</a> <a href=\"mailto:mama@example.com\">来信</a>";
		ForunDetailToeView.getInstance().set(page);
		WebView web = ForunDetailToeView.getInstance().wv_html;
		// The mail link is consumed, returning true, and starts no screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:mama@example.com"));
		assertNull(shadowOf(detail).getNextStartedActivity());
		// A link whose fragment holds the game-post path opens the game screen, with the id from
		// the path passed as gameid.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.forum-host.example/#/parent/game-post/1");
		assertEquals("1", nextScreen(detail).getStringExtra("gameid"));
	}

	/** A closed screen is not kept by the field that other screens reach it through. */
	@Test
	@SuppressWarnings("unchecked")
	public void closedScreensAreNotKept() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent[] intents = {new Intent(app, LoginActivity.class), new Intent(app, RegisterActivity.class), ReportActivity.getInstent(app, "3", "1"),
				new Intent(app, FavoritesActivity.class), GameDetailActivity.getIntent(app, "游戏详情", null, "1"),
				GameTypeActivity.getIntent(app, "颜色", "http://wv.tagsite.example/tag.html?id=1")};
		// These are the static field names holding each screen's instance, paired by index with
		// intents[].
		String[] fields = {"loginActivity", "registerActivity", "instance", "instance", "instance", "instance"};
		for (int i = 0; i < intents.length; i++) {
			Class<Activity> type = (Class<Activity>) Class.forName(intents[i].getComponent().getClassName());
			ActivityController<Activity> screen = Robolectric.buildActivity(type, intents[i]).setup();
			// While the screen is set up, its static field holds that very instance; after destroy
			// it must be null.
			assertSame(screen.get(), ReflectionHelpers.getStaticField(type, fields[i]));
			screen.pause().stop().destroy();
			assertNull(type.getSimpleName(), ReflectionHelpers.getStaticField(type, fields[i]));
		}
	}

	// ---- helpers ----

	/** Signs in on the login screen; it then opens the main screen, whose Intent this is. */
	static Intent login(String phone, String password) {
		// A fresh login screen is built each time; the phone and password are typed in and the
		// login button is tapped.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ph_load)).setText(phone);
		((EditText) login.findViewById(R.id.et_paw_load)).setText(password);
		click(login, R.id.btn_login_load);
		// The Intent the login screen started is returned, and callers open it when they need the
		// main screen.
		return nextScreen(login);
	}

	/** Signs in and opens the main screen on its community tab. */
	static ShowActivity forum() throws Exception {
		ShowActivity show = open(login("13800000000", "123456"));
		click(show, R.id.ll_community);
		// The community tab is ready once the seed post's title shows in the feed.
		waitFor(() -> texts(feedList(show)).contains("两岁宝宝不爱说话怎么办"));
		return show;
	}

	static ListView feedList(ShowActivity show) {
		// PullToRefreshListView wraps a ListView, and the rows are that inner list's children.
		return ((PullToRefreshListView) show.findViewById(R.id.plv_allfeed)).getRefreshableView();
	}

	/**
	 * Only laid-out children are searched, which is why the test class uses a tall screen.
	 */
	static View feedRow(ShowActivity show, String title) {
		ListView feed = feedList(show);
		for (int i = 0; i < feed.getChildCount(); i++)
			if (title.equals(text(feed.getChildAt(i), R.id.tv_title))) return feed.getChildAt(i);
		throw new AssertionError("no post " + title + " in " + texts(feed));
	}

	static ForumDetailActivity detail(String postid) throws Exception {
		return detail(ForumDetailActivity.getIntent(RuntimeEnvironment.getApplication(), postid));
	}

	/** Opens the post screen and waits until its post is shown. */
	static ForumDetailActivity detail(Intent intent) throws Exception {
		ForumDetailActivity a = open(intent);
		// A non-empty header title is the sign that the post has loaded.
		waitFor(() -> !header(R.id.tv_title).isEmpty());
		return a;
	}

	/** A text of the post's header (the newest one built). */
	static String header(int id) {
		// The header is reached through getInstance, so after a second detail() call it reads the
		// newer screen's header.
		return text(ForunDetailToeView.getInstance(), id);
	}

	/** The shown reply rows, in order. */
	static List<View> rows(ForumDetailActivity detail) {
		List<View> out = new ArrayList<>();
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.mlv_reply)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// The header row (ForunDetailToeView) and rows without a shown tv_title are skipped,
			// so only reply rows are kept.
			View row = list.getChildAt(i), t = row.findViewById(R.id.tv_title);
			if (!(row instanceof ForunDetailToeView) && t != null && t.isShown()) out.add(row);
		}
		return out;
	}

	static List<String> replies(ForumDetailActivity detail) {
		List<String> out = new ArrayList<>();
		for (View row : rows(detail)) out.add(text(row, R.id.tv_title));
		return out;
	}

	static View row(ForumDetailActivity detail, String reply) {
		for (View row : rows(detail)) if (reply.equals(text(row, R.id.tv_title))) return row;
		throw new AssertionError("no reply " + reply + " in " + replies(detail));
	}

	static View dialogView(int id) {
		// This is always the latest dialog, so a dialog opened on top of another hides the one
		// below until setLatestDialog restores it.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static void clickInDialog(int id) {
		dialogView(id).performClick();
		// The empty wait lets work queued by the click run before the caller checks the result.
		waitFor(() -> true);
	}

	/** Picks a choice of the reply dialog's attachment panel and hands back this file as the picked one. */
	static void attach(ForumDetailActivity detail, int choice, File file) {
		// img_add opens the attachment choices, which become the latest dialog, so the reply
		// dialog is saved first.
		clickInDialog(R.id.img_add);
		Dialog reply = ShadowDialog.getLatestDialog();
		clickInDialog(choice);
		// Choosing video asks for a confirmation before the picker starts.
		if (choice == R.id.ll_chooseVIdeo) clickInDialog(R.id.btn_ok_message_dialog);
		// The picker the detail screen started is answered with this file's Uri.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The reply dialog is made the latest again so the caller's tv_reply click reaches it.
		ShadowDialog.setLatestDialog(shadowOf(reply));
	}

	/** Picks these photos through the composer's album and photo screens (the device's pictures are these files). */
	static void pickPhotos(SendpostActivity send, File... photos) throws Exception {
		// Every photo gets its path and the same bucket, "Camera", so the album screen lists a
		// single album.
		MatrixCursor pictures = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
		for (File f : photos) pictures.addRow(new Object[] {f.getPath(), "Camera"});
		// The provider answers every query with the same cursor; the other operations do nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return pictures; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		GridView grid = send.findViewById(R.id.gv_add_picture);
		// The last grid cell is the add cell, whatever number of photos is already there.
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
		clickInDialog(R.id.ll_choosePic);
		Activity buckets = open(nextScreen(send));
		ListView albums = buckets.findViewById(R.id.listview);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Activity choose = open(nextScreen(buckets));
		GridView images = choose.findViewById(R.id.gridview);
		for (int i = 0; i < photos.length; i++) {
			images.performItemClick(images.getChildAt(i), i, i);
			waitFor(() -> true);
			// Selection stops at nine: the tag shows for the first nine taps and stays GONE from
			// the tenth on.
			assertEquals(i < 9 ? View.VISIBLE : View.GONE, images.getChildAt(i).findViewById(R.id.selected_tag).getVisibility());
		}
		click(choose, R.id.finish_btn);
		// The finish button closes both picker screens and hands the photos to the composer.
		assertTrue(choose.isFinishing() && buckets.isFinishing());
		waitFor(() -> true);
	}

	/** A video file of this length (ms) with frames at 0 and 1 s, as the media retriever reads it. */
	static File video(String name, int millis) throws Exception {
		File f = file(name, VIDEO);
		// The duration is stored as milliseconds in text, which is how the retriever reports it.
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
		Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 0, frame);
		// Frame times are in microseconds, so 1000000 is the 1 s frame.
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1000000, frame);
		return f;
	}

	static File file(String name, byte[] data) throws Exception {
		// Files go to the app's cache dir, and the same name overwrites the earlier file, which
		// failedUploadOrRefusedPostThenRetrySendsEveryPhoto relies on.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** GET of a server path, the body as text. */
	static String get(String path) throws Exception {
		// The server's base URL comes from the app.server system property.
		return new String(getBytes(System.getProperty("app.server") + path), StandardCharsets.UTF_8);
	}

	static byte[] getBytes(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The JSON object of the reply with this text, in a post's detail. */
	static String reply(String detail, String text) {
		// The reply object starts at the last '{' before its "replycontent" pair, and the
		// substring runs to the end of the text, so field() finds this reply's values first; if
		// the text is absent, indexOf gives -1, lastIndexOf gives -1, and substring throws.
		return detail.substring(detail.lastIndexOf('{', detail.indexOf("\"replycontent\":\"" + text + "\"")));
	}

	/** The value of the first "name":"value" in the JSON text. */
	static String field(String json, String name) {
		// (?s) lets the lazy prefix span lines; the whole text is replaced by the first quoted
		// value of the name, so {"a":"1","image1":"u"} gives "u". Only string values match, and
		// with no match the JSON comes back unchanged.
		return json.replaceAll("(?s).*?\"" + name + "\":\"([^\"]*)\".*", "$1");
	}

	/** The text of the view with this id under the view (0: the view itself), "" when there is none. */
	static String text(View view, int id) {
		// An id of 0 takes the view itself, which lets dialogView results be read directly.
		View v = id == 0 ? view : view.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** The visible texts under the view, joined by " | ". */
	static String texts(View view) {
		List<String> out = new ArrayList<>();
		walk(view, out);
		return String.join(" | ", out);
	}

	private static void walk(View view, List<String> out) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out, so the join shows no empty segments.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
	}
}
