/*
 * Sends each POST as form fields flattened from an object by Gson. A request bean gives one field
 * per member, and the userid-only calls pass a one-entry map, which Gson turns into an object with
 * the single key userid. Every public method only names the endpoint and hands its object and
 * callback to post, so a new endpoint takes one line.
 */
package com.almerex.babycan.httpbabycan;

import com.almerex.babycan.constant.Constant;
import com.almerex.babycan.requestBeans.AddPost;
import com.almerex.babycan.requestBeans.AddPostReplyRequest;
import com.almerex.babycan.requestBeans.ClientIDBundleRequest;
import com.almerex.babycan.requestBeans.DeletePostsRequest;
import com.almerex.babycan.requestBeans.DeleteReplyRequest;
import com.almerex.babycan.requestBeans.FavorityRequest;
import com.almerex.babycan.requestBeans.FeedBackRequest;
import com.almerex.babycan.requestBeans.GameFavorityRequest;
import com.almerex.babycan.requestBeans.IsNew;
import com.almerex.babycan.requestBeans.ReportRequest;
import com.almerex.babycan.requestBeans.ShareCountRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Collections;
import java.util.Map;

/**
 * POST calls: method m posts to Constant.server() + "/" + m the request bean's fields as form fields (null fields
 * left out); the callback answers on the main thread.
 */
public class HttpPostAPI {

	/** The reply's key is "result", not "status". */
	public static void clientBundleUserId(ClientIDBundleRequest request, RequestCallBack<String> callBack) {
		// The form field names are the names Gson gives the members of ClientIDBundleRequest.
		post("clientBundleUserId", request, callBack);
	}

	public static void clearNotif(String userid, RequestCallBack<String> callBack) {
		// singletonMap serialises to an object with one key, so the form has a single field named
		// userid.
		post("clearNotif", Collections.singletonMap("userid", userid), callBack);
	}

	/** The reply is a bare "success". */
	public static void markNotifo(String userid, RequestCallBack<String> callBack) {
		post("markNotifo", Collections.singletonMap("userid", userid), callBack);
	}

	public static void checkQiandao(String userid, RequestCallBack<String> callBack) {
		post("checkQiandao", Collections.singletonMap("userid", userid), callBack);
	}

	public static void report(ReportRequest request, RequestCallBack<String> callBack) {
		post("report", request, callBack);
	}

	public static void tagchange(IsNew request, RequestCallBack<String> callBack) {
		post("tagchange", request, callBack);
	}

	public static void tagShare(ShareCountRequest request, RequestCallBack<String> callBack) {
		post("tagShare", request, callBack);
	}

	public static void gameShare(ShareCountRequest request, RequestCallBack<String> callBack) {
		post("gameShare", request, callBack);
	}

	public static void postShare(ShareCountRequest request, RequestCallBack<String> callBack) {
		post("postShare", request, callBack);
	}

	public static void addGameFavority(GameFavorityRequest request, RequestCallBack<String> callBack) {
		post("addGameFavority", request, callBack);
	}

	public static void removeGameFavority(GameFavorityRequest request, RequestCallBack<String> callBack) {
		post("removeGameFavority", request, callBack);
	}

	/**
	 * FavorityRequest sends userid, childid and postid for both adding and removing.
	 */
	public static void addFavority(FavorityRequest request, RequestCallBack<String> callBack) {
		post("addFavority", request, callBack);
	}

	public static void removeFavoity(FavorityRequest request, RequestCallBack<String> callBack) {
		post("removeFavoity", request, callBack);
	}

	/**
	 * One DeletePostsRequest body, userid and postid, serves like, unlike and delete; only the
	 * endpoint name differs.
	 */
	public static void addLikePost(DeletePostsRequest request, RequestCallBack<String> callBack) {
		post("addLikePost", request, callBack);
	}

	public static void removeLikePost(DeletePostsRequest request, RequestCallBack<String> callBack) {
		post("removeLikePost", request, callBack);
	}

	public static void deletePost(DeletePostsRequest request, RequestCallBack<String> callBack) {
		post("deletePost", request, callBack);
	}

	/**
	 * Like addLikePost but keyed by postreplyid instead of postid; the same body serves unlike and
	 * delete.
	 */
	public static void addLikeReply(DeleteReplyRequest request, RequestCallBack<String> callBack) {
		post("addLikeReply", request, callBack);
	}

	public static void removeLikeReply(DeleteReplyRequest request, RequestCallBack<String> callBack) {
		post("removeLikeReply", request, callBack);
	}

	public static void deleteReply(DeleteReplyRequest request, RequestCallBack<String> callBack) {
		post("deleteReply", request, callBack);
	}

	/**
	 * AddPost's fifteen members become fifteen form fields, or fewer, since a null member such as
	 * an unused image slot is left out.
	 */
	public static void addPost(AddPost request, RequestCallBack<String> callBack) {
		post("addPost", request, callBack);
	}

	public static void addPostReply(AddPostReplyRequest request, RequestCallBack<String> callBack) {
		post("addPostReply", request, callBack);
	}

	/**
	 * FeedBackRequest gives two form fields, userid and content.
	 */
	public static void feedBack(FeedBackRequest request, RequestCallBack<String> callBack) {
		post("feedBack", request, callBack);
	}

	/** Every field of the request (its JSON members, as strings) becomes a form field of the same name. */
	private static void post(String method, Object request, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// request must not be null: Gson turns null into JsonNull, and getAsJsonObject then
		// throws.
		for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(request).getAsJsonObject().entrySet()) {
			// Null members never reach here, as Gson leaves them out of the tree; a number member
			// 7 gives "7", but a nested object or array would make getAsString throw.
			params.addBodyParameter(field.getKey(), field.getValue().getAsString());
		}
		// A new HttpUtils for each call; the endpoint is Constant.server(), then "/" and the
		// method name, so the system property app.server moves every call at once.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.server() + "/" + method, params, callBack);
	}
}
