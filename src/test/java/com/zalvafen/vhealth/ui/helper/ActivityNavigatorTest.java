/*
 * Calls the static start helpers of two screens from an Application and from an activity. It then
 * reads the intent Robolectric recorded to check the target class, the extra keys and the task
 * flag.
 */
package com.zalvafen.vhealth.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalvafen.vhealth.ui.activities.bodycheck.repo.BCRepoWebActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screens open each other through ActivityNavigator: extras reach the target under the keys it
 * reads, and a start from outside an activity opens a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    @Test
    public void loginFromTheApplicationCarriesTheCommandInANewTask() {
        Application app = RuntimeEnvironment.getApplication();

        // An Application is not an activity, so the helper must add FLAG_ACTIVITY_NEW_TASK, since
        // Android refuses an activity start from a non-activity context without it.
        LoginActivity.startWithCmd(app, "register");

        // getNextStartedActivity takes the intent off the shadow's queue, so each test sees only
        // its own start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("register", started.getStringExtra("cmd"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void reportPageGetsItsUrlUnderData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BCRepoWebActivity.start(activity, "https://report.example/r/1");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BCRepoWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://report.example/r/1", started.getStringExtra("data"));
        // Started from an activity, the report page gets no NEW_TASK bit and joins the caller's
        // task.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void loginForResultComesBackWithTheRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginActivity.startForResult(activity, 7);

        // startForResult goes through startActivityForResult, so the shadow records request code 7
        // alongside the intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals(LoginActivity.class.getName(), forResult.intent.getComponent().getClassName());
    }
}
