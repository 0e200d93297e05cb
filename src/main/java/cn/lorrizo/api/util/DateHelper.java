/*
 * Formats a date with an Android DateFormat pattern; returns null when either the date or the
 * pattern is null.
 */
package cn.lorrizo.api.util;

import android.text.format.DateFormat;

import java.util.Date;

public final class DateHelper {
	private DateHelper() {}
	public static String format(Date date, String format) {
		String result = null;
		if(date != null && format != null) {
			result = DateFormat.format(format, date).toString();
		}
		return result;
	}
}
