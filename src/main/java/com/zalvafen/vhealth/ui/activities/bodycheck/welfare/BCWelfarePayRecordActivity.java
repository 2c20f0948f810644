/*
 * Hosts the welfare payment-record list: createFragment returns a new BCWelfarePayRecordFragment,
 * and openPlayRecord starts the activity with no extras and, unlike the home screen, no login
 * check.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.welfare;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.bodycheck.welfare.BCWelfarePayRecordFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

/**
 * <p>DESC:健康福利--缴费记录列表</p>
 */

public class BCWelfarePayRecordActivity extends BasicFragmentActivity {


    @Override
    public Fragment createFragment() {
        return BCWelfarePayRecordFragment.newInstance();
    }


    public static void openPlayRecord(Context context) {
        ActivityLauncher.startActivity(context, BCWelfarePayRecordActivity.class);
    }

}
