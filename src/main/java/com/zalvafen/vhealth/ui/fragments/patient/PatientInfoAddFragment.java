/*
 * Adds a new patient. The base form is copied into a fresh Patient, the user confirms in a dialog,
 * and KeeperService.addPatient saves it. All inputs are enabled, and the keeper section shows only
 * when the birthday marks a minor. An id card number that fails validation can still be saved once
 * the user confirms a warning. A successful save shows a toast and closes the page.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import com.zalvafen.vhealth.util2.Validators;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.patient.KeeperService;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.ui.activities.patient.KeeperInfoActivity;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

/**
 * Desc 添加就诊人
 */
public class PatientInfoAddFragment extends PatientInfoBaseFragment {

    public static PatientInfoAddFragment newInstance() {
        PatientInfoAddFragment fragment = new PatientInfoAddFragment();

        // Gives the form an empty Patient to fill, so initData has nothing to load.
        Patient patient = new Patient();
        fragment.setPatient(patient);

        return fragment;
    }

    @Override
    protected void submit() {
        super.submit();
        // super.submit() runs first; fillPatient then builds the record from the form fields.
        final Patient newPatient = fillPatient(patient);
        // Only id type "1" is checked with Validators.isValidIdCard. Any other type goes straight
        // to the ordinary save reminder.
        if ("1".equals(newPatient.getIdType()) && !Validators.isValidIdCard(newPatient.getIdCode())) {
            ConfirmDialog2.create(
                    getString(R.string.user_tips_id_card_error),
                    getString(R.string.user_input_again), getString(R.string.user_save_confirm),
                    activity,
                    new ConfirmDialog2.ConfirmListener2() {
                        @Override
                        public void onConfirm() {
                            // Saves the number even though it failed validation; saving happens
                            // only in this onConfirm.
                            savePatient(newPatient);
                        }
                    })
                    .show();
        } else {
            ConfirmDialog2.create(
                    getString(R.string.user_save_patient_reminder),
                    getString(R.string.cancel), getString(R.string.btnconfirm),
                    getString(R.string.user_notice),
                    activity,
                    new ConfirmDialog2.ConfirmListener2() {
                        @Override
                        public void onConfirm() {
                            savePatient(newPatient);
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the patient to the server. A failure shows the server's message when there is one, or
     * else a generic failure string. getLoadingTextRes supplies the text shown while the request
     * runs.
     */
    private void savePatient(Patient newPatient) {
        KeeperService.addPatient(activity, newPatient,
                new ResponseCallback<BaseResponse>(activity, true) {
                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            ToastUtils.show(response.getMsg());
                        } else {
                            ToastUtils.show(R.string.user_modified_failed);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ErrorMessages.getErrorMessage(PatientInfoAddFragment.this.activity, errorCode);
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        super.onSuccess(response,fromCache);
                        ToastUtils.show(R.string.user_add_success);
                        PatientInfoAddFragment.this.finishPage();
                    }

                    @Override
                    protected int getLoadingTextRes() {
                        return R.string.user_requset_save;
                    }
                });
    }

    @Override
    public void initVisibility() {
        // In the add form these three views are hidden and every input is left editable.
        setVisible(View.GONE, nameView, certNumView, checkView);


        setEnabledAll(true, nameInput, maleRadio, femaleRadio,
                certTypeView, certTypeIcon, certNumEdit,
                beginDateEdit, endDateEdit, longTermCheck,
                birthdayView, phoneView, addressView, addressDetailView,
                cardTypeView, cardTypeIcon, cardNumEdit, hospitalNumEdit);
        if (patient != null) {
            // The keeper section starts from the current birthday; watchBirthday is called after
            // this check.
            keeperFrame.setVisibility(isMinor(patient.getBirthday()) ? View.VISIBLE : View.GONE);
        }

        watchBirthday();
    }

    @Override
    public void initTitle() {
        setTitle(R.string.user_fill_patient_info);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_keeper:
                // Opens the keeper editor for this patient and passes 259 as given.
                KeeperInfoActivity.startEdit(activity, patient, 259);
                break;
        }
    }
}
