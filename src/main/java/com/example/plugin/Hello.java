/*
 * Uploads data sent from a Cordova app's JavaScript side to an OSS bucket. execute reads one JSON
 * string argument holding Base64 content, a content type and a remote object name, keeps them in
 * fields, decodes the content, gets the OSS service and bucket, uploads, and reports the outcome
 * through the callback context.
 */
package com.example.plugin;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.UnsupportedEncodingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hello extends CordovaPlugin {
    static final String accessKey = "YOUR_ACCESS_KEY_ID";			//Access Key ID
    static final String screctKey = "YOUR_ACCESS_KEY_SECRET";  //Access Key Secret
    private OSSService ossService;
    private OSSBucket bucket;
    private static String TAG = "GetAndUploadFileDemo";
    private String datacontent;
    private String datatype;
    private String remotepath;


    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // 取出传进来的参数
        try {
            // The first array element must itself be JSON text; getString throws JSONException if
            // any of the three keys is missing, and that exception leaves execute instead of
            // reaching the callback.
            JSONObject j=new JSONObject(data.getString(0)); //json格式
            if(j != null){
                datacontent = j.getString("data");
                datatype = j.getString("datatype");
                remotepath = j.getString("remotepath");
            }
            String dataStr = this.datacontent;
            byte[] datas = dataStr.getBytes();
            // the incoming data is Base64-encoded
            datas = Base64.decode(dataStr);

            ossService = OSSServiceProvider.getService();
            bucket = ossService.getOssBucket("babycan-official-video");
            // the second parameter is the object name on the remote OSS
            OSSData ossData = ossService.getOssData(bucket,remotepath);
            
			ossData.setData(datas, datatype);

			ossData.upload();
            Log.d(TAG, "upload finish!");
            callbackContext.success("upload finish!");

        } catch (OSSException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
        // Any action name is accepted; returning true tells Cordova it was handled.
        return true;
    }
}
