package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.SPUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a child's new or changed data (updateChild30, createchild36) and answers "success" when
 * the reply's status is "success", otherwise (null reply included) "fail". An edit of the current
 * child is also written to its stored keys, from the request map.
 */
public class UpdateChild extends AsyncTask<String, Void, String> {

	DataListener listener;
	private Map map;
	private Context context;

	public UpdateChild(Context context, DataListener listener, Map map) {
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
		try {
			if (s != null && "success".equals(new JSONObject(s).optString("status"))) {
				if (UserManager.getInstance().getCurrentchildid().equals(map.get("childid"))) {
					SPUtils.putString("currentchildnickname", (String) map.get("nickname"));
					SPUtils.putString("currentchildbirthday", (String) map.get("birthday"));
					SPUtils.putString("currentchildgender", (String) map.get("gendar"));
				}
				listener.getData("success");
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.getData("fail");
	}
}
