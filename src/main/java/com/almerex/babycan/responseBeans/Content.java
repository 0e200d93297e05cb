/*
 * Describes one content item and its counters, mapped to the xUtils table Content with contentid
 * as a supplied, not generated, key. Every column field has a plain getter and setter with no
 * checks. Beyond the columns it carries values, a list of Evalue objects. The class implements
 * Serializable, so it can be written with Java serialization.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name="Content")
public class Content implements Serializable {

	/**
	 * contentid is the primary key and must be set before saving, as the database will not assign
	 * it.
	 */
	@Id(column = "contentid")
	@NoAutoIncrement
	private long  contentid;
	@Column(column ="title")
	private String title;
	/**
	 * commentcount is a long while the other counters are ints, which hold at most 2,147,483,647.
	 */
	@Column(column ="commentcount")
	private long commentcount;
	@Column(column ="likecount")
	private int likecount;
	@Column(column ="favoritecount")
	private int favoritecount;
	@Column(column ="sharecount")
	private int sharecount;
	@Column(column ="animationurl")
	private String animationurl;
	/**
	 * The three cover images are separate columns rather than a list; each stays null until set.
	 */
	@Column(column ="coverimage_1")
	private String coverimage_1;
	@Column(column ="coverimage_2")
	private String coverimage_2;
	@Column(column ="coverimage_3")
	private String coverimage_3;
	/**
	 * Plain text columns; this class neither parses nor validates them.
	 */
	@Column(column ="property_1")
	private String property_1;
	@Column(column ="property_3")	
	private String property_3;
	@Column(column ="property_4")
	private String property_4;
	@Column(column ="property_5")
	private String property_5;
	private List<Evalue> values;
    /**
     * The is-flags are kept as Strings, so tests on them compare text.
     */
    @Column(column ="islike")
	private String islike;
	 @Column(column ="isnew")
	private String isnew;
	 @Column(column ="israted")
	private String israted;
	@Column(column ="isfavorite")
	private String isfavorite;
	public String getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(String isfavorite) {
		this.isfavorite = isfavorite;
	}

	public String getIslike() {
		return islike;
	}

	public void setIslike(String islike) {
		this.islike = islike;
	}

	public String getIsrated() {
		return israted;
	}

	public void setIsrated(String israted) {
		this.israted = israted;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public List<Evalue> getValues() {
		return values;
	}

	public void setValues(List<Evalue> values) {
		this.values = values;
	}
	public long getContentid() {
		return contentid;
	}

	public void setContentid(long contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(long commentcount) {
		this.commentcount = commentcount;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getFavoritecount() {
		return favoritecount;
	}

	public void setFavoritecount(int favoritecount) {
		this.favoritecount = favoritecount;
	}

	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public String getAnimationurl() {
		return animationurl;
	}

	public void setAnimationurl(String animationurl) {
		this.animationurl = animationurl;
	}

	public String getCoverimage_1() {
		return coverimage_1;
	}

	public void setCoverimage_1(String coverimage_1) {
		this.coverimage_1 = coverimage_1;
	}

	public String getCoverimage_2() {
		return coverimage_2;
	}

	public void setCoverimage_2(String coverimage_2) {
		this.coverimage_2 = coverimage_2;
	}

	public String getCoverimage_3() {
		return coverimage_3;
	}

	public void setCoverimage_3(String coverimage_3) {
		this.coverimage_3 = coverimage_3;
	}

	public String getProperty_1() {
		return property_1;
	}

	public void setProperty_1(String property_1) {
		this.property_1 = property_1;
	}

	public String getProperty_3() {
		return property_3;
	}

	public void setProperty_3(String property_3) {
		this.property_3 = property_3;
	}

	public String getProperty_4() {
		return property_4;
	}

	public void setProperty_4(String property_4) {
		this.property_4 = property_4;
	}

	public String getProperty_5() {
		return property_5;
	}

	public void setProperty_5(String property_5) {
		this.property_5 = property_5;
	}

	public String getDeleted_at() {
		return deleted_at;
	}

	public void setDeleted_at(String deleted_at) {
		this.deleted_at = deleted_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * Unlike the is-flags, ispublic is an int, so 0 is both its default and a possible stored
	 * value.
	 */
	public int getIspublic() {
		return ispublic;
	}

	public void setIspublic(int ispublic) {
		this.ispublic = ispublic;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public int getNumberofposts() {
		return numberofposts;
	}

	public void setNumberofposts(int numberofposts) {
		this.numberofposts = numberofposts;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}
	/**
	 * deleted_at and updated_at are kept as raw strings; nothing here parses them as times.
	 */
	@Column(column ="deleted_at")
	private String deleted_at;
	@Column(column ="updated_at")
    private String updated_at;
	@Column(column ="ispublic")
    private int ispublic;
	@Column(column ="downloadurl")
    private String downloadurl;
	@Column(column ="numberofposts")
    private int numberofposts;
	@Column(column ="viewcount")
    private int viewcount;

	/**
	 * Three age ids, each an int column that reads as 0 when never set.
	 */
	@Column(column ="ageid1")
	private int ageid1;
	@Column(column ="ageid2")
	private int ageid2;
	@Column(column ="ageid3")
	private int ageid3;

	public int getAgeid1() {
		return ageid1;
	}

	public void setAgeid1(int ageid1) {
		this.ageid1 = ageid1;
	}

	public int getAgeid2() {
		return ageid2;
	}

	public void setAgeid2(int ageid2) {
		this.ageid2 = ageid2;
	}

	public int getAgeid3() {
		return ageid3;
	}

	public void setAgeid3(int ageid3) {
		this.ageid3 = ageid3;
	}
}
