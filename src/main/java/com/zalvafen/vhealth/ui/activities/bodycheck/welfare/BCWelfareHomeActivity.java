/*
 * Opens the health-welfare home screen as a host for a single fragment: createFragment supplies a
 * new BCWelfareHomeFragment, and openWelfareHome starts this activity only when LoginManager holds
 * user info.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.welfare;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.bodycheck.welfare.BCWelfareHomeFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * <p>DESC:健康福利--首页</p>
 */

public class BCWelfareHomeActivity extends BasicFragmentActivity {


    @Override
    public Fragment createFragment() {
        return BCWelfareHomeFragment.newInstance();
    }


    public static void openWelfareHome(Context context) {
        // With no user info the method shows a data-error toast and returns, so nothing is
        // launched.
        if (LoginManager.getUserInfo() == null) {
            ToastUtils.showResource(R.string.data_error);
            return;
        }
        ActivityLauncher.startActivity(context, BCWelfareHomeActivity.class);
    }

}
