/* Stand-in for ShareSDK (social sign-in and sharing, a cloud service): the name of the QQ platform. */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
