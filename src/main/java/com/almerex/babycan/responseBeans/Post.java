/*
 * Value object for one post, with a getter for each field and no setters; postid is a long, while
 * every count and flag is kept as a String. Being Serializable, it is written whole into fragment
 * arguments, so any field added must be serializable too: all present fields are String or long.
 */
package com.almerex.babycan.responseBeans;

import java.io.Serializable;

/**
 * A post in the user's lists (my posts, my replies, favourites, home page). Serializable: it
 * travels in fragment arguments.
 */
public class Post implements Serializable {
	/**
	 * A primitive long: unlike the String fields it can never be null and is 0 unless set.
	 */
	private long postid;
	private String timeorder;
	private String title;
	/**
	 * isessence, isrecommended and istop are flags held as text, so they are compared as strings,
	 * such as against "1".
	 */
	private String isessence;
	private String isrecommended;
	private String istop;
	private String created_at;
	private String updated_at;
	/**
	 * The four counts are strings too; parse them before any arithmetic.
	 */
	private String viewcount;
	private String commentcount;
	private String sharecount;
	private String likecount;
	private String avatarurl;
	private String usernick;
	private String hasmedia;
	/**
	 * hasmedia and hasvideo are text flags; of the images, only image1 is held here.
	 */
	private String hasvideo;
	private String videourl;
	private String image1;
	private String homepageorder;
	private String homepageposter;

	public long getPostid() {
		return postid;
	}

	public String getTimeorder() {
		return timeorder;
	}

	public String getTitle() {
		return title;
	}

	public String getIsessence() {
		return isessence;
	}

	public String getIsrecommended() {
		return isrecommended;
	}

	public String getIstop() {
		return istop;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getViewcount() {
		return viewcount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getSharecount() {
		return sharecount;
	}

	public String getLikecount() {
		return likecount;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public String getUsernick() {
		return usernick;
	}

	public String getHasmedia() {
		return hasmedia;
	}

	public String getHasvideo() {
		return hasvideo;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getImage1() {
		return image1;
	}

	public String getHomepageorder() {
		return homepageorder;
	}

	public String getHomepageposter() {
		return homepageposter;
	}
}
