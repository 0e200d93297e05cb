/*
 * Maps an education value row to the xUtils table Evalue, keyed by a String id that must be set
 * before saving, with text, contentid, ageid and maincategory columns and plain accessors.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="Evalue")
public class Evalue {
	@Id(column = "educationvalueid")
	@NoAutoIncrement
	private String educationvalueid;
	public String getEducationvalueid() {
		return educationvalueid;
	}

	public void setEducationvalueid(String educationvalueid) {
		this.educationvalueid = educationvalueid;
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	@Column(column ="text")
	private String text;
	/**
	 * contentid and ageid are Strings here, while Content holds its contentid and age ids as
	 * numbers, so comparisons between the two need a conversion.
	 */
	@Column(column ="contentid")
	private String contentid;
	@Column(column ="ageid")
	private String ageid;
	@Column(column ="maincategory")
	private String maincategory;
	public String getAgeid() {
		return ageid;
	}

	public void setAgeid(String ageid) {
		this.ageid = ageid;
	}

	public String getMaincategory() {
		return maincategory;
	}

	public void setMaincategory(String maincategory) {
		this.maincategory = maincategory;
	}
}
