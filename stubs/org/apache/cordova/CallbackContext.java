/* Stand-in for Apache Cordova (a hybrid-app host): where a plug-in reports back to the page. */
package org.apache.cordova;

public class CallbackContext {

	private String message;

	public void success(String message) {
		this.message = message;
	}

	/** the last message reported (stand-in detail: Cordova hands it to the page's JavaScript) */
	public String getMessage() {
		return message;
	}
}
