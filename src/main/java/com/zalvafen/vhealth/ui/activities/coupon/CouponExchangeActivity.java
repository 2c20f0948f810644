/*
 * Opens the coupon exchange screen, whose whole content is an HpCouponExchangeFragment supplied by
 * createFragment.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.coupon.HpCouponExchangeFragment;

public class CouponExchangeActivity extends BasicFragmentActivity {

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, CouponExchangeActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return HpCouponExchangeFragment.newInstance();
    }
}
