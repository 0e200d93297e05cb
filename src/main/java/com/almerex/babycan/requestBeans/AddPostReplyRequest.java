/*
 * Holds the fields of a post reply and serializes them to JSON with Gson, using each public field
 * name as the key.
 */
package com.almerex.babycan.requestBeans;

import com.google.gson.GsonBuilder;

public class AddPostReplyRequest {
public String replycontent;
public String userid;
public String childid;
public String parentid;
public String postid;
public String videourl;
public String image1;
public String coverimageurl;
public AddPostReplyRequest(String replycontent, String userid, String childid, String parentid, String postid, String videourl, String image1, String coverimageurl) {
	this.replycontent = replycontent;
	this.userid = userid;
	this.childid = childid;
	this.parentid = parentid;
	this.postid = postid;
	this.videourl = videourl;
	this.image1 = image1;
	this.coverimageurl = coverimageurl;
}
/**
 * Serializes the obj argument rather than this instance. HTML escaping is off, so characters such
 * as = and & in URLs stay literal, and null fields are left out, as Gson does by default.
 */
public String toJson(AddPostReplyRequest obj){
	GsonBuilder gson = new GsonBuilder();
	gson.disableHtmlEscaping();
	return gson.create().toJson(obj);
}
}
