/*
 * Shows a game-type page in a WebView that does not navigate itself. Each link tap goes through
 * shouldOverrideUrlLoading and the handler. A link whose parsed type is "game" opens
 * GameDetailActivity and any other link is dropped. isfirst shows the loading dialog only for the
 * first page load. The tag id is taken from the page URL and used both for the share link and the
 * share count report. The lifecycle handling matches the game detail screen.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.ClientIDBundleManager;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.ShareCountRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.URLs;
import com.almerex.babycan.utilts.Base64;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;

public class GameTypeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.wv_gametype)
	WebView wv_gametype;
	private String gametypeurl;
	private Context context;
	private String title;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	private static GameTypeActivity instance;
	@ViewInject(R.id.img_right)
	ImageView img_right;
	@ViewInject(R.id.tv_title2)
	TextView tv_title2;
	/**
	 * The text after the last '=' of gametypeurl, so "...?tagid=7" gives "7". With no '=',
	 * lastIndexOf returns -1 and the whole URL is used.
	 */
	private String tagid;
	private String push;

	/**
	 * Gets the tapped URL in msg.obj and parses it. Type "game" opens the detail screen, and any
	 * other link is dropped with the current page left in place.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String url = (String)msg.obj;
			if("game".equals(URLs.paresUrl(url).type)){
				// The empty gameid makes GameDetailActivity take the id from the parsed url.
				startActivity(GameDetailActivity.getIntent(context,"游戏详情",url,""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_type);
		context = GameTypeActivity.this;
		// isfirst is set before init loads the URL, so the first page start shows the dialog.
		isfirst = true;
		ViewUtils.inject(this);
		instance = GameTypeActivity.this;
		TitleBarUtils.initTransparentTitle(this,tv_title2);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics event is sent on every resume, returns from the detail screen included.
		MobclickAgent.onEvent(context,"entryThemeDetail");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	public static GameTypeActivity getInstance(){
		return instance;
	}
	private void init() {
		title = getIntent().getStringExtra("title");
		gametypeurl = getIntent().getStringExtra("gametypeurl");
		// A null gametypeurl extra throws here.
		tagid = gametypeurl.substring(gametypeurl.lastIndexOf("=")+1);
		push = getIntent().getStringExtra("push");
		LogUtils.i("tagid=="+tagid);
		tv_title.setText(title);
		WebSettings webSettings = wv_gametype.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setDomStorageEnabled(true);
		// The custom-view overrides only call super, so they behave the same as the default
		// client.
		wv_gametype.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
				super.onShowCustomView(view, requestedOrientation, callback);
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
			}
		});
		wv_gametype.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Message m = new Message();
				m.obj = url;
				handler.sendMessage(m);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only the first page load shows the dialog.
				if(isfirst)
				LoadingDailog.show(context,"正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The first finished page clears isfirst and dismisses the dialog, so later page
				// loads show none.
				if(isfirst){
					isfirst = false;
				LoadingDailog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
		wv_gametype.loadUrl(gametypeurl);

	}


	private void jump() {
		if(UserManager.getInstance().isLogin()){
			ClientIDBundleManager.clientBundle(context);
		}
		Intent intent = new Intent(GameTypeActivity.this,ShowActivity.class);
		startActivity(intent);
		finish();
	}
	@OnClick({R.id.img_left,R.id.img_right})
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_left:
				if("push".equals(push) && ShowActivity.getInstance()==null){
					jump();
				}else{
					finish();
				}
				break;
			case R.id.img_right:
				// Computes the same tag id as tagid, then Base64-encodes it together with the user
				// id and the constant "1".
				ShareManager.showShare(context,title,"每天一个亲子游戏，每日一刻亲子时光!","http://playhub.example/t?i="+Base64.encode(gametypeurl.substring(gametypeurl.lastIndexOf("=")+1).getBytes())+"&u="+Base64.encode(UserManager.getInstance().getUserId().getBytes())+"&c="+Base64.encode("1".getBytes()));
				shareCount(2);
				break;
		}
	}


	/**
	 * Starts true in onCreate, and is cleared by the first onPageFinished.
	 */
	private boolean isfirst;
	@Override
	protected void onStart() {
		super.onStart();
		// Resumes the WebView that onStop paused.
		wv_gametype.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			wv_gametype.getClass().getMethod("onPause").invoke(wv_gametype,(Object[]) null);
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
		wv_gametype.destroy();
		super.onDestroy();
		// Cleared only if still this instance, so a newer screen's value survives.
		if (instance == this) {
			instance = null;
		}
	}

	public static Intent getIntent(Context context,String title,String gametypeUrl){
		Intent intent = new Intent(context,GameTypeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("gametypeurl", gametypeUrl);
		return intent;
	}
	/**
	 * push is stored under "push", and the value "push" turns on the jump to ShowActivity on back.
	 */
	public static Intent getIntent(Context context,String title,String gametypeUrl,String push){
		Intent intent = new Intent(context,GameTypeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("gametypeurl", gametypeUrl);
		intent.putExtra("push",push);
		return intent;
	}

	/**
	 * Reports a tag share for the user and tagid. Unlike the game screen, the success toast shows
	 * a fixed score text and ignores the reply's score gain. Any other status, or a network
	 * failure, still ends with the share-success toast.
	 */
	public void shareCount(final int type) {
		HttpPostAPI.tagShare(new ShareCountRequest(UserManager.getInstance().getUserId(), tagid), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("tagshare=="+responseInfo.result);
				BaseResponse br = BaseResponse.getObject(responseInfo.result);
				if("success".equals(br.getStatus())) {
					if(1==type){
						ToastUtils.showShort("收藏成功 +30积分");
					}else {
						ToastUtils.showShort("分享成功 +30积分");

					}
					if(Fragment_user.getInstance()!=null){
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
