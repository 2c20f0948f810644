/*
 * Hosts WalletPayCheckFragment and opens it for a result, carrying the order and, only when a
 * coupon is used, the coupon number and the actual amount to pay.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletPayCheckFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletPayCheckActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return WalletPayCheckFragment.newInstance();
    }

    /**
     * Passes no coupon, so the "0" amount is never put in the bundle and the fragment sees no
     * coupon extras at all.
     */
    public static void openNormalPay(Activity activity, RegisterOrder order) {
        openCouponPay(activity, order, null, "0");
    }

    public static void openCouponPay(Activity activity, RegisterOrder order, String couponNo, String actualPay) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        // Both coupon extras are added together or not at all. An empty or null coupon number
        // drops the actual amount as well.
        if (!TextUtils.isEmpty(couponNo)) {
            bundle.putString("couponNo", couponNo);
            bundle.putString("payActual", actualPay);
        }

        // Started for a result with request code 4, which the calling activity must match when it
        // reads the result.
        ActivityLauncher.startActivityForResult(WalletPayCheckActivity.class, activity, bundle, 4);
    }
}
