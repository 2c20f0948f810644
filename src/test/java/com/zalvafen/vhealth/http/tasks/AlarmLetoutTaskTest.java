/*
 * Checks that AlarmLetoutTask with its last argument 0 schedules an alarm for a pending tip, and
 * that a second task with 2 for the same tip leaves no alarm scheduled.
 */
package com.zalvafen.vhealth.http.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.LetoutTips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The release-reminder alarm (AlarmLetoutTask) and its commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmLetoutTaskTest extends JobTestBase {

    @Test
    public void theCancelCommandEndsTheAlarmWhileATipIsStillPending() {
        LetoutTips tip = new LetoutTips();
        tip.setNotifyTime("2099-01-01 08:00");
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        AtomicBoolean set = new AtomicBoolean();
        // The callback only flips a flag, and waitFor from the base class reports whether it was
        // set.
        new AlarmLetoutTask(app(), null, false, obj -> set.set(true), Collections.singletonList(tip), 0).execute();
        assertTrue(waitFor(set::get));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        AtomicBoolean done = new AtomicBoolean();
        new AlarmLetoutTask(app(), null, false, obj -> done.set(true), Collections.singletonList(tip), 2).execute();
        assertTrue(waitFor(done::get));
        // Robolectric's shadow AlarmManager returns null once no alarm is left scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
