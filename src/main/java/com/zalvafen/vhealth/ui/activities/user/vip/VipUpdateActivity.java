/*
 * Hosts VipUpdateFragment in a single-fragment activity: start opens it through ActivityNavigator,
 * and the base class builds the content from createFragment.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipUpdateFragment;

public class VipUpdateActivity extends BasicFragmentActivity {

    public static void start(Context context) {
        ActivityNavigator.open(context, VipUpdateActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return VipUpdateFragment.newInstance();
    }

}
