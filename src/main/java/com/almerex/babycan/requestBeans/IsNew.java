package com.almerex.babycan.requestBeans;

/**
 * A tag the user has opened, so that it is no longer marked new.
 * The field names are the form fields sent.
 */
public class IsNew {
public String userid;
public String tagid;
public IsNew(String userid, String tagid) {
	this.userid = userid;
	this.tagid = tagid;
}
}
