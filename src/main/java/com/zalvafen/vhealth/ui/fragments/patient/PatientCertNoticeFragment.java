/*
 * Shows a fixed page that explains how to fill in a patient's certificate details; the code only
 * sets the title, the layout and a back button.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

/**
 * 就诊人证件填写说明
 */
public class PatientCertNoticeFragment extends BaseFragment {

    public static PatientCertNoticeFragment newInstance() {
        return new PatientCertNoticeFragment();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView(View rootView) {
        setTitle("证件填写说明");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_cert_notice;
    }
}
