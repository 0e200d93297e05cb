/*
 * Handles broadcasts by the CMD_ACTION code in their extras: a message payload is decoded as UTF-8
 * and handed to ProcessCustomMessage, and a client id goes to SPUtils under the key ClientID.
 * Other action codes are ignored.
 */
package com.almerex.babycan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;
import com.almerex.babycan.utilts.SPUtils;

import java.nio.charset.StandardCharsets;

/**
 * Receives Getui's broadcasts: a custom message becomes a notification, a client id is stored
 * where UserManager.getClientID reads it.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
			case PushConsts.GET_MSG_DATA:
				byte[] payload = bundle.getByteArray("payload");
				// A broadcast without payload bytes is dropped.
				if (payload != null) {
					new ProcessCustomMessage().processCustomMessage(context, new String(payload, StandardCharsets.UTF_8));
				}
				break;
			case PushConsts.GET_CLIENTID:
				SPUtils.putString("ClientID", bundle.getString("clientid"));
				break;
		}
	}
}
