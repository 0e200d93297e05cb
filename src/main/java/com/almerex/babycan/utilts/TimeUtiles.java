/*
 * Converts between timestamp strings, date strings and display text such as relative times and
 * baby ages, mostly in the Asia/Shanghai zone with a zh_CN locale; some methods use the device's
 * zone and ISO8601Format uses UTC. A ten-digit timestamp string is read as seconds and padded with
 * "000" to milliseconds. getTime chains getStampTime and getLingTime, and the age methods compare
 * a birthday with today from getStringDate. Each call builds its own SimpleDateFormat, so calls
 * share no state.
 */
package com.almerex.babycan.utilts;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeUtiles {

	/**
	 * 比较两个时间戳按给定格式格式化后是否相同
	 * 
	 * @param compareTime
	 *            要比较的时间戳，秒级或毫秒级
	 * @param timeFormat
	 *            时间格式
	 */
	public static boolean compareTime(String currentTime, String compareTime,
			String timeFormat) {
		// Both instants are formatted with the same pattern, so the pattern sets the precision:
		// two instants exactly an hour apart on one Shanghai day compare true with "yyyy-MM-dd"
		// and false with "yyyy-MM-dd HH".
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");
		SimpleDateFormat df = new SimpleDateFormat(timeFormat, local);
		df.setTimeZone(zone);

		// A ten-digit string is seconds, and appending "000" multiplies it by 1000 as text, e.g.
		// "1600000000" becomes "1600000000000"; any other length is parsed as milliseconds, and
		// non-digits make Long.parseLong throw.
		if (currentTime.length() == 10) {
			currentTime = currentTime + "000";
		}
		if (compareTime.length() == 10) {
			compareTime = compareTime + "000";
		}
		Date date1 = new Date(Long.parseLong(currentTime));
		Date date2 = new Date(Long.parseLong(compareTime));
		String time1 = df.format(date1);
		String time2 = df.format(date2);

		if (time1.equals(time2))
			return true;
		else
			return false;
	}

	/**
	 * Expects a "yyyy-MM-dd HH:mm:ss" wall-clock string read as Shanghai time, not a timestamp.
	 */
	public static String getTime(String compareTime) {
		// 显示规则：
		// 1.时间间隔小于1分钟，显示X秒前（时间晚于当前则显示1秒前）
		// 2.时间间隔小于1个小时，显示X分钟前
		// 3.时间间隔小于1天，显示X小时前
		// 4.晚于昨天零点，显示1天前
		// 5.其余显示日期yyyy-MM-dd

		String currentTime = getStampTime(compareTime);
		// Today's 00:00:00 in Shanghai, as a seconds string from getStampTime.
		String midnight=getLingTime();
		// A time not in the yyyy-MM-dd HH:mm:ss pattern is shown as it came.
		if (currentTime == null) {
			return compareTime;
		}

		// getStampTime gives seconds, so both values are padded to milliseconds here.
		if (currentTime.length() == 10) {
			currentTime = currentTime + "000";
		}
		if (midnight.length()==10) {
			midnight=midnight+"000";
		}
		long timeMillis = Long.parseLong(currentTime);
		long midnightMillis = Long.parseLong(midnight);

		// 获取时区、国籍
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");

		// 秒差计算
		long t = (System.currentTimeMillis() - timeMillis) / 1000;

		if (t < 0) {
			return "1秒前";
		} else if (t < 60) {
			return t + "秒前";
		} else if (t < 60 * 60) {
			return t / 60 + "分钟前";
		} else if (t < 60 * 60 * 24) {
			// Integer division truncates, so 5400 seconds gives "1小时前" and 86399 seconds gives
			// "23小时前".
			return t / 3600 + "小时前";
		} else if (timeMillis/1000>(midnightMillis/1000-60*60*24) ) {
			return "1天前";
		} else {
			// Older times keep only the "yyyy-MM-dd" part; this overload parses in the device's
			// zone and returns null if parsing fails.
			return getFormatTime(compareTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
		}


	
	}
	

	
	// 从时间戳获取日期的年月日。
	public static String getFormatTime(String currentTime) {

		// 只保留日期，时区为Asia/Shanghai

		if (currentTime.length() == 10) {
			currentTime = currentTime + "000";
		}
		// The pattern ends with a space, so the result is the Shanghai date followed by one space.
		long temp = Long.parseLong(currentTime);
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");
		Date date = new Date(temp);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ", local);
		df.setTimeZone(zone);
		return df.format(date);

	}
	public static String getFormatTime(String currentTime,String pattern) {

		// 按给定格式输出，时区为Asia/Shanghai

		if (currentTime.length() <=10) {
			// Here every string of ten characters or fewer is padded, so "123" becomes "123000"
			// milliseconds, while the other methods pad exactly ten characters only.
			currentTime = currentTime + "000";
		}
		long temp = Long.parseLong(currentTime);
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");
		Date date = new Date(temp);
		SimpleDateFormat df = new SimpleDateFormat(pattern, local);
		df.setTimeZone(zone);
		return df.format(date);

	}

	// 日期转时间戳
	public static String getStampTime(String time) {

		// Stays null when parsing fails; getTime relies on that to return its input unchanged.
		String stamp_time = null;

		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", local);
		sdf.setTimeZone(zone);
		Date date;

		try {
			date = sdf.parse(time);
			long seconds = date.getTime() / 1000;
			String secondsText = String.valueOf(seconds);

			// A seconds value only passes ten digits beyond 9999999999 seconds after the epoch,
			// and is then cut to its first ten characters.
			if (secondsText.length() > 10) {
				stamp_time = secondsText.substring(0, 10);
			} else {
				stamp_time = secondsText;
			}

			LogUtils.i("stamptime.size==" + ("" + seconds).length());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return stamp_time;
	}

	/**
	 * 比较两个日期，相隔两分钟或以上时返回格式化后的结束时间，否则返回null
	 */
	public static String getNewTimes(String start, String end, String format) {

		// 获取时区、国籍、设定格式
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");
		SimpleDateFormat sdf = new SimpleDateFormat(format, local);
		sdf.setTimeZone(zone);
		String date = null;

		// 转换以毫秒为单位的long
		if (start.length() == 10) {
			start = start + "000";
		}
		if (end.length() == 10) {
			end = end + "000";
		}
		// 转换以毫秒为单位的long
		long startLong = Long.parseLong(start);
		long endLong = Long.parseLong(end);

		long time = endLong - startLong;
		// Millisecond gap truncated to whole minutes: 119999 ms gives 1 and returns null, 120000
		// ms gives 2 and returns the formatted end; an end before the start also returns null.
		time /= 60000;

		if (time >= 2) {
			Date d2 = new Date(endLong);
			date = sdf.format(d2);
		}

		return date;
	}

	public static long gettime(String time) {

		if (time.length() == 10) {
			time = time + "000";
		}
		return Long.parseLong(time);
	}

	public static String parseToString(Date date, String pattern) {

		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		Locale local = new Locale("zh", "CN");
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, local);
		sdf.setTimeZone(zone);

		return sdf.format(date);
	}

	// 获取零点的那个时间戳
	public static String getLingTime() {
		// Digits and colons are not pattern letters, so "00:00:00" is copied literally; parsing it
		// back in Shanghai gives today's midnight in seconds.
		String currentTime = parseToString(new Date(), "yyyy-MM-dd 00:00:00");
		return getStampTime(currentTime);
	}

	// 按照输入格式获取时间
	public static String getFormatTime(String dateStr, String oldFormat,
			String newFormat) {
		// Both formatters use the default zone and locale, so the wall-clock fields carry over
		// unchanged.
		SimpleDateFormat oldSdf = new SimpleDateFormat(oldFormat);
		SimpleDateFormat newSdf = new SimpleDateFormat(newFormat);
		Date date;
		String newTime = null;
		try {
			date = oldSdf.parse(dateStr);
			newTime = newSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return newTime;
	}

	public static String getStringDate() {

		Date currentTime = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		return formatter.format(currentTime);

	}
	public static String getStringDate2() {

		Date currentTime = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return formatter.format(currentTime);

	}

	/*
	 * 两个日期之间相差的天数
	 */
	public static long getDays(String date1, String date2) {
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;

		// yyyy-MM-dd 格式时间，转换为时间戳之间的相差天数。如果有时间，再另起一个formatter
		SimpleDateFormat myFormatter1;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		// Only date1's length picks its pattern; date2 is always read as "yyyy-MM-dd", and parse
		// ignores any text after the date.
		if (date1.length() > 10)
			myFormatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		else
			myFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
		
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter1.parse(date1);
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
			// A date that does not parse counts as no date, as an empty one does above.
			return 0;
		}
		long day = 0;
		// Division truncates toward zero: date1 at 12:00 one day after date2 is 36 hours apart and
		// gives 1; Math.abs makes the argument order irrelevant.
		day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);

		return Math.abs(day);

	}

	
	public static String getagestring2(String birthday){
	
		long days = 0;
		days = getDays(birthday, getStringDate());
		
		long years = 0,months = 0;
		
		// Counts 365-day years and 30-day months plus one: 400 days gives 1 year and 35 / 30 + 1 =
		// 2 months, "1岁2月", and 10 days gives "1月".
		years = days / 365;
		
		months = ((days-(365*years)) / 30 )+1;
		
		if (years > 0)
			return years + "岁" + months + "月";
		else if(months>0)
			return months + "月";
		else
			return "新生儿" ;
		
	}
	
	public static String getagestring(String birthday) {
		Log.e("shijian", birthday);
		if (TextUtils.isEmpty(birthday)) {
			return "新生宝宝";
		}
		// The birthday must start with "yyyy-MM-dd"; fields are read by position, and text shorter
		// than ten characters throws.
		birthday = birthday.substring(0, 10);

		String age = null;

		int y, m, d;
		int ys, ms, ds;

		Log.e("shijian", birthday.substring(5, 7));
		y = Integer.valueOf(birthday.substring(0, 4));
		m = Integer.valueOf(birthday.substring(5, 7));
		d = Integer.valueOf(birthday.substring(8, 10));
		Log.e("shijian", y + "" + m + d);

		String today = getStringDate();
		Log.e("shijian", today);
		ys = Integer.valueOf(today.substring(0, 4));
		ms = Integer.valueOf(today.substring(5, 7));
		ds = Integer.valueOf(today.substring(8, 10));
		Log.e("shijian", ys + "" + ms + ds);
		int years = ys - y;
		int months;
		if (years > 0) {
			// Birthday month not yet reached this year, so a year is borrowed: born month 5 day
			// 20, today month 3 day 10 two years on gives 1 year and 3 + 12 - 5 - 1 = 9 months,
			// "1岁9个月".
			if (ms < m) {
				years--;
				months = ms + 12 - m;
				if (ds < d) {
					months--;
				}
			} else {
				months = ms - m;
				if (ds < d) {
					months--;
				}
				// 生日当月还没到生日日期，借一年
				if (months < 0) {
					years--;
					months += 12;
				}
			}
			if (years > 0 && months > 0) {
				age = years + "岁" + months + "个月";
			} else if (years > 0) {
				age = years + "岁";
			} else {
				age = months + "个月";
			}
		} else {
			// Same calendar year: born month 3 day 15, today month 5 day 10 gives 5 - 3 - 1 = 1,
			// "1个月"; zero or less shows "新生宝宝".
			months = ms - m;
			if (ds < d) {
				months--;
			}
			if (months <= 0) {
				age = "新生宝宝";
			} else {
				age = months + "个月";
			}
		}

		return age;
	}
	
	public static double getAge(String birthday)
	{
		// A null birthday yields 1.0, as does one getDays cannot parse, since that counts as 0
		// days.
		double ret=1;
		if(birthday!=null)
		{
			long days = 0;
			days = getDays(birthday, getStringDate());
			// Fractional years map up to a step of 1, 1.5, 2, 3, 4 or 6: 500 days is about 1.37
			// and gives 1.5, 1000 days is about 2.74 and gives 3.0.
			double years = (double)days / 365;
			
			if(years<1)
			{
				ret = 1.0;
			}
			else if(years<1.5)
			{
				ret = 1.5;
			}
			else if(years<2)
			{
				ret = 2.0;
			}
			else if(years<3)
			{
				ret = 3.0;
			}
			else if(years<4)
			{
				ret = 4.0;
			}
			else
			{
				ret = 6.0; 
			}
		}
		return ret;		
	}

	public static long getCurrentYear() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		String dateString = formatter.format(currentTime);
		return Long.parseLong(dateString);
	}
	
	// 获取当前月日 MM-dd
		public static String getCurrentMonthDay() {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
			return formatter.format(currentTime);
		}
	
	public static String ISO8601Format(Date date){
	    String  FORMAT_DATE =   "yyyy-MM-dd'T'HH:mm:ss'Z'";   
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_DATE);
		// Offset zero, so the literal 'Z' suffix matches the UTC fields written.
		df.setTimeZone(new SimpleTimeZone(0, "GMT"));
		return df.format(date);
	}
	
}
