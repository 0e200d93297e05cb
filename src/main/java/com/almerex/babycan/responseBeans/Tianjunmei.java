package com.almerex.babycan.responseBeans;

/**
 * One day of the score history. CreditsActivity rewrites {"yyyy-MM-dd": value, ...} into
 * [{"date": value}, ...], so date holds the day's value (a JSON string or number), not the day.
 */
public class Tianjunmei {
	private String date;

	public String getDate() {
		return date;
	}
}
