/*
 * Static helpers for null-tolerant string cleanup, integer parsing with a fallback, sending dates
 * through GMT+8 text and back, and clamped second counts between two instants; each method stands
 * alone and keeps no state between calls.
 */
package com.cn21.ued.apm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class CommonUtils {
	static {
		String[] zodiacAnimals = { "猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊" };
	}

	public static boolean isEmpty(String o) {
		return o == null || o.length() == 0;
	}

	public static boolean isBlank(String o) {
		return o == null || o.trim().length() == 0;
	}

	/**
	 * Null or empty input gives def, but a whitespace-only string trims to "" rather than def,
	 * unlike isBlank.
	 */
	public static String trimOrDefault(String o, String def) {
		try {
			if (o == null || o.length() == 0) {
				return def;
			} else {
				return o.trim();
			}
		} catch (Exception e) {
			return def;
		}
	}

	public static String cleanString(String s, String def) {
		if (CommonUtils.isEmpty(s)) {
			return def;
		}
		// After trimming, every carriage return, line feed, tab, backspace and form feed is
		// removed wherever it occurs, not only at the ends.
		return s.trim().replaceAll("\r|\n|\t|\b|\f", "");
	}

	/**
	 * Surrounding spaces are allowed, so " 42 " gives 42, while "4x" or an out-of-range number
	 * gives def.
	 */
	public static int parseIntOrDefault(String intvalue, int def) {
		if (CommonUtils.isEmpty(intvalue)) {
			return def;
		}
		try {
			return Integer.parseInt(intvalue.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Formatting and parsing in the same zone keeps the instant but drops milliseconds, e.g.
	 * 12:00:00.750 becomes 12:00:00.000; a parse failure returns null.
	 */
	public static java.util.Date toGmt8Date(java.util.Date date) {
		SimpleDateFormat gmt8SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt8SDF.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		java.util.Date gmt8Date = null;
		try {
			gmt8Date = gmt8SDF.parse(gmt8SDF.format(date));
		} catch (ParseException e) {
		}
		return gmt8Date;
	}

	/**
	 * The pattern includes milliseconds, so the round trip keeps the instant to the millisecond.
	 */
	public static java.util.Date toGmt8DateMillis(java.util.Date date) {
		SimpleDateFormat gmt8SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		gmt8SDF.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		java.util.Date gmt8Date = null;
		try {
			gmt8Date = gmt8SDF.parse(gmt8SDF.format(date));
		} catch (ParseException e) {
		}
		return gmt8Date;
	}

	/**
	 * Argument order does not matter; the integer division truncates, then one is added, so 2500
	 * ms gives 3 and any result above 10000 becomes 100.
	 */
	public static long secondsBetweenDates(java.util.Date startDate, java.util.Date endDate) {
		long durationSecond = (startDate.getTime() - endDate.getTime()) / 1000;
		durationSecond = Math.abs(durationSecond) + 1;

		if (durationSecond > 10000) {
			durationSecond = 100;
		}

		return durationSecond;
	}

	public static long secondsBetweenMillis(long startMillis, long endMillis) {
		long durationSecond = (startMillis - endMillis) / 1000;
		durationSecond = Math.abs(durationSecond) + 1;

		if (durationSecond > 10000) {
			durationSecond = 100;
		}

		return durationSecond;
	}

	/**
	 * Null gives ""; text is cut to 120 characters only when longer than 122, so lengths 121 and
	 * 122 stay whole.
	 */
	public static String truncate(String s) {
		s = cleanString(s, "");
		if (s.length() > 120 + 2) {
			s = s.substring(0, 120);
		}
		return s;
	}
}
