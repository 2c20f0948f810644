/*
 * Checks DateUtils with dates built relative to today through day, so the expiry cases hold on any
 * run date.
 */
package com.zalvafen.vhealth.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dates the coupon, order and patient screens show and check.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Formats today moved by offset days as yyyy-MM-dd; for example, offset -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void couponIsValidThroughItsEndDayAndExpiredAfter() {
        // Today at midnight is not yet expired, and a bare date three days ahead is accepted
        // without a time part.
        assertFalse(DateUtils.isExpired(day(0) + " 00:00:00"));
        assertFalse(DateUtils.isExpired(day(3)));
        // The last second of yesterday already counts as expired.
        assertTrue(DateUtils.isExpired(day(-1) + " 23:59:59"));
    }

    @Test
    public void birthdayFromAnIdMustBeARealDay() {
        assertTrue(DateUtils.isValidDate("1990-02-28"));
        // 30 February and month 13 both fail, so out-of-range days and months are rejected rather
        // than rolled over.
        assertFalse(DateUtils.isValidDate("1990-02-30"));
        assertFalse(DateUtils.isValidDate("1990-13-01"));
    }

    @Test
    public void orderTimesAreShownWithoutSeconds() {
        assertEquals("2019-05-01 08:30", DateUtils.deleteSeconds("2019-05-01 08:30:15"));
        // A value with no time part comes back unchanged.
        assertEquals("2019-05-01", DateUtils.deleteSeconds("2019-05-01"));
    }
}
