/*
 * Checks strictly whether a whole string is a real date in a given SimpleDateFormat pattern.
 */
package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期判断
 */
public class JudgeDate {

	/**
	 * date 是否整段符合 pattern 且是真实日期(如 2014-02-30 不是)
	 */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check rejects trailing text, so "2014-02-03x" parses but stops one character
		// short of the full length.
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
