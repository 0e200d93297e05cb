/* Stand-in for ShareSDK (social sign-in and sharing, a cloud service): the name of the Wechat platform. */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
