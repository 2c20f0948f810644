/*
 * Supplies a new UserFragment as the activity's content through the createFragment override of
 * BasicFragmentActivity, and has no launcher of its own.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.UserFragment;

/**
 * 个人中心
 */
public class UserActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return UserFragment.newInstance();
    }
}
