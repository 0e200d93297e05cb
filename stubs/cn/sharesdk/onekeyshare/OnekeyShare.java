/* Stand-in for ShareSDK's OnekeyShare (the share sheet of a cloud service): takes what to share; show() shares nothing and, with no callback set by the app, shows nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setPlatform(String platform) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
	}
}
