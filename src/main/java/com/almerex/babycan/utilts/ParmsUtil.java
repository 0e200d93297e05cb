package com.almerex.babycan.utilts;

/**
 * Input checks.
 */
public class ParmsUtil {

	/** an 11-digit mainland mobile number, starting with 1 */
	public static boolean checkPhone_2(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** true when the nickname has only Chinese characters, letters, digits and underscores */
	public static boolean checknickname(String nickname) {
		return nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]*");
	}

	/** true when the text holds something other than emoji and white space */
	public static boolean checkString(String text) {
		for (int i = 0; i < text.length(); ) {
			int c = text.codePointAt(i);
			boolean emoji = c >= 0x1F000 || (c >= 0x2190 && c <= 0x2BFF) || c == 0x200D || c == 0x20E3 || c == 0xFE0F;
			if (!emoji && !Character.isWhitespace(c)) {
				return true;
			}
			i += Character.charCount(c);
		}
		return false;
	}
}
