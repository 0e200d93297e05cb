package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A tag category, kept in table "tagcategory" (Fragment_home reads it with raw SQL).
 */
@Table(name = "tagcategory")
public class Tagcategory {

	/**
	 * An int, so that "order by tagcategoryid" sorts numerically.
	 */
	@Id(column = "tagcategoryid")
	@NoAutoIncrement
	private int tagcategoryid;
	@Column(column = "text1")
	private String text1;
	@Column(column = "isonhomepage")
	private String isonhomepage;
	/**
	 * C, U or D in a delta.
	 */
	@Column(column = "updateaction")
	private String updateaction;

	public int getTagcategoryid() {
		return tagcategoryid;
	}

	public String getUpdateaction() {
		return updateaction;
	}
}
