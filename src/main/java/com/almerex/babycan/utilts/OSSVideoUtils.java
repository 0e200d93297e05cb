package com.almerex.babycan.utilts;

import android.os.Handler;

/**
 * Uploads a video to the bucket "babycan-video" on a worker thread. Success: what 2001, obj = the
 * remote URL; failure: what 2002.
 */
public class OSSVideoUtils {

	public static void ossPhotoOrVideo2(final Handler handler, final String localPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = OssUtil.upload("babycan-video", localPath, ".mp4", "video/mp4");
				if (url == null) {
					handler.sendEmptyMessage(2002);
				} else {
					handler.obtainMessage(2001, url).sendToTarget();
				}
			}
		}).start();
	}
}
