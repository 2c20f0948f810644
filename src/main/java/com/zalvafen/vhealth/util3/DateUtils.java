package com.zalvafen.vhealth.util3;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part Of Date Class Utils
 */

public class DateUtils {

	public static String getDatePart(String datetime) {
		if (!TextUtils.isEmpty(datetime)) {
			String[] array = datetime.split(" ");
			return array[0];
		}
		return "";
	}

	public static String formatDate(long date, String format) {
		if (date == 0 || TextUtils.isEmpty(format)) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return dateFormat.format(new Date(date));
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String today() {
		return formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	/**
	 * Start of the "yyyy-MM-dd" day in ms; -1 when the text is empty or not a date.
	 */
	public static long toMillis(String date) {
		return parseDate(date, "yyyy-MM-dd");
	}

	public static long parseDate(String date, String format) {
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format)) {
			return -1;
		}
		long result = -1;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		try {
			result = dateFormat.parse(date).getTime();
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * True once the day of the given "yyyy-MM-dd[ HH:mm:ss]" end date is over, so a date valid
	 * through today is not expired yet. An empty or unreadable date is not expired.
	 */
	public static boolean isExpired(String endDate) {
		long end = parseDate(getDatePart(endDate), "yyyy-MM-dd");
		if (end == -1) {
			return false;
		}
		return System.currentTimeMillis() >= end + 24L * 60 * 60 * 1000;
	}

	/**
	 * True when the text is a real calendar day in "yyyy-MM-dd" form (no 02-30, no 13th month).
	 */
	public static boolean isValidDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		dateFormat.setLenient(false);
		try {
			return dateFormat.parse(date) != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" shown without its seconds, e.g. "2019-05-01 08:30:15" gives
	 * "2019-05-01 08:30"; text of another shape is returned as it is.
	 */
	public static String deleteSeconds(String datetime) {
		if (datetime != null && datetime.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}:\\d{2}(\\.\\d+)?")) {
			return datetime.substring(0, datetime.lastIndexOf(':'));
		}
		return datetime;
	}
}
