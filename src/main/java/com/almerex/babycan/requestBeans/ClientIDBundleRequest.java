/*
 * Bundles a device token, device type, cid and user id into a request body that toJson turns into
 * a JSON object keyed by field name, with HTML escaping off.
 */
package com.almerex.babycan.requestBeans;

import com.google.gson.GsonBuilder;

public class ClientIDBundleRequest {
public String devicetoken;
public String devicetype;
public String cid;
public String userid;
public ClientIDBundleRequest(String devicetoken, String devicetype, String cid, String userid) {
	this.devicetoken = devicetoken;
	this.devicetype = devicetype;
	this.cid = cid;
	this.userid = userid;
}
public String toJson(ClientIDBundleRequest obj){
	GsonBuilder gson = new GsonBuilder();
	gson.disableHtmlEscaping();
	return gson.create().toJson(obj);
}
}
