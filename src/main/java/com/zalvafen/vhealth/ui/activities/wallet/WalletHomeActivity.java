/*
 * Hosts WalletHomeFragment and offers two launchers: a plain open, and an open flagged as coming
 * right after registration.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletHomeFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletHomeActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return WalletHomeFragment.newInstance();
    }

    /**
     * Accepts any Context, and a null one is ignored.
     */
    public static void startActivity(Context context) {
        if (null == context) return;
        ActivityLauncher.startActivity(context, WalletHomeActivity.class);
    }

    /**
     * 注册成功后，跳转到钱包
     */
    public static void jumpAfterReg(Activity activity) {
        // Sets "isAfterReg" to true so the hosted screen can tell this entry apart. It uses
        // startActivityInPlace instead of startActivity.
        if (null == activity) return;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isAfterReg", true);

        ActivityLauncher.startActivityInPlace(activity, WalletHomeActivity.class, bundle);
    }
}
