/*
 * Posts a new nickname in the background. On a "success" status it stores the map's usernickname
 * value in UserManager and reports "success"; otherwise it reports the server message.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.manager.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Setusernick extends AsyncTask<String, Void, String> {

    private Context context;
    DataListener listener;
    private Map map;

    public Setusernick(Context context, DataListener listener, Map map) {
        this.context = context;
        this.listener = listener;
        this.map = map;
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        if (s != null) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                if ("success".equals(jsonObject.getString("status"))) {
                    Log.e("==setusernickname==", map.get("usernickname").toString());
                    // The saved name comes from the sent map, not from the reply, so the map must
                    // hold usernickname or toString throws NullPointerException.
                    UserManager.getInstance().setnickname(map.get("usernickname").toString());
                    listener.getData("success");

                } else {
                    // optString gives an empty string when message is absent, so a refusal may
                    // report "".
                    listener.getData(jsonObject.optString("message"));

                }

            } catch (JSONException e) {
                // A non-JSON reply, or one without status, calls nothing, and so does a null
                // reply.
                e.printStackTrace();
            }
        }
    }
}
