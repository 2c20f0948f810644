/*
 * Supplies a fresh AboutFragment instance as this activity's fragment through the createFragment
 * override of BasicFragmentActivity.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.AboutFragment;

public class AboutActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return AboutFragment.newInstance();
    }
}
