package com.zalvafen.vhealth.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consumer form fills birthday and sex from an 18-digit ID; the wallet checks card numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void idNumberGivesBirthdayAndSex() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1990-03-07", Validators.getBirthDate("11010119900307123X"));
        // 17th digit odd: male; even: female
        assertEquals("男", Validators.getSex(context, "110101199003071234"));
        assertEquals("女", Validators.getSex(context, "110101199003071244"));
    }

    @Test
    public void bankCardNeedsTheLuhnChecksum() {
        assertTrue(Validators.isValidBankCard("6222021234567890128"));
        assertFalse(Validators.isValidBankCard("6222021234567890127"));
        assertFalse(Validators.isValidBankCard("12345"));
    }
}
