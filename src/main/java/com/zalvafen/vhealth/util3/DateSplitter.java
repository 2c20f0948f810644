package com.zalvafen.vhealth.util3;

import java.util.Calendar;

/**
 * Day comparison of stored millisecond times, and date labels split into their parts.
 */
public class DateSplitter {

    /**
     * True when both texts are millisecond times on the same calendar day (local time zone). An
     * empty or unreadable text never matches, e.g. the first start with no stored time.
     */
    public static boolean isSameDay(String millis1, String millis2) {
        Calendar c1 = toCalendar(millis1);
        Calendar c2 = toCalendar(millis2);
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar toCalendar(String millis) {
        if (millis == null || millis.trim().length() == 0) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(millis.trim()));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "2019-05-01" (or "2019/05/01") into {"2019", "05", "01"}; a time after a space is dropped.
     */
    public static String[] split(String date) {
        String day = date.trim().split(" ")[0];
        return day.split("[-/.]");
    }
}
