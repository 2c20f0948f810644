/*
 * Starts itself through ActivityNavigator without extras and supplies a new ChangePwdFragment
 * through the createFragment override of BasicFragmentActivity. The activity holds no state of its
 * own.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.ChangePwdFragment;

public class ChangePwdActivity extends BasicFragmentActivity {
    public static void start(Context context) {
        ActivityNavigator.start(context, ChangePwdActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return ChangePwdFragment.newInstance();
    }
}
