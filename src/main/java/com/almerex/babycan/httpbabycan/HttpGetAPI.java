package com.almerex.babycan.httpbabycan;

import android.content.Context;

import com.almerex.babycan.constant.Constant;
import com.almerex.babycan.manager.UserManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * GET calls: method m asks Constant.server() + "/" + m, its values as query parameters; the callback answers on the
 * main thread.
 */
public class HttpGetAPI {

	public static void getForumList(String userid, RequestCallBack<String> callBack) {
		get("getForumList", callBack, "userid", userid);
	}

	public static void getForumDetail(String userid, String postid, RequestCallBack<String> callBack) {
		get("getForumDetail", callBack, "userid", userid, "postid", postid);
	}

	/** isfavorite is judged for the current child. */
	public static void getGameDetail(String userid, String gameid, RequestCallBack<String> callBack) {
		get("getGameDetail", callBack, "userid", userid, "gameid", gameid, "childid", UserManager.getInstance().getCurrentchildid());
	}

	/** The reply is a bare number: the count of unread notifications. */
	public static void getUnreadNotif(String userid, RequestCallBack<String> callBack) {
		get("getUnreadNotif", callBack, "userid", userid);
	}

	/** Tags and categories changed since the last sync time (SP lasttime). */
	public static void getDeltaData(String userid, RequestCallBack<String> callBack) {
		get("getDeltaData", callBack, "userid", userid, "lastupdatetime", UserManager.getInstance().getLastTime());
	}

	public static void getHomePage(String userid, RequestCallBack<String> callBack) {
		get("getHomePage", callBack, "userid", userid);
	}

	public static void getUpdate(Context context, RequestCallBack<String> callBack) {
		get("getUpdate", callBack);
	}

	/** values: name, value, name, value, ... */
	private static void get(String method, RequestCallBack<String> callBack, String... values) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < values.length; i += 2) {
			params.addQueryStringParameter(values[i], values[i + 1]);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Constant.server() + "/" + method, params, callBack);
	}
}
