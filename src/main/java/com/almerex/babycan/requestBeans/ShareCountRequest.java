package com.almerex.babycan.requestBeans;

/**
 * A share by a user; targetid is the tag, game or post shared.
 * The field names are the form fields sent.
 */
public class ShareCountRequest {
public String userid;
public String targetid;
public ShareCountRequest(String userid, String targetid) {
	this.userid = userid;
	this.targetid = targetid;
}
}
