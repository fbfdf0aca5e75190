package com.zalmerio.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间帮助类。日期 "yyyy-MM-dd"，时间 "yyyy-MM-dd HH:mm:ss"。
 */
public class MyTimeHelper {

	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

	/** y-M-d, y/M/d, y.M.d or y年M月d日, optionally followed by H:m[:s] */
	private static final Pattern TIME_PATTERN = Pattern.compile(
			"^\\s*(\\d{4})[-/.年](\\d{1,2})[-/.月](\\d{1,2})日?(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

	public static String getCurTime() {
		return new SimpleDateFormat(FORMAT_TIME, Locale.US).format(new Date());
	}

	public static String getCurDate() {
		return new SimpleDateFormat(FORMAT_DATE, Locale.US).format(new Date());
	}

	/**
	 * Normalises a date to "yyyy-MM-dd" and a date with time to "yyyy-MM-dd HH:mm:ss"
	 * ("2024-3-1" gives "2024-03-01"). Text of another shape is returned unchanged.
	 */
	public static String formatTimeStr(String str) {
		Calendar c = parse(str);
		if (c == null) {
			return str;
		}
		return format(c, hasTime(str) ? FORMAT_TIME : FORMAT_DATE);
	}

	/** a - b in seconds; 0 when either cannot be read */
	public static long DateTimeCompare(String a, String b) {
		Calendar ca = parse(a);
		Calendar cb = parse(b);
		if (ca == null || cb == null) {
			return 0;
		}
		return (ca.getTimeInMillis() - cb.getTimeInMillis()) / 1000;
	}

	/** Days from cur's date to end's date: 0 same day, > 0 end later, < 0 end earlier */
	public static long DateCompare(String end, String cur) {
		Calendar ce = parse(end);
		Calendar cc = parse(cur);
		if (ce == null || cc == null) {
			return 0;
		}
		return dayNumber(ce) - dayNumber(cc);
	}

	/**
	 * Day label for lists: "今天", "昨天", else the date ("yyyy-MM-dd").
	 * Text that cannot be read is returned unchanged.
	 */
	public static String parseTimeStr(String str) {
		Calendar c = parse(str);
		if (c == null) {
			return str;
		}
		long days = dayNumber(Calendar.getInstance()) - dayNumber(c);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return format(c, FORMAT_DATE);
	}

	/**
	 * One line: the day label of parseTimeStr followed by " HH:mm" when the text has a time.
	 */
	public static String parseTimeStrNoReturn(String str) {
		Calendar c = parse(str);
		if (c == null || !hasTime(str)) {
			return parseTimeStr(str);
		}
		return parseTimeStr(str) + " " + format(c, "HH:mm");
	}

	private static boolean hasTime(String str) {
		Matcher m = TIME_PATTERN.matcher(str);
		return m.find() && m.group(4) != null;
	}

	private static Calendar parse(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = TIME_PATTERN.matcher(str);
		if (!m.find()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		if (m.group(4) != null) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
			c.set(Calendar.SECOND, m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		}
		return c;
	}

	private static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	/** Whole days since the epoch of the calendar's local date */
	private static long dayNumber(Calendar c) {
		Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / 86400000L;
	}
}
