/*
 * Read-only screen for one patient (就诊人) that builds on the base patient form. It hides the input
 * widgets, fills the form from the held Patient and shows the guardian (监护人) block for minors or
 * when guardian data exists. The header button opens the update screen for a result (513), and the
 * check view opens phone verification for a result (514). Both results come back through
 * onActivityResult. There the local patient is replaced or its authentication tag is changed, and
 * the result is then passed on to resultHandler.
 */
package com.zalvafen.vhealth.ui.fragments.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.activities.PatientPhoneCheckActivity;
import com.zalvafen.vhealth.ui.activities.patient.KeeperInfoActivity;
import com.zalvafen.vhealth.ui.activities.patient.PatientInfoActivity;
import com.zalvafen.vhealth.ui.helper.patient.PatientInfoResultHandler;

/**
 * 就诊人信息浏览页：就诊人信息浏览、跳转到就诊人信息修改页、就诊人电话验证、监护人信息跳转
 */
public class PatientInfoViewFragment extends PatientInfoBaseFragment {

    /**
     * Created in initListeners with the activity, content view and patient, and used on every
     * RESULT_OK in onActivityResult, so initListeners must run before any result arrives.
     */
    private PatientInfoResultHandler resultHandler;

    public static PatientInfoViewFragment newInstance(Patient patient) {
        PatientInfoViewFragment fragment = new PatientInfoViewFragment();
        fragment.setPatient(patient);
        return fragment;
    }


    @Override
    public void initTitle() {
        setHeaderButtonText(R.string.user_modified);
    }

    @Override
    public void initVisibility() {
        // Hides the editable inputs, long-term checkbox, tips and save button so the page shows
        // values only.
        setVisible(View.GONE, nameInput, certTypeIcon, certNumEdit, longTermCheck, cardTypeIcon, tipsView, saveButton);
        // Keeps the phone check view enabled so tv_check clicks still reach onClick.
        setEnabledAll(true, checkView);
    }

    @Override
    protected void fillForm(Patient patient) {
        super.fillForm(patient);
        if (patient != null) {
            // A minor always gets the guardian block even when it is empty. An adult gets it only
            // when guardian fields are present.
            if (isMinor(this.patient.getBirthday())||!this.patient.isKeeperEmpty()) {//未成年不管有没有信息，都要显示
                keeperFrame.setVisibility(View.VISIBLE);
            } else {
                keeperFrame.setVisibility(View.GONE);//成年，监护人信息为空，不显示
            }
        }
    }

    @Override
    public void initListeners() {
        // Fills the form before the handler is built, so the handler receives the same patient the
        // form shows.
        fillForm(patient);
        resultHandler = new PatientInfoResultHandler(activity, contentView, patient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Update screen result: the edited patient arrives as the serializable extra
                // "data" and replaces the local copy before the form is refilled.
                case 513:
                    if (data != null) {
                        patient = (Patient) data.getSerializableExtra("data");
                        fillForm(patient);
                    }
                    break;
                case 514:
                    if (patient != null) {
                        String authTag = patient.getAuthenticationTag();
                        // Replaces only the first character of the tag with "1" and keeps the
                        // rest, e.g. "01" becomes "11". A null tag is treated as "10".
                        authTag = authTag != null ? authTag.substring(1) : "0";
                        patient.setAuthenticationTag("1" + authTag);
                        showAuthStatus(patient);
                    }
                    break;
                default:
                    break;
            }

            // Runs for every RESULT_OK request code, including 513 and 514 after the local
            // handling above.
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headbarTextBtn:
                // Opens the update page with the current patient. Its result returns under request
                // code 513.
                PatientInfoActivity.startUpdateForResult(activity, patient, 513);
                break;
            case R.id.tv_check: {
                Intent checkIntent = new Intent(activity, PatientPhoneCheckActivity.class);
                checkIntent.putExtra("id", patient.getPatientId());
                checkIntent.putExtra("phone", patient.getMobile());
                // Passes the patient id and mobile to the verification page. A successful result
                // marks the tag through case 514.
                startActivityForResult(checkIntent, 514);
                break;
            }
            case R.id.ll_keeper:
                //跳转到监护人信息页面
                if (patient.isKeeperEmpty()) {//监护人信息为空
                    ToastUtils.show("请在修改页面添加监护人信息！");
                }else{
                    KeeperInfoActivity.startView(activity,patient);
                }
                break;
            default:
                break;
        }
    }
}
