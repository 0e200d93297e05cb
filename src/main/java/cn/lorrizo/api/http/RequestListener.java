package cn.lorrizo.api.http;

/**
 * Answer of HttpHelper: the status and body of any reply, or the exception that stopped it.
 */
public interface RequestListener {
	void onComplete(int statusCode, String response);
	void onException(Throwable throwable);
}
