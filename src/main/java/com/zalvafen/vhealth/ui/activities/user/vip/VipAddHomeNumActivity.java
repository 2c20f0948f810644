/*
 * Hosts VipAddHomeNumFragment in a single-fragment activity: start opens the screen through
 * ActivityNavigator, and the BasicFragmentActivity base asks createFragment for the content to
 * show.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipAddHomeNumFragment;

public class VipAddHomeNumActivity extends BasicFragmentActivity {

    public static void start(Context context) {
        ActivityNavigator.open(context, VipAddHomeNumActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return VipAddHomeNumFragment.newInstance();
    }
}
