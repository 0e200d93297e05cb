package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Cupid;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.Map;

/**
 * Posts a third-party sign-in and answers LoginActivity with a code made from the reply (Cupid):
 * a status other than "success" gives "validatelogin"; isnewuser 1 (no account yet: the nickname
 * screen makes it) gives "isnewuser"; otherwise "0" + needconfirmsync + needchildinfo, i.e.
 * "000", "001", "010" or "011". "000" becomes "sync" when the user id sent (the local user) is not
 * the reply's, i.e. the local user was taken into the account without asking.
 * "000"/"sync" store everything with Login_Async.saveLogin; "010"/"011" keep the reply's user id for the
 * sync dialog; "001" stores the user, so that the child added next goes to that account.
 * A null reply toasts and answers "", as Login_Async does.
 */
public class ThirdpartyLogin extends AsyncTask<String, Void, String> {

	DataListener listener;
	private Map map;
	private Context context;

	public ThirdpartyLogin(Context context, DataListener listener, Map map) {
		this.context = context;
		this.listener = listener;
		this.map = map;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.e("===ThirdpartyLogin===", params[0]);
		return HttpClientHelper.doPostSubmit(params[0], map);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		Log.e("====json===", "--->" + s);
		if (s == null) {
			ToastUtils.showLong("加载失败");
			listener.getData("");
			return;
		}
		Cupid cupid = Cupid.getObject(s);
		String code;
		if (cupid == null || !"success".equals(cupid.getStatus())) {
			code = "validatelogin";
		} else if (cupid.getIsnewuser() == 1) {
			code = "isnewuser";
		} else {
			code = "0" + (cupid.getNeedconfirmsync() == 1 ? "1" : "0") + (cupid.getNeedchildinfo() == 1 ? "1" : "0");
		}
		if (code.startsWith("01")) {
			//同步配置确认
			if (UserManager.getInstance().getUserId().equals("")) {
				UserManager.getInstance().setUserId(cupid.getUserid());
			} else {
				SPUtils.putString("existinguserid", cupid.getUserid());
			}
		} else if (code.equals("001")) {
			//补全宝宝信息
			UserManager.getInstance().setUserId(cupid.getUserid());
			UserManager.getInstance().setPhone(cupid.getPhone());
			UserManager.getInstance().setnickname(cupid.getNickname());
			UserManager.getInstance().setLoginState(context);
		} else if (code.equals("000")) {
			if (map.get("userid") != null && !map.get("userid").equals(cupid.getUserid())) {
				code = "sync";
			}
			Login_Async.saveLogin(context, cupid);
		}
		listener.getData(code);
	}
}
