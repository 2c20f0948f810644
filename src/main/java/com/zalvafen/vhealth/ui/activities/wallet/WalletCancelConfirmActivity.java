/*
 * Hosts WalletCancelConfirmFragment and offers two launchers: a plain one, and one that passes the
 * bank details to the fragment as extras.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.wallet.WalletCancelConfirmFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class WalletCancelConfirmActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return WalletCancelConfirmFragment.newInstance();
    }

    public static void startActivity(Activity activity) {
        if (null == activity) return;
        ActivityLauncher.startActivity(activity, WalletCancelConfirmActivity.class);
    }

    /**
     * Null activity is ignored. Note the key mapping: the owner name travels under
     * "bankAccountName", next to "bank" and "bankAccount", and the values may be null. It uses
     * startActivityInPlace rather than startActivity.
     */
    public static void startWithBankInfo(Activity activity, String bank, String bankAccount, String bankOwner) {
        if (null == activity) return;
        Bundle bundle = new Bundle();
        bundle.putString("bank", bank);
        bundle.putString("bankAccount", bankAccount);
        bundle.putString("bankAccountName", bankOwner);
        ActivityLauncher.startActivityInPlace(activity, WalletCancelConfirmActivity.class, bundle);
    }
}
