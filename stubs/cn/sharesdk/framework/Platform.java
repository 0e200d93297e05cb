/* Stand-in for ShareSDK (social sign-in and sharing, a cloud service): a platform whose sign-in always succeeds for one user named after it. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.almerex.babycan.constant.Constant;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null, null, null, null);

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in and reports the user on the main thread: onComplete(this, ACTION_USER_INFOR, {id, nickname}); getDb()
	 * then gives id name + "-user" (e.g. "SinaWeibo-user"), name name + " user", icon Constant.server() + "/icon/" + name
	 * + "/40" (an address that ends in the picture's size), token "token-" + name, gender "m".
	 */
	public void showUser(String account) {
		db = new PlatformDb(name + "-user", name + " user", Constant.server() + "/icon/" + name + "/40", "token-" + name, "m");
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}

	/** forgets the signed-in user */
	public void removeAccount() {
		db = new PlatformDb(null, null, null, null, null);
	}
}
