package com.zalvafen.vhealth.ui.widget;

import java.util.Calendar;

/**
 * Week-day helpers of MyCalendar's header.
 */
public final class DayStyle {

    private static final String[] WEEK_DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private DayStyle() {
    }

    /**
     * The Calendar week-day (SUNDAY..SATURDAY) shown in column index of a week that starts on
     * firstDayOfWeek.
     */
    public static int getWeekDay(int index, int firstDayOfWeek) {
        return (firstDayOfWeek - 1 + index) % 7 + 1;
    }

    /**
     * Short name of a Calendar week-day.
     */
    public static String getWeekDayName(int weekDay) {
        return WEEK_DAY_NAMES[(weekDay - Calendar.SUNDAY + 7) % 7];
    }
}
