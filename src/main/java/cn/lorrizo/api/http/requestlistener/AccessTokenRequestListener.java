/*
 * Turns a raw HTTP result into callback calls for the access-token request: status 200 goes to
 * onSuccess as a parsed JSON object, other statuses to onFail, exceptions straight through.
 */
package cn.lorrizo.api.http.requestlistener;

import android.util.Log;

import cn.lorrizo.api.http.Callback;
import cn.lorrizo.api.http.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequestListener implements RequestListener {
	private static final String TAG = "AccessTokenRequestListener";
	private Callback callback;
	public AccessTokenRequestListener(Callback cb) {
		this.callback = cb;
	}
	@Override
	public void onComplete(int statusCode, String response) {
		if(200 != statusCode) {
			callback.onFail(statusCode, response);
		} else {
			try {
				callback.onSuccess(new JSONObject(response));
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				callback.onFail(statusCode, response);
			}
		}
	}
	@Override
	public void onException(Throwable throwable) {
		callback.onException(throwable);
	}

}
