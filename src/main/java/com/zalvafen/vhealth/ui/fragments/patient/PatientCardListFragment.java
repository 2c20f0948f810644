/*
 * Shows the medical card screen for the one patient passed in the fragment arguments under "data".
 * It builds a PatientCardController for that patient and forwards only successful activity results
 * to it. Without a usable patient it shows a toast and closes the activity.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.controllers.patient.PatientCardController;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

/**
 * 就诊卡列表
 */
public class PatientCardListFragment extends BaseFragment {
    private PatientCardController cardController;
    private Patient patient;
    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_info_cards;
    }
    @Override
    public void initView(View parent) {
        setTitleText(R.string.medical_card);
        // Any failure here, such as missing arguments or a value of another type, is swallowed and
        // leaves patient null, which the check below handles.
        try {
            this.patient = (Patient) getArguments().getSerializable("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no patient the activity is closed and the method returns before the controller is
        // created, so cardController is set only when a patient was read.
        if (null == patient) {
            ToastUtils.show(R.string.data_error_reopen);
            finishActivity();
            return;
        }
        this.cardController = new PatientCardController(activity, context, patient);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here; the controller only ever sees RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            this.cardController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
