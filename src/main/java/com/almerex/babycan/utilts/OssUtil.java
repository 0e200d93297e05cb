package com.almerex.babycan.utilts;

import android.os.Handler;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.util.UUID;

/**
 * Uploads a photo to the bucket "babycan-photo" on a worker thread. Success: what 2000 and then
 * what 2003, obj = the remote URL; failure: what 2002.
 */
public class OssUtil {

	public static void ossPhotoOrVideo(final Handler handler, final String localPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = upload("babycan-photo", localPath, ".jpg", "image/jpeg");
				if (url == null) {
					handler.sendEmptyMessage(2002);
				} else {
					handler.obtainMessage(2000, url).sendToTarget();
					handler.obtainMessage(2003, url).sendToTarget();
				}
			}
		}).start();
	}

	/** stores the file under a new unique key and returns its URL, null on any failure */
	static String upload(String bucketName, String localPath, String suffix, String contentType) {
		try {
			byte[] data = BitmapUtil.getBytes(localPath);
			if (data == null) {
				return null;
			}
			OSSService ossService = OSSServiceProvider.getService();
			OSSData ossData = ossService.getOssData(ossService.getOssBucket(bucketName), UUID.randomUUID().toString() + suffix);
			ossData.setData(data, contentType);
			ossData.upload();
			return ossData.getResourceURL();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
