/*
 * Launches through ActivityNavigator and supplies a new UserCollectionFragment as its content
 * through the createFragment override of BasicFragmentActivity.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.UserCollectionFragment;

public class UserCollectionActivity extends BasicFragmentActivity {
    public static void start(Activity activity) {
        // A null activity makes start do nothing instead of calling the navigator.
        if (activity != null) {
            ActivityNavigator.start(activity, UserCollectionActivity.class);
        }
    }

    @Override
    public Fragment createFragment() {
        return UserCollectionFragment.newInstance();
    }
}
