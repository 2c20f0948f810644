/*
 * Hosts the settings screen as a single fragment: the base fragment activity calls createFragment
 * and displays the SettingFragment it returns.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.SettingFragment;

public class SettingActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return SettingFragment.newInstance();
    }
}
