package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.utils.MethodUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The nearby hospitals and pharmacies screen, as RecActivity opens it (type 0 hospitals, 1
 * pharmacies): with no place saved (a location that gave 0, 0) it opens at its default point and
 * the my-position button does nothing; switched from pharmacies back to hospitals in the title's
 * menu, it shows the hospitals' tag row again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecAroudSearchJobTest extends JobTestBase {

    private static RecAroudSearch open(int type) {
        return Robolectric.buildActivity(RecAroudSearch.class,
                new Intent(app(), RecAroudSearch.class).putExtra("type", type)).setup().get();
    }

    @After
    public void forgetThePlace() {
        MethodUtil.getSpUtil(app()).removeValue("cur_latitude");
        MethodUtil.getSpUtil(app()).removeValue("cur_longitude");
    }

    @Test
    public void opensWithoutASavedPlace() {
        MethodUtil.getSpUtil(app()).putString("cur_latitude", "0.0");
        MethodUtil.getSpUtil(app()).putString("cur_longitude", "0.0");
        RecAroudSearch screen = open(0);
        settle();
        tap(screen.findViewById(R.id.btn_to_mypoint));
        settle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backToHospitalsShowsTheTagRow() {
        RecAroudSearch screen = open(1);
        View tags = screen.findViewById(R.id.layout_tag);
        assertEquals(View.GONE, tags.getVisibility());

        tap(screen.findViewById(R.id.tvtitle));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.leftlist);
        items.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, tags.getVisibility());
    }
}
