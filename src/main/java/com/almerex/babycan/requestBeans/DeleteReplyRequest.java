package com.almerex.babycan.requestBeans;

/**
 * A reply acted on by a user (like, unlike, delete).
 * The field names are the form fields sent.
 */
public class DeleteReplyRequest {
public String userid;
public String postreplyid;
public DeleteReplyRequest(String userid, String postreplyid) {
	this.userid = userid;
	this.postreplyid = postreplyid;
}
}
