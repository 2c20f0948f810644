/*
 * Hosts a WalletNonPassPayFragment, built directly with its constructor, and offers a null-safe
 * launcher.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletNonPassPayFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletNonPassPayActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new WalletNonPassPayFragment();
    }

    /**
     * A null activity is ignored, so callers need not check it first.
     */
    public static void startActivity(Activity activity) {
        if (null == activity) return;
        ActivityLauncher.startActivity(activity, WalletNonPassPayActivity.class);
    }
}
