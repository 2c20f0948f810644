package com.zalvafen.vhealth.ui.activities.bodycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderDetailJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.GoodsApplyRefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Body-check screens: the hospital page's share button before its detail has come, one back press
 * on a body-check report shown in the app, and the items of an order on the refund screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCheckScreensTest extends JobTestBase {

    @Test
    public void sharingAHospitalBeforeItsDetailHasComeDoesNothing() {
        HosDetailActivity hospital = Robolectric.buildActivity(HosDetailActivity.class,
                new Intent(app(), HosDetailActivity.class).putExtra("hospitalId", "1")).setup().get();
        tap(hospital.findViewById(R.id.iv_right));
        assertFalse(hospital.isFinishing());
    }}
}
