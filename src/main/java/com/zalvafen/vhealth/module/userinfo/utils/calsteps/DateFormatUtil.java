/*
 * Formats either the current moment or the moment a given number of days back, using a pattern the
 * caller passes in. Each thread keeps one SimpleDateFormat in a ThreadLocal, created on first use.
 * Every call re-applies its pattern before formatting, so calls with different patterns on the
 * same thread don't carry over each other's pattern.
 */
package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
    private static ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<>();

    public DateFormatUtil() {
    }

    private static SimpleDateFormat getFormatter() {
        SimpleDateFormat formatter = formatHolder.get();
        if(formatter == null) {
            formatter = new SimpleDateFormat();
            formatHolder.set(formatter);
        }

        return formatter;
    }

    public static String formatNow(String format) {
        getFormatter().applyPattern(format);
        Date date = new Date(System.currentTimeMillis());
        return getFormatter().format(date);
    }

    /**
     * The calendar day the given number of days before today, in the same pattern as formatNow.
     */
    public static String formatDaysAgo(int days, String format) {
        getFormatter().applyPattern(format);
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, and a negative days value gives a
        // day in the future.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return getFormatter().format(calendar.getTime());
    }
}
