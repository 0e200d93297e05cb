/* Stand-in for Apache Cordova (a hybrid-app host): the plug-in base class; the host calls execute. */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	/** answers whether the action is known */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
