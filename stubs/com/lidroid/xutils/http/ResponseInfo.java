/* Replacement for xUtils 2 (not served): a successful answer; result is the body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
