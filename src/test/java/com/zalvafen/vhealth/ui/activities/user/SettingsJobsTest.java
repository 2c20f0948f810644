/*
 * Opens the settings screen through its native link as a logged-out user and checks that the
 * password and log-out rows are GONE, then follows the message-settings row. Tapping the push
 * label writes false to isAutoPush in PrefsStore. A fresh MessageSettingActivity built from the
 * same intent must then show the stored off state.
 */
package com.zalvafen.vhealth.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 65: the settings screen (native://common/setting) offers the password change and log-out
 * only to a logged-in user, and its message settings switch push off for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobTestBase {

    @Test
    public void settingsHideTheAccountRowsWhenLoggedOutAndSwitchPushOff() {
        // No login happens in this test, which is why the account rows must be hidden.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://common/setting");
        Intent intent = startedOf(started(), SettingActivity.class);
        assertNotNull(intent);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rl_change_pwd).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());

        // The tap only records the message screen's intent, and the screen is built from it below.
        tap(settings.findViewById(R.id.rl_message_setting));
        Intent messages = startedOf(started(), MessageSettingActivity.class);
        assertNotNull(messages);
        MessageSettingActivity screen = Robolectric.buildActivity(MessageSettingActivity.class, messages).setup().get();
        TextView push = (TextView) screen.findViewById(R.id.tv_push);
        // The label reads enabled before any tap, matching the true default with which isAutoPush
        // is read below.
        assertEquals("已开启", push.getText().toString());
        tap(push);
        // PushUtils.initJPush reads this flag at the next start and then leaves push off
        assertFalse(PrefsStore.getInstance().getBoolean("isAutoPush", true));

        // A second instance built from the same intent shows that the label comes from the stored
        // flag and not from the first screen's state.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, messages).setup().get();
        assertEquals("已关闭", ((TextView) again.findViewById(R.id.tv_push)).getText().toString());
    }
}
