/*
 * Posts the form map in the background. When the reply's status is "success" it deletes the
 * matching child rows from the Children table of the dbuser.db database, opened through DbUtils,
 * and then reports "dele". A refused or unparsable reply reports "fail"; a null reply calls
 * nothing.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.lidroid.xutils.DbUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetParentavatar extends AsyncTask<String, Void, String> {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    DataListener listener;
    private Map map;
    private DbUtils dbUtils;

    private SQLiteDatabase dbuser;

    public SetParentavatar(Context context, DataListener listener, Map map) {
        this.context = context;
        this.listener = listener;
        this.map = map;
        // The prefs and editor are set up but not used in this class.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // 创建数据库对象
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName("dbuser.db"); // 可选(默认:"xUtils.db")
        // The database config and DbUtils instance are set up in the constructor, before the task
        // runs.
        dbUtils = DbUtils.create(config);
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        // With a null reply the listener is never called.
        if (s != null) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                // The map must hold childid whose toString is numeric; Long.valueOf throws
                // NumberFormatException otherwise, which the JSONException catch below does not
                // handle. Rows are matched on the babyid column.
                if ("success".equals(jsonObject.getString("status"))) {

                    /**
                     * 使用xUtils对数据仓库进行删除操作。
                     */

                    dbuser = dbUtils.getDatabase(); //获得数据库
// 普通sql
                    dbuser.execSQL("delete from Children where babyid = ?", new Long[]{Long.valueOf(map.get("childid").toString())});

                    // "dele" is reported right after the delete statement runs.
                    listener.getData("dele");
                } else {
                    listener.getData("fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or has no status fails as well.
                listener.getData("fail");
            }
        }
    }
}
