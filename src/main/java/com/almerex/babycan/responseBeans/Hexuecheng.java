/*
 * Read-only holder of the user page: three fields with getters only, one of them the nested User,
 * whose score and flags are kept as strings rather than numbers.
 */
package com.almerex.babycan.responseBeans;

import java.util.List;

/**
 * The user page: the parent, the unread flag and the children.
 */
public class Hexuecheng {
	private User user;
	private Notification notification;
	private List<Children> children;

	public User getUser() {
		return user;
	}

	public Notification getNotification() {
		return notification;
	}

	public List<Children> getChildren() {
		return children;
	}

	/**
	 * Every User field is a String, score included, so callers must parse a number themselves
	 * before using it.
	 */
	public static class User {
		private String avatarurl;
		private String score;
		private String nickname;
		/** "1" once the nickname has been changed */
		private String nicknamecount;
		private String current_selected_childid;

		public String getAvatarurl() {
			return avatarurl;
		}

		public String getScore() {
			return score;
		}

		public String getNickname() {
			return nickname;
		}

		public String getNicknamecount() {
			return nicknamecount;
		}

		public String getCurrent_selected_childid() {
			return current_selected_childid;
		}
	}
}
