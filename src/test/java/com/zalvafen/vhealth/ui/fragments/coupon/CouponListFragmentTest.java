package com.zalvafen.vhealth.ui.fragments.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon list of the coupon screen, which shows the valid coupons or, from its footer, the
 * history ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest extends JobTestBase {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theValidListsReplyAfterASwitchToHistoryDoesNotGoIntoTheHistoryList() {
        assertTrue(loginTestUser());
        Intent intent = new Intent(app(), CouponActivity.class).putExtra("coupon_count", 4);
        final RecyclerView list;
        // the server answers nothing until the user has switched to the history list
        synchronized (server.engine()) {
            CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
            list = (RecyclerView) screen.findViewById(R.id.list_my_coupon);
            layout(list);
            tap(list.findViewById(R.id.footer_text_two));
        }
        // the valid list's reply holds the user's coupons (the stand-in has no history list)
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        settle();
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("挂号立减券", ((TextView) row.findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("a valid coupon is shown as a history one", View.GONE, row.findViewById(R.id.coupon_state).getVisibility());
    }
}
