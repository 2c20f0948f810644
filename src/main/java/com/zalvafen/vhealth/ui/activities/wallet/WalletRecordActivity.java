/*
 * Hosts either the charge-record list or the payment-detail list, chosen by a static mode flag
 * that the two launchers set before starting the screen.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.ChargeRecordFragment;
import com.zalvafen.vhealth.ui.fragments.wallet.PayDetailFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletRecordActivity extends BasicFragmentActivity {

    /**
     * This static flag is set by the openers and read in createFragment, so it is shared by every
     * instance and the last call wins.
     */
    private static boolean chargeRecordMode;

    @Override
    public Fragment createFragment() {
        // True gives ChargeRecordFragment and false gives PayDetailFragment. The flag defaults to
        // false before either launcher runs.
        return chargeRecordMode ? ChargeRecordFragment.newInstance() : PayDetailFragment.newInstance();
    }

    public static void openPayDetail(Activity activity) {
        // The flag is set before the null check, so a call with a null activity still switches the
        // mode for the next screen that is created.
        chargeRecordMode = false;
        if (null == activity) return;
        ActivityLauncher.startActivity(activity, WalletRecordActivity.class);
    }

    public static void openChargeRecord(Activity activity) {
        chargeRecordMode = true;
        if (null == activity) return;
        Bundle bundle = new Bundle();
        // The mode is also passed as the "isCharge" extra, always true here, and the screen is
        // started with startActivityInPlace rather than startActivity.
        bundle.putBoolean("isCharge", chargeRecordMode);
        ActivityLauncher.startActivityInPlace(activity, WalletRecordActivity.class, bundle);
    }
}
