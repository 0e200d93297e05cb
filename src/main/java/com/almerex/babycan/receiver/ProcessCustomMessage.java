/*
 * Turns a JSON push payload into a system notification for a logged-in user. processCustomMessage
 * parses the payload, picks a target screen from targettype and builds that screen's Intent.
 * sendToNotification then wraps the Intent in a PendingIntent, builds the Notification through
 * newNotification and posts it under a random id. Nothing is posted while no user is logged in,
 * and any JSON error, including a missing key, ends the call with nothing shown.
 */
package com.almerex.babycan.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.GameTypeActivity;
import com.almerex.babycan.manager.UserManager;

import java.util.Random;

import org.json.JSONObject;

public class ProcessCustomMessage {
		String TAG = ProcessCustomMessage.class.getSimpleName();
		public ProcessCustomMessage() {
		}

		/**
		 * Reads targettype, targetid, pushtitle and pushmessage before branching, so a payload
		 * lacking any one of them shows nothing, even for an unknown targettype. For example,
		 * targettype "game" with targetid "42" opens the game detail screen on the game URL with
		 * id=42 appended.
		 */
		public void processCustomMessage(Context context, String message){
			LogUtils.i("message==" + message);
			boolean isLogin = UserManager.getInstance().isLogin();
			if(isLogin){
				try {
						JSONObject obj = new JSONObject(message);
						String type = obj.getString("targettype");
						String targetid = obj.getString("targetid");
						String pushtitle = obj.getString("pushtitle");
						String pushmessage = obj.getString("pushmessage");
						Intent show = null;
						LogUtils.i("message==" + message);
						// Only "game", "tag" and "post" get a tap target. Any other targettype
						// still shows the notification, but with no tap intent.
						if("game".equals(type)){
							show  = GameDetailActivity.getIntent(context,"游戏详情", "http://wv.kidsapp.example/game.html?id=" + targetid,targetid,"push");
							// CLEAR_TOP finishes any activities above an existing copy of the
							// target in its task, and NEW_TASK lets the intent start an activity
							// from a context that need not be an Activity.
							show.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							sendToNotification(context,  pushtitle, pushmessage, show,null);
						}else if("tag".equals(type)){
							// The tag branch also needs tagettitle, and the post branch needs
							// timeorder; if that key is absent, getString throws and the catch
							// below drops the notification.
							String tagettitle = obj.getString("tagettitle");
							show  = GameTypeActivity.getIntent(context,tagettitle, "http://wv.kidsapp.example/tag.html?id=" + targetid,"push");
							show.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							sendToNotification(context,  pushtitle, pushmessage, show,null);
						}else if("post".equals(type)){
							String timeorder = obj.getString("timeorder");
							show  = ForumDetailActivity.getIntent(context, targetid,timeorder,"push");
							show.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							sendToNotification(context,  pushtitle, pushmessage, show,null);
						}else {
							sendToNotification(context,  pushtitle, pushmessage, null,null);
						}
						
					} catch (Exception e) {
					}
				
			}
			
		}
		/**
		 * Posts one notification; a null or empty title falls back to the app name, and a null
		 * show gives a notification with no tap action. Exceptions are printed, not rethrown.
		 */
		@SuppressWarnings("deprecation")
		private void sendToNotification(Context context,String tit, String message,Intent show,Class<?> cls){
			try {
				Log.d(TAG, "show Notification");
				
				String title =tit;
				if(TextUtils.isEmpty(tit))
					title = context.getResources().getString(R.string.app_name);
				// The random value is both the notification id, so a new push does not replace an
				// earlier one unless the ids collide, and the PendingIntent request code, which
				// keeps the intents of different pushes from matching and cancelling each other
				// under FLAG_CANCEL_CURRENT.
				int nid = new Random().nextInt();
				PendingIntent pi = show == null ? null : PendingIntent.getActivity(context, nid, show, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification notification = newNotification(context, title, message, pi);
				notification.icon = context.getApplicationInfo().icon;
				notification.tickerText = message;
				notification.when = System.currentTimeMillis();
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			    notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;
				
				// AUTO_CANCEL removes the notification when the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
	            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            notificationManager.notify(nid, notification);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Same steps as sendToNotification, except the title is always the app name and show must
		 * not be null; the notification is cancelled right after it is posted under the same id.
		 */
		@SuppressWarnings("deprecation")
		private void sendToNotificationAutoCancel(Context context,String message,Intent show,Class<?> cls){
			try {
				Log.d(TAG, "show Notification");
				
				String title = context.getResources().getString(R.string.app_name);
				int nid = new Random().nextInt();
				PendingIntent pi = PendingIntent.getActivity(context, nid, show, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification notification = newNotification(context, title, message, pi);
				notification.icon = context.getApplicationInfo().icon;
				notification.tickerText = message;
				notification.when = System.currentTimeMillis();
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			    notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;
				
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
	            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            notificationManager.notify(nid, notification);
	            notificationManager.cancel(nid);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Title, text and tap intent, which setLatestEventInfo (gone from the SDK) used to set. From
		// SDK 26 a notification shows only on a channel.
		@SuppressWarnings("deprecation")
		private Notification newNotification(Context context, String title, String message, PendingIntent pi) {
			Notification.Builder builder = new Notification.Builder(context).setContentTitle(title).setContentText(message).setContentIntent(pi);
			// Creating a channel whose id already exists only updates its name, so the user's
			// settings for the push channel survive this call on every notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
						new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("push");
			}
			return builder.build();
		}

}
