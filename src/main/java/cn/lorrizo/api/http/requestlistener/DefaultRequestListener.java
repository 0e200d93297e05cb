/*
 * Forwards an HTTP result to a callback: status 200 passes the raw response string to onSuccess,
 * any other status goes to onFail.
 */
package cn.lorrizo.api.http.requestlistener;

import cn.lorrizo.api.http.Callback;
import cn.lorrizo.api.http.RequestListener;

public class DefaultRequestListener implements RequestListener {
	public DefaultRequestListener(Callback c) {
		callback = c;
	}
	private Callback callback;
	@Override
	public void onComplete(int statusCode, String response) {
		if(200 == statusCode) {
			callback.onSuccess(response);
		} else {
			callback.onFail(statusCode, response);
		}
	}
	@Override
	public void onException(Throwable throwable) {
		callback.onException(throwable);
	}

}
