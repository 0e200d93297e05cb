/*
 * Maps a child record to the xUtils database table Children, with one column per field and plain
 * accessors; Serializable lets it be written with Java serialization, for example into an Intent
 * extra.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="Children")
public class Children implements Serializable {
	/**
	 * The id is not auto-incremented, so childid must be set before saving, since the database
	 * will not generate it.
	 */
	@Id(column = "childid")
	@NoAutoIncrement
	private long childid;
	@Column(column ="nickname")
	private String nickname;
	@Column(column ="avatarurl")
	private String avatarurl;
	/**
	 * ischecked is text rather than a boolean, so callers compare its string value.
	 */
	@Column(column ="ischecked")
	private String ischecked;
	public String getIschecked() {
		return ischecked;
	}

	public void setIschecked(String ischecked) {
		this.ischecked = ischecked;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public long getChildid() {
		return childid;
	}

	public void setChildid(long childid) {
		this.childid = childid;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getGendar() {
		return gendar;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Column(column ="gendar")
	private String gendar;
	@Column(column ="birthday")
	private String birthday;

	/**
	 * Prints every field, with the String values quoted, for logging.
	 */
	@Override
	public String toString() {
		return "Children{" +
				"childid=" + childid +
				", nickname='" + nickname + '\'' +
				", avatarurl='" + avatarurl + '\'' +
				", ischecked='" + ischecked + '\'' +
				", gendar='" + gendar + '\'' +
				", birthday='" + birthday + '\'' +
				'}';
	}
}
