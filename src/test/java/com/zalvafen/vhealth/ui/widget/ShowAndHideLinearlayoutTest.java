/*
 * Inflates the real certificate screen layout to reach its ShowAndHideLinearlayout, then fills it
 * twice with two blank CouponProduct rows. After each click and refill it checks the selected
 * index. getSelected gives the clicked row's position, or -1 when no row is chosen. A second
 * setItem must drop both the old rows and the old choice rather than append to them.
 */
package com.zalvafen.vhealth.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.CouponProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The coupon's product list (PhysicalExaminationCertificateActivity): one row per product, and the
 * row checked is the product the coupon is exchanged for.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAndHideLinearlayoutTest {

    @Test
    public void aNewListReplacesTheRowsAndTheirChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.physical_examination_certificate, null);
        // Taken from the inflated layout so the view gets the attributes it has on that screen.
        ShowAndHideLinearlayout products = (ShowAndHideLinearlayout) screen.findViewById(R.id.alayout1);

        products.setItem(Arrays.asList(new CouponProduct(), new CouponProduct()));
        products.getChildAt(0).findViewById(R.id.radio0).performClick();
        assertEquals(0, products.getSelected());

        products.setItem(Arrays.asList(new CouponProduct(), new CouponProduct()));
        // Two, not four, because the first list's rows were removed.
        assertEquals(2, products.getChildCount());
        // -1 because the earlier choice of row 0 does not carry over to the new rows.
        assertEquals(-1, products.getSelected());

        RadioButton first = (RadioButton) products.getChildAt(0).findViewById(R.id.radio0);
        // A click on the new first row still sets the choice, so the new rows have working
        // listeners.
        first.performClick();
        assertTrue(first.isChecked());
        assertEquals(0, products.getSelected());
    }
}
