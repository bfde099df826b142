/*
 * Masks parts of strings for display.
 */
package com.zl.mb.tools.assist;

import android.text.TextUtils;

public class StringTool {

	/**
	 * Masks the characters [start, end) with '*'; null or empty comes back as is. "张三",0,1 -> "*三".
	 */
	public static String coverString(String s, int start, int end) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s);
		// The loop is also bounded by the length, so an end past the string just masks up to its
		// end; a negative start throws.
		for (int i = start; i < end && i < s.length(); i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	/**
	 * 13812345678 -> 138****5678; anything but 11 characters comes back as is.
	 */
	public static String coverPhoneNumber(String mobile) {
		// Masks indices 3 to 6, the middle four digits.
		return mobile != null && mobile.length() == 11 ? coverString(mobile, 3, 7) : mobile;
	}
}
