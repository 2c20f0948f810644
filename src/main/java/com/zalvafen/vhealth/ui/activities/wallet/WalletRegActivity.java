/*
 * Hosts WalletRegFragment and offers a null-safe static launcher for it.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletRegFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletRegActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return WalletRegFragment.newInstance();
    }

    /**
     * Accepts any Context, and a null one is ignored.
     */
    public static void startActivity(Context context) {
        if (null == context) return;
        ActivityLauncher.startActivity(context, WalletRegActivity.class);
    }
}
