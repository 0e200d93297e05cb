package com.almerex.babycan.responseBeans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * The reply of login, sync, third-party login and the create-user/child calls: the flags, the user,
 * the children, the tag data and the current child.
 */
public class Cupid {
	private String status;
	private int isnewuser;
	private int needconfirmsync;
	private int needchildinfo;
	private String userid;
	private String phone;
	private String nickname;
	private List<Children> children;
	private List<Tagcategory> tagcategory;
	private List<Tag> tags;
	private String currentchildid;
	private String currentchildnickname;
	private String currentchildbirthday;
	/** spelled as the reply key */
	private String currentchildgendar;
	private String currentchildavatarurl;

	public String getStatus() {
		return status;
	}

	public int getIsnewuser() {
		return isnewuser;
	}

	public int getNeedconfirmsync() {
		return needconfirmsync;
	}

	public int getNeedchildinfo() {
		return needchildinfo;
	}

	public String getUserid() {
		return userid;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public List<Children> getChildren() {
		return children;
	}

	public List<Tagcategory> getTagcategory() {
		return tagcategory;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public String getCurrentchildid() {
		return currentchildid;
	}

	public String getCurrentchildnickname() {
		return currentchildnickname;
	}

	public String getCurrentchildbirthday() {
		return currentchildbirthday;
	}

	public String getCurrentchildgendar() {
		return currentchildgendar;
	}

	public String getCurrentchildavatarurl() {
		return currentchildavatarurl;
	}

	/** The reply parsed; null when there is none, the body is empty, or it is not JSON. */
	public static Cupid getObject(String json) {
		try {
			return new Gson().fromJson(json, Cupid.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
