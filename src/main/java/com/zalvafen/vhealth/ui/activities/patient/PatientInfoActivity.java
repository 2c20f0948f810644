/*
 * Screen for common-patient details in three modes: adding a new patient, viewing one, or updating
 * one. The static starters store the mode and the Patient as serializable extras. Update can be
 * opened either as a plain start or for a result. createFragment reads the extras back and returns
 * the fragment for the chosen mode.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.patient.PatientInfoAddFragment;
import com.zalvafen.vhealth.ui.fragments.patient.PatientInfoBaseFragment;
import com.zalvafen.vhealth.ui.fragments.patient.PatientInfoUpdateFragment;
import com.zalvafen.vhealth.ui.fragments.patient.PatientInfoViewFragment;

/**
 * PatientInfoActivity 患者信息展示<br>
 * 
 */
public class PatientInfoActivity extends BasicFragmentActivity {

    private enum PatientInfoMode {
        ADD, VIEW, UPDATE
    }

    public static void startUpdateForResult(Activity context, Patient selectedPatient, int requestCode) {
        startWithModeForResult(context, PatientInfoMode.UPDATE, selectedPatient, requestCode);
    }

    /**
     * Takes the same extras as startWithMode but also the caller's request code, so the caller
     * gets a result callback when this screen closes.
     */
    private static void startWithModeForResult(Activity context, PatientInfoMode mode, Patient selectedPatient,
            int requestCode) {

        Bundle extras = new Bundle();
        extras.putSerializable("mode", mode);
        extras.putSerializable("patient", selectedPatient);
        ActivityNavigator.startActivityForResult(context, PatientInfoActivity.class, extras, requestCode);
    }

    // 添加常用就诊人信息
    public static void startAdd(Context context) {
        // Adding has no existing patient, so a null Patient is stored and the add fragment is
        // built without one.
        startWithMode(context, PatientInfoMode.ADD, null);
    }

    // 常用就诊人信息查看
    public static void startView(Context context, Patient selectedPatient) {
        startWithMode(context, PatientInfoMode.VIEW, selectedPatient);
    }

    private static void startWithMode(Context context, PatientInfoMode mode, Patient selectedPatient) {
        Bundle extras = new Bundle();
        extras.putSerializable("mode", mode);
        extras.putSerializable("patient", selectedPatient);

        ActivityNavigator.startActivity(context, PatientInfoActivity.class, extras);
    }

    public static void startUpdate(Context context, Patient selectedPatient) {
        startWithMode(context, PatientInfoMode.UPDATE, selectedPatient);
    }

    @Override
    public Fragment createFragment() {
        PatientInfoMode mode = (PatientInfoMode) getIntent().getSerializableExtra("mode");
        Patient selectedPatient = (Patient) getIntent().getSerializableExtra("patient");
        PatientInfoBaseFragment fragment = null;
        // A null mode extra would make this switch throw NullPointerException; every start method
        // here sets one.
        switch (mode) {
        case ADD:
            fragment = PatientInfoAddFragment.newInstance();
            break;
        case VIEW:
            fragment = PatientInfoViewFragment.newInstance(selectedPatient);
            break;
        case UPDATE:
            fragment = PatientInfoUpdateFragment.newInstance(selectedPatient);
            break;
        }
        return fragment;
    }
}
