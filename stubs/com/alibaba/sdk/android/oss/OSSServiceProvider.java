/* Replacement for Alibaba OSS 1.x (a cloud store): gives the one OSSService. */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
