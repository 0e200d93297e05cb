/* Replacement for Alibaba OSS 1.x (a cloud store): names buckets and objects; needs no set-up, the store is the replacement server. */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {

	OSSService() {
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSData getOssData(OSSBucket bucket, String objectKey) {
		return new OSSData(bucket, objectKey);
	}
}
