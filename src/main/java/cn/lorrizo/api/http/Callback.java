package cn.lorrizo.api.http;

/**
 * Result of a request: onSuccess gets the body (a String or, for the token call, a JSONObject),
 * onFail the status and body of any other reply, onException what stopped the request.
 */
public interface Callback {
	void onSuccess(Object response);
	void onFail(int statusCode, String response);
	void onException(Throwable throwable);
}
