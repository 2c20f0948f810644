/*
 * Checks the DecimalUtils string arithmetic for amounts. Fen are divided by 100 to two places,
 * empty or null input yields an empty string, and yuan are multiplied by 100.
 */
package com.zalvafen.vhealth.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wallet amounts: the server counts in fen, the screens show yuan and send fen back.
 */
@RunWith(RobolectricTestRunner.class)
public class DecimalUtilsTest {

    @Test
    public void balanceInFenIsShownInYuanWithTwoDecimals() {
        assertEquals("123.45", DecimalUtils.divideSafe("12345", "100", 2));
        // 5 / 100 = 0.05, keeping both the leading zero and two decimal places.
        assertEquals("0.05", DecimalUtils.divideSafe("5", "100", 2));
    }

    @Test
    public void missingBalanceShowsNothingInsteadOfFailing() {
        assertEquals("", DecimalUtils.divideSafe("", "100", 2));
        assertEquals("", DecimalUtils.divideSafe(null, "100", 2));
    }

    @Test
    public void rechargeInYuanIsSentInWholeFen() {
        // 12.5 × 100 = 1250. multiply returns a string, which is parsed and truncated to int so
        // the check does not depend on its decimal places.
        assertEquals(1250, (int) Float.parseFloat(DecimalUtils.multiply("12.5", "100")));
    }
}
