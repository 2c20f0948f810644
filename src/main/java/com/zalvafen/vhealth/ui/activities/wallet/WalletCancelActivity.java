/*
 * Hosts WalletCancelFragment and offers a null-safe static launcher for it.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletCancelFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletCancelActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return WalletCancelFragment.newInstance();
    }

    /**
     * A null activity is ignored, so callers need not check it first.
     */
    public static void startActivity(Activity activity) {
        if (null == activity) return;
        ActivityLauncher.startActivity(activity, WalletCancelActivity.class);
    }
}
