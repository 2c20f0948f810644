/*
 * Checks PrefsStore as a singleton over the Robolectric application. The first test writes through
 * the instance got with a context and reads through the no-argument getInstance, so both must
 * reach the same store. The second test reads keys that were never written and expects each
 * getter's fallback.
 */
package com.zalvafen.vhealth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings and login state are kept through PrefsStore and read back under the same keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void writtenValuesAreReadBackByTheNextCaller() {
        PrefsStore store = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("number", "13800138000");
        store.putBoolean("isAutoPush", false);
        store.putInt("pushMessageType", 12);

        assertEquals("13800138000", PrefsStore.getInstance().getString("number"));
        // The default true differs from the written false, so passing proves the stored value was
        // read.
        assertFalse(PrefsStore.getInstance().getBoolean("isAutoPush", true));
        assertEquals(12, PrefsStore.getInstance().getInt("pushMessageType", -1));
    }

    @Test
    public void missingKeysGiveTheCallersDefault() {
        PrefsStore store = PrefsStore.getInstance();
        assertEquals(-1, store.getInt("never_set_int", -1));
        assertTrue(store.getBoolean("never_set_flag", true));
        // getString takes no default, and a missing key gives the empty string rather than null.
        assertEquals("", store.getString("never_set_text"));
    }
}
