/*
 * Shows a web page of game topics chosen by the current child's age, with a popup list of six age
 * bands that reloads the page when one is picked. initView injects the views and calls init, which
 * builds the popup, sets up the WebView and loads the first page through refreshAge and chooseAge.
 * Links the page tries to open are not followed in place: they are posted to handler, parsed by
 * URLs.paresUrl, and opened as a game-detail or game-type screen. The age field is shared by the
 * popup highlight (chooseackground) and the page choice (chooseAge), so both are always passed the
 * same value.
 */
package com.almerex.babycan.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.GameTypeActivity;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.URLs;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.TitleBarUtils;

/**
 * 游戏模块
 */
public class Fragment_game extends BaseFragment implements View.OnClickListener {

	/*******
	 * title
	 *******/
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.wv_game)
	WebView wv_game;

	/** 展示筛选条目 */
	@ViewInject(R.id.ll_checkyears)
	LinearLayout ll_checkyears;

	/** 展示筛选条目 */
	@ViewInject(R.id.tv_years)
	TextView tv_years;

	/** 筛选年龄的标志 */
	@ViewInject(R.id.img_check)
	ImageView img_check;
	/**
	 * Built by showChoose during init; onClick assumes it already exists.
	 */
	private PopupWindow popupWindow;
	private String webviewUrl;
	private Context context;
	/**
	 * Holds 1, 1.5, 2, 3, 4 or 6 when set from the popup, but refreshAge may store whatever
	 * TimeUtiles.getAge returns; every check on it uses exact == comparison.
	 */
	private double age;
	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
	/**
	 * Static and set in initView, so getInstance returns null until a view has been built, and
	 * afterwards the fragment that built its view most recently.
	 */
	private static Fragment_game instance;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.fragment_game, null);
		context = getActivity();
		ViewUtils.inject(this, view);
		instance = this;
		init();
		TitleBarUtils.initTransparentTitle(getActivity(), tv_title);
		return view;
	}

	public static Fragment_game getInstance() {
		return instance;
	}

	/**
	 * 初始化控价
	 */
	private void init() {

		// The popup is built first so popupWindow and tv_1 to tv_6 are set before any tap reaches
		// onClick or chooseackground.
		showChoose();
		// 设置webview的很多属性
		WebSettings webSettings = wv_game.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript and DOM storage are on for the topic pages, while every form of file access
		// from the page is off.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setDomStorageEnabled(true);
		wv_game.setWebChromeClient(new WebChromeClient());
		wv_game.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("game_url==" + url);
				Message m = new Message();
				m.obj = url;
				// Hands the link to handler, which decides which screen to open.
				handler.sendMessage(m);
				// Returning true keeps the WebView on the current page, so a link type that
				// handler does not recognise simply does nothing.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown on every page start and closed in onPageFinished, so each load, including
				// a reload from the popup, shows the dialog.
				LoadingDailog.show(context, "正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LoadingDailog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		refreshAge();
	}
	/**
	 * Public, so the age band and page can be recomputed after the view exists.
	 */
	public void refreshAge(){
		// With no stored child for the current id, the first band (0-1) is used.
		if (UserManager.getInstance().getChildren(context, UserManager.getInstance().getCurrentchildid()) == null) {
			age = 1;
		} else {
			age = TimeUtiles.getAge(UserManager.getInstance()
					.getCurrentchildbirthday());
		}
		
		chooseAge(age);
	}

	/**
	 * 确定年龄
	 */
	private void chooseAge(double age) {
		// Exact matches only: for example, an age of 2.5 matches none of the tests and falls to
		// the last branch, showing 4-6 and loading id=6.
		if (age == 1) {
			tv_years.setText("0-1岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=1";
		} else if (age == 1.5) {
			tv_years.setText("1-1.5岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=2";
		} else if (age == 2) {
			tv_years.setText("1.5-2岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=3";
		} else if (age == 3) {
			tv_years.setText("2-3岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=4";
		} else if (age == 4) {
			tv_years.setText("3-4岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=5";
		} else {
			tv_years.setText("4-6岁");
			webviewUrl = "http://wv.toddlerapp.example/topics.html?id=6";
		}
		// Reloads even when the URL is the same as the current one.
		wv_game.loadUrl(webviewUrl);
	}

	@OnClick(R.id.ll_checkyears)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 展示年龄筛选的条目 */
		case R.id.ll_checkyears:
			// Acts as a toggle; the arrow icon points up while the list is open and down once it
			// is closed.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				img_check.setImageResource(R.drawable.iconfont_xiasanjiao);
			} else {
				popupWindow.showAsDropDown(ll_checkyears);
				img_check.setImageResource(R.drawable.iconfont_shangsanjiao);
				// Highlights the entry for the current age each time the list opens.
				chooseackground(age);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示年龄筛选
	 */
	public void showChoose() {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_checkgame, null);
		LinearLayout dialog = (LinearLayout) view
				.findViewById(R.id.ll_dialog);
		// measure(0, 0) passes unspecified size limits, giving the row's natural height; the popup
		// is then (height + 20) * 10 pixels tall, e.g. 40 gives 600.
		dialog.measure(0, 0);
		
				// 创建弹出窗口
				popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, (dialog.getMeasuredHeight() + 20) * 10, true);
				// Focus, outside touch and a background drawable let a tap outside close the
				// popup.
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dialog_bg));
				popupWindow.setOutsideTouchable(true);
				// Runs on every kind of dismissal, including a tap on an entry, so the arrow is
				// always reset.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						img_check.setImageResource(R.drawable.iconfont_xiasanjiao);
					}
				});

		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		tv_4 = (TextView) view.findViewById(R.id.tv_4);
		tv_5 = (TextView) view.findViewById(R.id.tv_5);
		tv_6 = (TextView) view.findViewById(R.id.tv_6);

		// Each entry sets age, updates the highlight, reloads the page and closes the popup, in
		// that order.
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age = 1;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age = 1.5;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age = 2;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});
		tv_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age = 3;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});
		tv_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				age = 4;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});
		tv_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Six is not tested in chooseAge, so this entry reaches its last branch (4-6,
				// id=6).
				age = 6;
				chooseackground(age);
				chooseAge(age);
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * The entry whose value equals age gets text_bg with white text; every other entry gets
	 * writhe_bg with timecolor. For ages that match no entry, all six stay unselected.
	 */
	public void chooseackground(double age) {

		tv_1.setBackground(age == 1 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_1.setTextColor(age == 1 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
		tv_2.setBackground(age == 1.5 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_2.setTextColor(age == 1.5 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
		tv_3.setBackground(age == 2 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_3.setTextColor(age == 2 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
		tv_4.setBackground(age == 3 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_4.setTextColor(age == 3 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
		tv_5.setBackground(age == 4 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_5.setTextColor(age == 4 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
		tv_6.setBackground(age == 6 ? getResources().getDrawable(
				R.drawable.text_bg) : getResources().getDrawable(
				R.drawable.writhe_bg));
		tv_6.setTextColor(age == 6 ? getResources().getColor(R.color.white)
				: getResources().getColor(R.color.timecolor));
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String url = (String) msg.obj;
			// Parses the intercepted link into type, name and id fields.
			URLs urls = URLs.paresUrl(url);
			LogUtils.i(urls.toString());
			// A "game" link opens GameDetailActivity with the full URL; a "tag" link opens
			// GameTypeActivity with the parsed name and id; any other type is ignored.
			if (("game").equals(urls.type)) {
				startActivity(GameDetailActivity.getIntent(context, "游戏详情", url, ""));
			}else if(("tag").equals(urls.type)){
				startActivity(GameTypeActivity.getIntent(context, urls.name, urls.id));
			}
		};
	};

}
