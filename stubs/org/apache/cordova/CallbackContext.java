/* Stand-in for Apache Cordova (a hybrid-app host): where a plug-in reports back to the page. */
package org.apache.cordova;

public class CallbackContext {

	private String message;
	private boolean error;

	public void success(String message) {
		this.message = message;
		error = false;
	}

	public void error(String message) {
		this.message = message;
		error = true;
	}

	/** the last message reported (Cordova hands it to the page's JavaScript) */
	public String getMessage() {
		return message;
	}

	/** whether the last report went to the page's error callback */
	public boolean isError() {
		return error;
	}
}
