/* Stand-in for ShareSDK (social sign-in and sharing, a cloud service): the name of the SinaWeibo platform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
