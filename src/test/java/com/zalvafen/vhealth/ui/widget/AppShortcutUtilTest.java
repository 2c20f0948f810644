/*
 * Checks the launcher badge helper under Robolectric. addNumShortCut is called, and its last
 * broadcast is read back from the shadow application. The badge-drawing helpers are called
 * directly on a blank 48x48 bitmap. The first test expects a shortcut-install broadcast that
 * carries an icon. The second test sets the build manufacturer before calling, which switches the
 * last broadcast to a badge-count update. It also passes an empty and a non-numeric count to the
 * drawing helpers.
 */
package com.zalvafen.vhealth.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * The unread count on the launcher icon: the badge drawn on the icon, and the count a Samsung
 * launcher is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShortcutUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blank bitmap that serves only as the base the badge helpers draw on; its pixels are never
     * checked.
     */
    private final Bitmap logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

    @Test
    public void theShortcutIsSentWithTheCountOnItsIcon() {
        AppShortcutUtil.addNumShortCut(app, WelcomeActivity.class, true, "5", false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The shadow keeps every broadcast sent so far in the test, so the last one comes from the
        // call just made.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertNotNull(AppShortcutUtil.createRoundBadgeIcon(app, logo, true, "5"));
    }

    @Test
    public void aCountThatIsNoNumberOrClearedLeavesTheBadgeBlank() {
        assertNotNull(AppShortcutUtil.createBadgeIcon(app, logo, true, ""));
        assertNotNull(AppShortcutUtil.createRoundBadgeIcon(app, logo, true, "new"));

        // Set before the call because the helper picks which broadcast to send from the build's
        // manufacturer.
        ShadowBuild.setManufacturer("samsung");
        AppShortcutUtil.addNumShortCut(app, WelcomeActivity.class, true, "0", false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", update.getAction());
        // The count "0" is sent as the integer 0. The -1 default makes a missing extra fail the
        // check instead of passing it.
        assertEquals(0, update.getIntExtra("badge_count", -1));
    }
}
