/*
 * Wallet settings menu with no state of its own: each of three rows opens its own activity, for
 * changing the pay password, recovering a forgotten password, or setting the password-free payment
 * limit. initViews registers the rows as clickable, and onClick routes each row id to the matching
 * activity.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.wallet.WalletFindPasswordActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletNonPassPayActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletPayPasswordActivity;

/**
 * 钱包设置
 */
public class WalletSettingFragment extends BaseFragment {


    /**
     * Creates the fragment with no arguments, since the menu reads no data.
     */
    public static WalletSettingFragment newInstance() {
        return new WalletSettingFragment();
    }


    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_wallet_user_setting);
        findClickableView(R.id.ts_modified_password);
        findClickableView(R.id.ts_forget);
        findClickableView(R.id.ts_no_password);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from any view other than the three registered rows fall through the switch and do
        // nothing here.
        switch (v.getId()) {
            case R.id.ts_modified_password:
                WalletPayPasswordActivity.startActivity(activity);
                break;
            case R.id.ts_forget:
                WalletFindPasswordActivity.startActivity(activity);
                break;
            case R.id.ts_no_password:
                WalletNonPassPayActivity.startActivity(activity);
                break;
        }
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_setting;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
