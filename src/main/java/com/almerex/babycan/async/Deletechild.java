/*
 * Posts a delete request for one child. When the reply's status is "success" it removes that child
 * from the local database and reports "dele"; a refused, null or unparsable reply reports "fail".
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.responseBeans.Children;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Deletechild extends AsyncTask<String, Void, String> {

    DataListener listener;
    private Map map;
    private Context context;


    public Deletechild(Context context, DataListener listener, Map map) {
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
                    Children children = new Children();
                    // The map must hold childid as a String of digits: a non-String value throws
                    // ClassCastException, a non-numeric one NumberFormatException. Only the id is
                    // set on the Children object passed to deleteObj.
                    children.setChildid(Long.valueOf((String) map.get("childid")));
                    DbUtil.deleteObj(context, children);
                    // The local row is removed only after the server confirms, so any failure
                    // leaves it in place.
                    listener.getData("dele");
                } else {
                    listener.getData("fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or has no status fails as well.
                listener.getData("fail");
            }
        } else {
            listener.getData("fail");
        }
    }
}
