/*
 * Loads the user's patients and lets one be picked, with behaviour that depends on the "DATA_CMD"
 * extra. For "selectpatient" the choice moves on to ConfirmRegisterActivity with the doctor,
 * hospital and resource from the extras. For "selectpatientForTips" the patient is returned as the
 * "data" result. The list reloads on every onResume, and an "add patient" placeholder is appended
 * while there are fewer than three patients. For a doctor with grade "1", an unverified patient is
 * blocked, and a dialog offers phone verification.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.PatientAdapter;
import com.zalvafen.vhealth.ui.activities.PatientPhoneCheckActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import java.util.ArrayList;
import java.util.List;

public class SelectPatientActivity extends SuperActivity implements PatientAdapter.OnPatientSelectListener {

    private PatientAdapter patientAdapter;
    private String cmd;
    /**
     * Threshold for the placeholder: it is added only while the list holds fewer than this many
     * entries.
     */
    private final int minPatients = 3;
    /**
     * Holds the last loaded list; onEmpty clears it and onSuccess replaces it.
     */
    private List<Patient> patients = new ArrayList<>();
    private Hospital hospital;

    private ResourceSchBean resource;

    private Doctor doctor;

    /**
     * Requests the patient list; the callback either fills the adapter or shows a toast.
     */
    private void loadPatients() {
        new HttpRequest.RequestBuilder()
                .bindTo(activity)
                .requestName("getPatients")
                .url(RegisterURL.CMD_QUERYPATIENT)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<List<Patient>>>(activity, true, false) {

                    // Appends one entry with patient id "addPatient" when the list is short,
                    // changing the given list in place. Example: 2 patients become 3 entries, 3
                    // stay at 3, and an empty list becomes just the placeholder.
                    private List<Patient> addPlaceholder(@NonNull List<Patient> patients) {
                        if (patients.size() < minPatients) {
                            Patient placeHolder = new Patient();
                            placeHolder.setPatientId("addPatient");
                            patients.add(placeHolder);
                        }
                        return patients;
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        ToastUtils.show(R.string.register_load_patient_failed);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<List<Patient>> response) {
                        super.onEmpty(response);
                        //为空显示为空
                        ToastUtils.show(SelectPatientActivity.this.getString(R.string.no_patients));
                        // On an empty result the adapter shows only the placeholder.
                        patients.clear();
                        patientAdapter.setPatients(addPlaceholder(patients));
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<List<Patient>> response, boolean localData) {
                        super.onSuccess(response, localData);
                        // Replaces the held list with the response list, then appends the
                        // placeholder when it is short.
                        patients = response.getResponse();
                        patientAdapter.setPatients(addPlaceholder(patients));
                    }
                });
    }

    /**
     * Registration entry point: stores the command, hospital, resource and doctor under the keys
     * readExtras reads.
     */
    public static void startWithHospital(@NonNull Activity from, @NonNull Doctor doctor, @NonNull Hospital hospital, @NonNull ResourceSchBean resource, @NonNull String cmd) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_CMD", cmd);
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_RESOURCE", resource);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivityNavigator.startWithBundle(from, SelectPatientActivity.class, bundle);
    }

    /**
     * 选择就诊人
     */
    public static void startWithCmd(@NonNull Activity from, @NonNull Doctor doctor, @NonNull String cmd, Integer requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_CMD", cmd);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        //不需要结果返回
        if (requestCode == null) {
            ActivityNavigator.startWithBundle(from, SelectPatientActivity.class, bundle);
        } else {
            ActivityNavigator.startWithBundleForResult(from, SelectPatientActivity.class, bundle, requestCode);
        }
    }

    /**
     * 检查是否认证
     */
    private boolean checkPatientAuth(final Patient patient) {
        // Returns true, which blocks the selection, only when the doctor's grade is "1" and the
        // patient's authentication tag is empty or starts with "0". Confirming the dialog opens
        // phone verification for that patient with request code 22. A null doctor or any other
        // grade returns false.
        boolean result;
        if (doctor != null && "1".equals(doctor.getGrade())) {
            String authTag = patient.getAuthenticationTag();
            // The assignment inside the condition stores the blocking decision that is returned
            // below.
            if (result = TextUtils.isEmpty(authTag) || authTag.startsWith("0")) {
                ConfirmDialog2.create(getString(R.string.check_doctor_hint), getString(R.string.check_doctor_go), getString(R.string.close), activity, new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        ActivityNavigator.startForResult(SelectPatientActivity.this.activity, PatientPhoneCheckActivity.class, patient, 22);
                    }
                }).show();
            }
            return result;
        }
        return false;
    }


    @Override
    public void onPatientSelected(Patient patient) {
        if (checkPatientAuth(patient)) {
            return;
        }
        // Any cmd other than these two leaves the selection without effect.
        switch (cmd) {
            case "selectpatient":
                ConfirmRegisterActivity.start(activity, doctor, patient, hospital, resource);
                break;
            case "selectpatientForTips":
                Intent resultIntent = new Intent();
                resultIntent.putExtra("data", patient);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        cmd = extras.getString("DATA_CMD");
        hospital = (Hospital) extras.getSerializable("DATA_HOSPITAL");
        resource = (ResourceSchBean) extras.getSerializable("DATA_RESOURCE");
        doctor = (Doctor) extras.getSerializable("DATA_DOCTOR");
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        ListView lvPatients = (ListView) findViewById(R.id.lv_patient);
        // The on-screen title depends on cmd, while getTitleText always returns the select-patient
        // string.
        if ("selectpatient".equals(cmd)) {
            tvTitle.setText(R.string.register_select_patient);
        } else {
            tvTitle.setText(R.string.register_patient_info);
        }
        patientAdapter = new PatientAdapter(activity);
        patientAdapter.setOnPatientSelectListener(this);
        lvPatients.setAdapter(patientAdapter);
    }


    @Override
    public String getTitleText() {
        return getString(R.string.register_select_patient);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_patient;
    }

    @Override
    public void initBody() {
        // readExtras must run first because initViews chooses the title from cmd.
        readExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up patients added or verified on screens opened from
        // here.
        super.onResume();
        loadPatients();
    }
}
