/*
 * Starts through ActivityNavigator with no extras and supplies a new IntegralHomeFragment as
 * content through the createFragment override of BasicFragmentActivity. The activity keeps no
 * state of its own.
 */
package com.zalvafen.vhealth.ui.activities.user.integral;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.integral.IntegralHomeFragment;

/**
 * 我的积分页面
 */
public class UserIntegralActivity extends BasicFragmentActivity {

    public static void start(Context context) {
        ActivityNavigator.start(context, UserIntegralActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return IntegralHomeFragment.newInstance();
    }
}
