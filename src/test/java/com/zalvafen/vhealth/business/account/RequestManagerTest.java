/*
 * Checks that a registration screen closed while its code request is still open drops that
 * request: the dispatcher ends with no calls, and the reply's toast never shows.
 */
package com.zalvafen.vhealth.business.account;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.ui.activities.user.RegistActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

/**
 * The account requests of the registration and SMS-login screens, which the screens cancel by
 * their activity when they close.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends JobTestBase {

    @Test
    public void aCodeRequestOfAClosedRegistrationScreenIsCancelled() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.etNumber)).setText("13800000001");
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // the server answers nothing until the screen has closed
        synchronized (server.engine()) {
            tap(screen.findViewById(R.id.tvGetCode));
            assertTrue(waitFor(() -> calls.runningCallsCount() > 0));
            controller.pause().stop().destroy();
        }
        // Leaving the synchronized block lets the server go on; the dispatcher must then drain to
        // zero running and queued calls.
        assertTrue(waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0));
        // Runs any callbacks the reply posted, so a toast from it would be the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("the code's reply reached the closed screen",
                screen.getString(R.string.user_regist_verification_receiced), toast());
    }
}
