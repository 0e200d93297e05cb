/* Replacement for Alibaba OSS 1.x (a cloud store): an object; upload() stores it on the replacement server (Constant.server() + "/oss/" + bucket + "/" + key), which serves it back there. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.almerex.babycan.constant.Constant;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {

	private final OSSBucket bucket;
	private final String objectKey;
	private byte[] data;
	private String type;

	public OSSData(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setData(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	/** PUTs the data with Content-Type = type; an answer other than 2xx or an IO error throws */
	public void upload() throws OSSException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL()).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data);
			}
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code / 100 != 2) {
				throw new OSSException("upload failed: HTTP " + code);
			}
		} catch (IOException e) {
			throw new OSSException(e.toString());
		}
	}

	/** the object's URL */
	public String getResourceURL() {
		return Constant.server() + "/oss/" + bucket.getBucketName() + "/" + objectKey;
	}
}
