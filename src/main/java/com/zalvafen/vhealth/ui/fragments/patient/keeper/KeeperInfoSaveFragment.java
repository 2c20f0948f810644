/*
 * Guardian editor that saves to the server. After the base form has validated and collected the
 * fields into the patient, submitKeeper sends it with KeeperService.saveKeeper. Only on success
 * does it show a toast, return the updated patient as the "patient" extra with RESULT_OK and
 * finish. On failure it shows the server message and stays open, so the user can retry.
 */
package com.zalvafen.vhealth.ui.fragments.patient.keeper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.patient.KeeperService;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.BaseResponse;

public class KeeperInfoSaveFragment extends KeeperInfoBaseFragment {

    public static KeeperInfoSaveFragment newInstance(Patient patient) {
        KeeperInfoSaveFragment fragment = new KeeperInfoSaveFragment();
        fragment.setPatient(patient);
        return fragment;
    }


    @Override
    public void initTitle() {
    }

    @Override
    public void initViews() {
        // Same editable fields as the local editor, but the save button keeps its layout text.
        setViewsEnabled(true, keeperNameEdit, keeperCertEdit, keeperPhoneEdit, schoolEdit);
        setViewsVisibility(View.VISIBLE, saveButton);
    }

    @Override
    public void initListeners() {
    }


    @Override
    protected void submitKeeper() {
        super.submitKeeper();
        // The callback is built with the activity and true and handles error, failure and success
        // separately.
        KeeperService.saveKeeper(activity, patient, new ResponseCallback<BaseResponse>(activity, true) {
            @Override
            public void onError(int errorType) {
                super.onError(errorType);
                ErrorMessages.getErrorMessage(KeeperInfoSaveFragment.this.activity, errorType);
            }

            @Override
            public void onFailed(BaseResponse response) {
                super.onFailed(response);
                // Shows the message from the failed response and leaves the form open.
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onSuccess(BaseResponse response, boolean fromServer) {
                ToastUtils.show(R.string.user_modified_success);
                Intent intent = new Intent();
                // Uses the fragment's patient, which collectFormData updated before the request
                // was sent.
                intent.putExtra("patient", KeeperInfoSaveFragment.this.patient);
                KeeperInfoSaveFragment.this.activity.setResult(Activity.RESULT_OK, intent);
                KeeperInfoSaveFragment.this.finish();
            }
        });
    }
}
