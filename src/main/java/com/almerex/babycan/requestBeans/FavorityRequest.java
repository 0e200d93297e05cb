package com.almerex.babycan.requestBeans;

/**
 * A post added to or removed from a child's favourites.
 * The field names are the form fields sent.
 */
public class FavorityRequest {
public String userid;
public String childid;
public String postid;
public FavorityRequest(String userid, String childid, String postid) {
	this.userid = userid;
	this.childid = childid;
	this.postid = postid;
}
}
