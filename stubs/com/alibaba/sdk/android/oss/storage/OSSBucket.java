/* Replacement for Alibaba OSS 1.x (a cloud store): a bucket, known by its name. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	private final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}
}
