package com.almerex.babycan.requestBeans;

/**
 * A post acted on by a user (like, unlike, delete).
 * The field names are the form fields sent.
 */
public class DeletePostsRequest {
public String userid;
public String postid;
public DeletePostsRequest(String userid, String postid) {
	this.userid = userid;
	this.postid = postid;
}
}
