/*
 * Carries a report of a target by a user, with an integer reason, and toJson serializes the given
 * object with Gson, HTML escaping off.
 */
package com.almerex.babycan.requestBeans;

import com.google.gson.GsonBuilder;

public class ReportRequest {
public String targetid;
public String userid;
/**
 * reason is a primitive, so it always appears in the JSON, while null String fields are omitted.
 */
public int reason;
public  String targettype;
public ReportRequest(String targetid, String userid, int reason, String targettype) {
	this.targetid = targetid;
	this.userid = userid;
	this.reason = reason;
	this.targettype = targettype;
}
public String toJson(ReportRequest obj){
	GsonBuilder gson = new GsonBuilder();
	gson.disableHtmlEscaping();
	return gson.create().toJson(obj);
}
}
