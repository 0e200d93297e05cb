package cn.lorrizo.api;

import android.os.Bundle;

import cn.lorrizo.api.http.Callback;
import cn.lorrizo.api.http.HttpHelper;
import cn.lorrizo.api.http.requestlistener.AccessTokenRequestListener;

public final class EmpAPI {
	private EmpAPI() {}
	/**
	 * 以 client_credentials 方式获取访问令牌(access token)。
	 * @param appId [必选项] 应用的Id。
	 * @param appSecret [必选项] 应用密钥（<i>即app_secret</i>）。
	 * @param scope [可选项] 应用权限范围。
	 * @param state [可选项] 用于标识请求与回调的状态。
	 * @param callback 回调处理器。
	 */
	public static void getAccessToken(String appId, String appSecret,
			String scope, String state, Callback callback) {
		// Null scope or state is left out of the request rather than sent empty.
		Bundle params = new Bundle();
		params.putString("app_id", appId);
        params.putString("app_secret", appSecret);
        params.putString("grant_type", "client_credentials");
        if(scope != null) {
        	params.putString("scope", scope);
        }
        if(state != null) {
        	params.putString("state", state);
        }
        // The response is parsed as JSON by AccessTokenRequestListener.
        HttpHelper.doPost("https://oauth.api.189.cn/emp/oauth2/v2/access_token", null, params,
        		new AccessTokenRequestListener(callback));
	}
}
