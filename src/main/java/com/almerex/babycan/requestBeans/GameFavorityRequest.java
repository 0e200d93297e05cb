package com.almerex.babycan.requestBeans;

/**
 * A game added to or removed from a child's favourites.
 * The field names are the form fields sent.
 */
public class GameFavorityRequest {
public String gameid;
public String userid;
public String childid;
public GameFavorityRequest(String gameid, String userid, String childid) {
	this.gameid = gameid;
	this.userid = userid;
	this.childid = childid;
}
}
