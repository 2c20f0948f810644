/*
 * Starts through ActivityNavigator with no extras and supplies a new ExchangeRecordsFragment
 * through the createFragment override of BasicFragmentActivity. The activity keeps no state of its
 * own.
 */
package com.zalvafen.vhealth.ui.activities.user.integral;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.integral.ExchangeRecordsFragment;

public class ExchangeRecordsActivity extends BasicFragmentActivity{

    public static void start(Context context) {
        ActivityNavigator.start(context, ExchangeRecordsActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return ExchangeRecordsFragment.newInstance();
    }
}
