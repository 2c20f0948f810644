/*
 * Real-name visit notice screen: startNotice opens it through ActivityNavigator, passing only the
 * activity class, and createFragment supplies the PatientCertNoticeFragment that fills it.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.patient.PatientCertNoticeFragment;

/**
 * 实名就诊通知页面
 */
public class PatientCertNoticeActivity extends BasicFragmentActivity {

    public static void startNotice(Activity activity) {
        ActivityNavigator.open(activity, PatientCertNoticeActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return PatientCertNoticeFragment.newInstance();
    }
}
