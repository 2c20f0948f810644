/*
 * Edit screen for an existing patient built on the shared form. newInstance stores the patient,
 * and initData fills the form from it. initVisibility hides the name input, certificate type icon,
 * certificate input and verify button, enables the editable rows and decides whether the guardian
 * section shows. Saving writes the form back into that same patient, sends it through
 * KeeperService.updatePatient, and on success returns it to the caller and closes. Tapping the
 * guardian row opens the guardian editor with request code 259.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.patient.KeeperService;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.ui.activities.patient.KeeperInfoActivity;
import com.zalvafen.vhealth.util.ToastUtils;

public class PatientInfoUpdateFragment extends PatientInfoBaseFragment {

    /**
     * 创建就诊人信息更新页面
     *
     * @param patient 就诊人信息
     */
    public static PatientInfoUpdateFragment newInstance(Patient patient) {
        PatientInfoUpdateFragment fragment = new PatientInfoUpdateFragment();
        // The patient is stored before the view exists, so initData can fill the form from it.
        fragment.setPatient(patient);
        return fragment;
    }

    @Override
    protected void submit() {
        super.submit();
        // Filling this.patient in place keeps the fields the form does not show, such as guardian
        // data, in the update request.
        final Patient patient = fillPatient(this.patient);
        KeeperService.updatePatient(activity, patient, new ResponseCallback<BaseResponse>(activity, true) {

            @Override
            protected int getLoadingMessage() {
                return R.string.user_requset_save;
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                ErrorMessages.getErrorMessage(PatientInfoUpdateFragment.this.activity, code);
            }

            @Override
            public void onFailure(BaseResponse resp) {
                super.onFailure(resp);
                // The server's message is shown when present, otherwise a generic failure text.
                if (resp != null && !TextUtils.isEmpty(resp.getMsg())) {
                    ToastUtils.showToast(resp.getMsg());
                } else {
                    ToastUtils.showToast(R.string.user_modified_failed);
                }
            }

            @Override
            public void onSuccess(BaseResponse resp, boolean isCache) {
                super.onSuccess(resp, isCache);
                ToastUtils.showToast(R.string.user_modified_success);

                Intent data = new Intent();
                // The updated patient is returned to the caller under "data" with RESULT_OK.
                data.putExtra("data", patient);
                PatientInfoUpdateFragment.this.activity.setResult(Activity.RESULT_OK, data);
                PatientInfoUpdateFragment.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        setTitle(R.string.user_modified_patient);
        fillForm(patient);
    }

    @Override
    public void initVisibility() {
        setVisible(View.GONE,
                nameInput,//姓名隐藏
                certTypeIcon, //隐藏证件类型图标
                certNumEdit, //隐藏证件号输入框
                checkView //隐藏认证按钮
        );

        //启用基本信息的编辑功能
        setEnabledAll(true,
                nameView,
                maleRadio,
                femaleRadio,
                certNumView,
                beginDateEdit,
                endDateEdit,
                longTermCheck,
                birthdayView,
                phoneView,

                addressView,
                addressDetailView,
                cardTypeView,
                cardTypeIcon,
                cardNumEdit,
                hospitalNumEdit
        );

        //如果存在监护人 则显示监护人信息
        if (!patient.isKeeperEmpty()) {
            keeperFrame.setVisibility(View.VISIBLE);
        } else {
            int visibility = isMinor(patient.getBirthday()) ? View.VISIBLE : View.GONE;
            keeperFrame.setVisibility(visibility);
            watchBirthday(); //监视出生日期 决定是否显示监护人信息
        }
    }

    @Override
    public void initExtras() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_keeper: //点击监护人布局，显示监护人信息，这里是修改监护人信息
                // Request code 259 is handled by the base onActivityResult, which takes the
                // returned patient and scrolls to the bottom.
                KeeperInfoActivity.startEdit(activity, patient, 259);
                break;
        }
    }
}
