package com.almerex.babycan.responseBeans;

/**
 * One notification: action "1" new replies to your topic, "2" a reply to your comment, "3" a like
 * on your topic, else a like on your comment.
 */
public class MyNotification {
	private String targetid;
	private String timeorder;
	private String action;
	private String targettitle;
	private String usernames;
	private String count;
	private String updated_at;

	public String getTargetid() {
		return targetid;
	}

	public String getTimeorder() {
		return timeorder;
	}

	public String getAction() {
		return action;
	}

	public String getTargettitle() {
		return targettitle;
	}

	public String getUsernames() {
		return usernames;
	}

	public String getCount() {
		return count;
	}

	public String getUpdated_at() {
		return updated_at;
	}
}
