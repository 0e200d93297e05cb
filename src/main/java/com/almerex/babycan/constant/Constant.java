package com.almerex.babycan.constant;

public class Constant {

	/** path of the picture the share sheet attaches (StartActivity sets it) */
	public static String SHARE_IMAGE;

	/** the app's server: the system property app.server, e.g. http://127.0.0.1:8080 */
	public static String server() {
		return System.getProperty("app.server", "http://127.0.0.1:8080");
	}

	/** an address of the code (http://host/path?query) sent to the server that app.server names */
	public static String url(String url) {
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server() + (path < 0 ? "/" : url.substring(path));
	}
}
