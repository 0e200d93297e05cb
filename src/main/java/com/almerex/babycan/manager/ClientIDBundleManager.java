/*
 * Binds this device's push client ID to the signed-in user on the server. clientBundle reads the
 * ID from the push SDK, packs it with the platform string and the stored user ID into a request,
 * and posts it asynchronously; the outcome only reaches the log or a toast, and nothing is
 * returned to the caller.
 */
package com.almerex.babycan.manager;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.requestBeans.ClientIDBundleRequest;
import com.almerex.babycan.utilts.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientIDBundleManager {

    public static void clientBundle(Context cxt) {

        String clientID = PushManager.getInstance().getClientid(cxt);
        // The client ID fills two of the request's fields, and the user ID is whatever UserManager
        // holds at the moment of the call.
        ClientIDBundleRequest request = new ClientIDBundleRequest(clientID, "android", clientID, UserManager.getInstance().getUserId());

        HttpPostAPI.clientBundleUserId(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // getString throws JSONException when "result" is absent, which lands in the
                    // catch below; any value other than "success" is ignored without a log line.
                    String result = jsonObject.getString("result");

                    if ("success".equals(result)) {
                        LogUtils.d("clientID 绑定成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showLong(R.string.noNetwork);
            }
        });

    }
}
