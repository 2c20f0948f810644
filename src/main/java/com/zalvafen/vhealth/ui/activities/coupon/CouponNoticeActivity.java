/*
 * Opens a screen showing one coupon's notice. start packs the coupon as a parcelable under "bean"
 * in the launch bundle; createFragment builds the CouponNoticeFragment through newInstance without
 * passing any arguments itself.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.coupon.CouponExchange;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.coupon.CouponNoticeFragment;

public class CouponNoticeActivity extends BasicFragmentActivity {

    public static void start(Context context, CouponExchange couponExchange) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", couponExchange);
        ActivityNavigator.startActivity(context, CouponNoticeActivity.class, bundle);
    }

    @Override
    public Fragment createFragment() {
        return CouponNoticeFragment.newInstance();
    }

}
