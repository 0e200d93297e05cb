package com.almerex.babycan.requestBeans;

/**
 * A user's feedback.
 * The field names are the form fields sent.
 */
public class FeedBackRequest {
public String userid;
public String content;
public FeedBackRequest(String userid, String content) {
	this.userid = userid;
	this.content = content;
}
}
