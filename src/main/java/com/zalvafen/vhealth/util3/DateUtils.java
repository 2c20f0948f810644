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
}
