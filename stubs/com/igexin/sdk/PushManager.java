/* Stand-in for Getui push (a cloud service): gives this install a client id and announces it as a broadcast. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/** the id is a random UUID kept in SharedPreferences "getui"; it is sent as a GET_CLIENTID broadcast */
	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String clientid = sp.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString();
			sp.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent(PushConsts.ACTION_PUSH).setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}

	/** null until initialize has run on this install */
	public String getClientid(Context context) {
		return context.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientid", null);
	}
}
