/*
 * Checks the Hospital getters derived from its serviceTag, a string of per-service marks read by
 * position, and from its service charge text.
 */
package com.zalvafen.vhealth.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The service flags and charge that the register screens read off a hospital. */
public class HospitalTest {

    /**
     * A hospital with only the tag set, so every flag getter reads from that string alone.
     */
    private static Hospital withTag(String tag) {
        Hospital hospital = new Hospital();
        hospital.setServiceTag(tag);
        return hospital;
    }

    @Test
    public void checkCodeIsNeededForAnyMarkOtherThanZeroAtPositionTen() {
        // Index 10 (counting from 0) is '0' here while all the others are '1', so the flag is
        // false; in the next two it is '1' and '2', so any mark other than '0' turns it on.
        assertFalse(withTag("11111111110111").getNeedCode());
        assertTrue(withTag("00000000001000").getNeedCode());
        assertTrue(withTag("00000000002000").getNeedCode());
        // A tag too short to reach index 10, like a null tag, reads as no code needed.
        assertFalse(withTag("0000").getNeedCode());
        assertFalse(withTag(null).getNeedCode());
    }

    @Test
    public void shortOrMissingTagOffersNoService() {
        // Length 1: index 0 makes it registrable, and flags beyond the end of the string read as
        // false.
        Hospital hospital = withTag("1");
        assertTrue(hospital.getIsRegAble());
        assertFalse(hospital.getIsPayable());
        assertFalse(hospital.getIsTipsAble());
        assertFalse(withTag(null).getIsRegAble());
    }

    @Test
    public void serviceChargeThatIsNoNumberCountsAsFree() {
        Hospital hospital = new Hospital();
        // An unset charge reads as 0.
        assertEquals(0f, hospital.getServiceChargeFloat(), 0f);
        hospital.setServiceCharge("2.5");
        assertEquals(2.5f, hospital.getServiceChargeFloat(), 0f);
        // Text that is not a number reads as 0 instead of throwing.
        hospital.setServiceCharge("免费");
        assertEquals(0f, hospital.getServiceChargeFloat(), 0f);
    }
}
