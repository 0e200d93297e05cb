/* Replacement for Alibaba OSS 1.x (a cloud store): a failed upload. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}
}
