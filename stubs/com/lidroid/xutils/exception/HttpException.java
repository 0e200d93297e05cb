/* Replacement for xUtils 2 (not served): the failure that RequestCallBack.onFailure receives. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
