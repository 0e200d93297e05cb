/*
 * Shows one game's page in a WebView and lets the user favorite it, share it or go back. The game
 * id comes from the intent, or is parsed from the game URL when that extra is empty. An early
 * detail request fills content and isFavority, and sets the favorite icon from them. Sharing needs
 * content from that request, and favoriting needs a logged-in user. The static instance is live
 * from onCreate to onDestroy. The WebView is resumed in onStart, paused by reflection in onStop
 * and destroyed in onDestroy.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.ClientIDBundleManager;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.GameFavorityRequest;
import com.almerex.babycan.requestBeans.ShareCountRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.GameDetailBean;
import com.almerex.babycan.responseBeans.URLs;
import com.almerex.babycan.utilts.Base64;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.wv_gameDetail)
	WebView wv_gameDetail;
	@ViewInject(R.id.img_right_colect)
	ImageView img_right_colect;
	@ViewInject(R.id.img_right_share)
	ImageView img_right_share;
	@ViewInject(R.id.tv_title2)
	TextView tv_title2;
	private String title;
	private String gameurl;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	private Context context;
	/**
	 * Stays null until getCollectState gets a "success" reply, and the share button checks for
	 * that before it reads content.title.
	 */
	private GameDetailBean.Content content;
	private String isFavority;  //该用户是否已经收藏该内容
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static GameDetailActivity instance;
	/**
	 * Holds the intent's id, or the id parsed from gameurl. Favorite requests, the share link and
	 * shareCount all send it.
	 */
	private String gameid;
	private URLs urLs;
	/**
	 * The value "push" makes the back button go through jump when ShowActivity is not alive.
	 */
	private String push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		context = GameDetailActivity.this;
		ViewUtils.inject(this);
		instance = GameDetailActivity.this;
		TitleBarUtils.initTransparentTitle(this,tv_title2);
		init();
	}

	/**
	 * Returns the instance whose onCreate ran last, or null once it has been destroyed.
	 */
	public static GameDetailActivity getInstance(){
		return instance;
	}
	private void init() {
		title = getIntent().getStringExtra("title");
		gameid = getIntent().getStringExtra("gameid");
		push = getIntent().getStringExtra("push");
		// TextUtils.isEmpty treats null and "" alike, so either one sends the id lookup to the
		// parsed gameurl. Given a gameid, the page URL is built from it and any gameurl extra is
		// ignored: gameid "42" loads the game page with "?id=42".
		if(TextUtils.isEmpty(gameid)){
			gameurl = getIntent().getStringExtra("gameurl");
			urLs = URLs.paresUrl(gameurl);
			gameid = urLs.id;
		}else{
			gameurl = "http://wv.playhub.example/game.html?id="+gameid;
		}
		// The request is sent before the page loads, and its callback fills content and isFavority
		// later. Until then both stay null.
		getCollectState(gameid);
		tv_title.setText(title);
		WebSettings webSettings = wv_gameDetail.getSettings();
		// JavaScript and DOM storage are on for the page. Pages loaded from file URLs may not read
		// other files or other origins.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setDomStorageEnabled(true);
		wv_gameDetail.setWebChromeClient(new WebChromeClient());
		wv_gameDetail.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, redirects included, shows the loading dialog, and every page
				// finish dismisses it.
				LoadingDailog.show(context, "正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LoadingDailog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		wv_gameDetail.loadUrl(gameurl);

	}

	/**
	 * Asks for the game's detail as seen by the current user. On "success" it stores content and
	 * isFavority and sets the icon, and on "fail" it shows the server's message. Any other status
	 * is ignored, and a network failure shows the no-network toast.
	 */
	private void getCollectState(String id) {
		HttpGetAPI.getGameDetail(UserManager.getInstance().getUserId(), id, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getObject(responseInfo.result);
				if("success".equals(br.getStatus())){
					LogUtils.i("gamedetail=="+responseInfo.result);
					GameDetailBean gd = GameDetailBean.getBean(responseInfo.result);
					content = gd.content;
					LogUtils.i("content=="+content.toString());
					isFavority = content.isfavorite;
					// Only the exact string "true" counts as favorited. Null or any other value
					// shows the empty icon.
					if("true".equals(isFavority)){
						img_right_colect.setImageResource(R.drawable.iconfont_shixinzan);
					}else{
						img_right_colect.setImageResource(R.drawable.iconfont_13kongxinzan);
					}
				}else if("fail".equals(br.getStatus())){
					ToastUtils.showLong(br.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showLong(R.string.noNetwork);
			}
		});

	}


	/**
	 * Used when the screen was opened from a push and the main screen is gone. It rebinds the
	 * client id if the user is logged in, starts ShowActivity and finishes this screen, so back
	 * does not return here.
	 */
	private void jump() {
		if(UserManager.getInstance().isLogin()){
			ClientIDBundleManager.clientBundle(context);
		}
		Intent intent = new Intent(GameDetailActivity.this,ShowActivity.class);
		startActivity(intent);
		finish();
	}

	@OnClick({R.id.img_left,R.id.img_right_share,R.id.img_right_colect})
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_left://返回上页
				// ShowActivity.getInstance() being null means no main screen is under this one, so
				// just finishing would close the task.
				if("push".equals(push) && ShowActivity.getInstance()==null){
					jump();
				}else{
					finish();
				}
				break;
			case R.id.img_right_share://分享
				// Needs content from getCollectState; until that request succeeds there is nothing
				// to share.
				if (content == null) {
					break;
				}
				// The link carries the game id, the user id and the constant "1", each
				// Base64-encoded from the string's default-charset bytes.
				ShareManager.showShare(context, content.title, "每天一个亲子游戏，每日一刻亲子时光!","http://playhub.example/g?i="+ Base64.encode(gameid.getBytes())+"&u="+Base64.encode(UserManager.getInstance().getUserId().getBytes())+"&c="+Base64.encode("1".getBytes()));
				// Type 2 selects the share wording in shareCount's toast, and type 1 would select
				// the favorite wording.
				shareCount(2);
				break;
			case R.id.img_right_colect://收藏
				// The analytics event is recorded on every tap, whether or not the user is logged
				// in.
				MobclickAgent.onEvent(context,"collectPostCount");
				if (UserManager.getInstance().isLogin()) {
					// The icon changes with isFavority, when the server reports success, so it
					// always shows the state the server holds.
					favority(isFavority);
				} else {
					// A logged-out user is sent to login and the favorite state is left unchanged.
					startActivity(LoginActivity.getIntent(context, ""));
				}
				break;
		}

	}

	/**
	 * "true" sends a remove request and anything else sends an add request. Both carry the game
	 * id, the user id and the current child id. Only a "success" reply flips isFavority and the
	 * icon, so a failed call leaves both as they were.
	 */
	private void favority(String isF) {
		// A null isFavority, as before the detail request returns, takes the add branch.
		if("true".equals(isF)) {
			HttpPostAPI.removeGameFavority(new GameFavorityRequest(gameid, UserManager.getInstance().getUserId(),UserManager.getInstance().getCurrentchildid()), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getObject(responseInfo.result);
					if("success".equals(br.getStatus())){
						isFavority = "false";
						img_right_colect.setImageResource(R.drawable.iconfont_13kongxinzan);
						ToastUtils.showLong("取消收藏");
					}else if("fail".equals(br.getStatus())){
						ToastUtils.showLong(br.getMessage());
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					ToastUtils.showLong(R.string.noNetwork);
				}
			});
		} else {
			HttpPostAPI.addGameFavority(new GameFavorityRequest(gameid, UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid()), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getObject(responseInfo.result);
					if("success".equals(br.getStatus())){
						isFavority = "true";
						img_right_colect.setImageResource(R.drawable.iconfont_shixinzan);
						ToastUtils.showLong("收藏成功");
					}else if("fail".equals(br.getStatus())){
						ToastUtils.showLong(br.getMessage());
					}

				}
				@Override
				public void onFailure(HttpException e, String s) {
					ToastUtils.showLong(R.string.noNetwork);
				}
			});
		}


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes the WebView that onStop paused.
		wv_gameDetail.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// onPause is called through reflection. Any of the three reflection errors is printed
			// and the stop goes on.
			wv_gameDetail.getClass().getMethod("onPause").invoke(wv_gameDetail,(Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy runs.
		wv_gameDetail.destroy();
		super.onDestroy();
		// The instance is cleared only if it is still this one, so a newer screen that an onCreate
		// already stored is not wiped.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Puts no "push" extra, so back on the opened screen just finishes.
	 */
	public static Intent getIntent(Context context,String title,String gameurl,String gameid){
		Intent intent = new Intent(context,GameDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("gameurl",gameurl);
		intent.putExtra("gameid", gameid);
		return intent;
	}

	/**
	 * type is stored under "push". Only the value "push" turns on the jump to ShowActivity.
	 */
	public static Intent getIntent(Context context,String title,String gameurl,String gameid,String type){
		Intent intent = new Intent(context,GameDetailActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("gameurl",gameurl);
		intent.putExtra("gameid",gameid);
		intent.putExtra("push",type);
		return intent;
	}

	/**
	 * Reports a share for the user and game. On "success" it shows the score gain from the reply
	 * and refreshes the user fragment if one is alive. Any other status, or a network failure,
	 * still ends with the share-success toast.
	 */
	public void shareCount(final int type) {
		HttpPostAPI.gameShare(new ShareCountRequest(UserManager.getInstance().getUserId(), gameid), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("gameshare=="+responseInfo.result);
				BaseResponse br = BaseResponse.getObject(responseInfo.result);
				if("success".equals(br.getStatus())) {
					if(1==type){
						ToastUtils.showShort("收藏成功 +"+br.getScoregain()+"积分");
					}else {
						ToastUtils.showShort("分享成功 +"+br.getScoregain()+"积分");

					}
					// Fragment_user.getInstance() is null when that fragment is not alive, and
					// then the refresh is skipped.
					if(Fragment_user.getInstance()!=null) {
						Fragment_user.getInstance().refreshlist();
					}
				}else{
					ToastUtils.showShort("分享成功");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showShort(R.string.noNetwork);
				ToastUtils.showShort("分享成功");
			}
		});
	}
}
