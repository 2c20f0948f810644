package com.zalvafen.vhealth.ui.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the home tab's header on MainActivity5 shows the logged-in user's unread messages on the
 * bell (notify/messageStatus.do on the server stand-in) and its search box opens the search page.
 * (The bell's tap and the scan button have their tests in ScreensTest and QRScanTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderJobTest extends JobTestBase {

    @Test
    public void bellShowsTheUnreadCountAndSearchOpensTheSearchPage() {
        assertTrue(loginTestUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity5.startActivity(host);
        MainActivity5 main = Robolectric.buildActivity(MainActivity5.class, startedOf(started(), MainActivity5.class)).setup().get();
        started();
        final TextView badge = (TextView) main.findViewById(R.id.msg_count);
        assertTrue("the seed user's one unread system message shows on the bell",
                waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));

        tap(main.findViewById(R.id.ll_search));
        Intent search = startedOf(started(), MovementWebActivity.class);
        assertNotNull(search);
        MovementWebActivity page = Robolectric.buildActivity(MovementWebActivity.class, search).setup().get();
        String loaded = shadowOf((SafeWebView) page.findViewById(R.id.swv_content)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("#/searchDoctorAndHospital"));
    }
}
