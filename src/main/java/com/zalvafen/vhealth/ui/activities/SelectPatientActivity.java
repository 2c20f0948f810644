/*
 * Shows the user's patients and, depending on the cmd string it was started with, routes a tapped
 * patient to a confirmation screen, returns it to the caller, or opens its details. The two static
 * starters pack cmd, doctor and, for registration, hospital and schedule into the extras that
 * initData reads back. The list is fetched again on every onResume by getPatients, which shares
 * the patients list and the isRequestOk flag with the click handler. When the server returns
 * nothing or the request fails, one placeholder patient with id "addPatient" is shown so the user
 * can still add one.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.PatientAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :选择就诊人列表
 */
public class SelectPatientActivity extends SuperActivity {

    /**
     * Routing key from the extras: "selectpatient", "selectpatientForUrgent",
     * "selectpatientForToga" and "selectpatientForTips" each pick a branch in the click handler,
     * and any other value opens patient details.
     */
    private String cmd;
    private Doctor doctor;
    /**
     * Null unless started through startActivityByRegister; only the "selectpatient" branch passes
     * it on.
     */
    private Hospital hospital;
    private ResourceSchBean resourceSchBean;
    private PatientAdapter patientAdapter;
    /**
     * Last list given to the adapter, either the server's list or the one-entry placeholder list;
     * isOverLimit and the add-patient intent read its size.
     */
    private List<Patient> patients;
    /**
     * False while a request is in flight, so a tap on the add entry only shows a loading toast
     * instead of acting on a stale list.
     */
    private boolean isRequestOk = false;
    // 就诊人数上限
    private final int LIMIT_PATIENTS = 3;

    /**
     * @param activity
     * @param doctor      挂号的 医生
     * @param cmd         区别标记
     * @param requestCode 为 null 时不需要返回结果
     */
    public static void startActivityByCMD(@NonNull Activity activity, @NonNull Doctor doctor,
                                          @NonNull String cmd, Integer requestCode) {
        // These keys must match the ones initData reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_CMD", cmd);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        // A null requestCode starts the screen without expecting a result; the
        // "selectpatientForTips" branch calls setResult, so a caller using that cmd needs a
        // requestCode here.
        if (requestCode == null) {
            ActivitySwitcher.startActivityWithData(activity, SelectPatientActivity.class, bundle);
        } else {
            ActivitySwitcher.startActivityWithData(activity, SelectPatientActivity.class, bundle,
                    requestCode);
        }

    }

    /**
     * @param activity
     * @param cmd
     */
    public static void startActivityByRegister(@NonNull Activity activity, @NonNull Doctor doctor,
                                               @NonNull Hospital hospital, @NonNull ResourceSchBean resourceSchBean, @NonNull String cmd) {
        // Starts without a request code, so no result reaches the caller; the hospital and
        // schedule stored here are what the "selectpatient" branch forwards to
        // ConfirmRegisterActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_CMD", cmd);
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_RESOURCE", resourceSchBean);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivitySwitcher.startActivityWithData(activity, SelectPatientActivity.class, bundle);
    }

    /**
     * Description:设置自定义布局
     */
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_patient;
    }

    /**
     * Description:判断是否超过就诊人上限
     *
     * @return
     */
    private boolean isOverLimit() {
        // True once the count reaches the limit. With a limit of 3, a list of 2 is not over
        // and a list of 3 is.
        return patients != null && patients.size() >= LIMIT_PATIENTS;
    }

    /**
     * Description:初始化内容布局元素
     */
    @Override
    public void initBody() {
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        cmd = bundle.getString("DATA_CMD");
        hospital = (Hospital) bundle.getSerializable("DATA_HOSPITAL");
        // Both objects stay null when the screen was started by startActivityByCMD.
        resourceSchBean = (ResourceSchBean) bundle.getSerializable("DATA_RESOURCE");
        doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");
    }

    private void initView() {
        TextView tvName = (TextView) findViewById(R.id.tvtitle);
        ListView lvPatient = (ListView) findViewById(R.id.lv_patient);
        if ("selectpatient".equals(cmd)) {
            tvName.setText(R.string.register_select_patient);
        } else {
            tvName.setText(R.string.register_patient_info);
        }

        lvPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Patient patient = patientAdapter.getItem(position);
                // The placeholder row is told apart from real patients only by this fixed id.
                if ("addPatient".equals(patient.getPatientId())) {
                    //就诊人尚未加载完成时只提示
                    if (!isRequestOk) {
                        ToastUtils.showShortToast(R.string.register_load_patient);
                    } else {
                        //就诊人超过上限
                        if (isOverLimit()) {
                            ToastUtils.showShortToast(String.format(getString(R.string.register_add_most_patient), LIMIT_PATIENTS));
                        } else {//添加就诊人
                            Intent it = new Intent(mContext, PatientDetailsActivity.class);
                            // True for a null, empty or one-entry list, which includes the case
                            // where only the placeholder is shown.
                            it.putExtra("isPatientEmpty", patients == null || patients.size() <= 1 ? true : false);
                            // No result handler is needed here, because returning triggers
                            // onResume, which reloads the list.
                            startActivityForResult(it, 100);
                        }
                    }
                } else {
                    // For a doctor of grade "1", a patient whose authentication tag starts with "0"
                    // gets a dialog instead of the cmd routing below; any other patient is routed
                    // by cmd.
                    if (doctor != null && "1".equals(doctor.getGrade())
                            && !TextUtils.isEmpty(patient.getAuthenticationTag())
                            && patient.getAuthenticationTag().startsWith("0")) {
                        String authenticationTag = patient.getAuthenticationTag();
                        if (!TextUtils.isEmpty(authenticationTag) && authenticationTag.startsWith("0")) {
                            UIFactory.createAlertDialog(getString(R.string.check_doctor_hint),
                                    getString(R.string.check_doctor_go), getString(R.string.close), mContext,
                                    new UIFactory.DialogCallback() {
                                        @Override
                                        public void onConfirmClick() {

                                        }

                                        @Override
                                        public void onCancelClick() {
                                            // The dialog's cancel callback opens the phone check
                                            // screen for this patient with request code 22.
                                            ActivitySwitcher.startActivityWithData(mContext, PatientPhoneCheckActivity.class, patient, 22);
                                        }
                                    }).show();
                        }
                    } else {
                        if ("selectpatient".equals(cmd)) {//从挂号入口进入
                            ConfirmRegisterActivity.startActivity(mContext, doctor, patient, hospital, resourceSchBean);
                        } else if ("selectpatientForUrgent".equals(cmd)) {
                            // The chosen patient is put on the cached register object rather than
                            // into the Intent; the Toga branch below does the same with its own
                            // register object.
                            MyCacheUtil.getQRegister().setSelectPatient(patient);
                            Intent it = new Intent(mContext, ConfirmUrgentActivity.class);
                            startActivity(it);
                        } else if ("selectpatientForToga".equals(cmd)) {
                            MyCacheUtil.getTregister().setSelectPatient(patient);
                            Intent it = new Intent(mContext, ConfirmTogaActivity.class);
                            startActivity(it);
                        } else if ("selectpatientForTips".equals(cmd)) {
                            // Hands the patient back to the caller under "data" and closes this
                            // screen.
                            Intent intent = new Intent();
                            intent.putExtra("data", patient);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {//查看就诊人详情
                            Intent intent = new Intent(mContext, PatientDetailsActivity.class);
                            intent.putExtra("patient", patient);
                            startActivityForResult(intent, 291);
                        }
                    }
                }
            }
        });

        // The listener above reads patientAdapter only when clicked, so creating the adapter after
        // attaching the listener is fine.
        patientAdapter = new PatientAdapter(mContext);
        lvPatient.setAdapter(patientAdapter);
    }

    /**
     * 获取就诊人列表
     */
    private void getPatients() {
        // Cleared before each request; both onSuccess and onFailed set it back to true.
        isRequestOk = false;
        new OkHttpEngine.Builder()
                .tag(mContext)
                .alias("getPatients")
                .url("https://app-server.example:8020/health//patient/queryList.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<List<Patient>>>(mContext, true, true) {
                    @Override
                    public void onEmpty(YjkBaseResponse<List<Patient>> result) {
                        super.onEmpty(result);
                        // Sends an empty response down the failure path, so it gets the same toast
                        // and placeholder list.
                        onFailed(Integer.parseInt(result.getResultCode()));
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<List<Patient>> result, boolean cache) {
                        super.onSuccess(result, cache);
                        patients = result.getResponse();
                        // A non-empty list is shown as returned, with no add entry put in by this
                        // code.
                        if (patients != null && patients.size() > 0) {
                            patientAdapter.changeList(patients);
                        } else {
                            // With no patients, a one-entry list holding the placeholder replaces
                            // the null or empty response, so isOverLimit sees size 1 and the add
                            // entry stays usable.
                            patients = new ArrayList<Patient>();
                            Patient p = new Patient();
                            p.setPatientId("addPatient");
                            patients.add(p);
                            patientAdapter.changeList(patients);
                            ToastUtils.showShortToast(getString(R.string.no_patients));
                        }
                        isRequestOk = true;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        ToastUtils.showShortToast(R.string.register_load_patient_failed);
                        patients = new ArrayList<Patient>();
                        patients.clear();
                        Patient p = new Patient();
                        p.setPatientId("addPatient");
                        patients.add(p);
                        patientAdapter.changeList(patients);
                        isRequestOk = true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from adding or editing a patient.
        getPatients();
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_select_patient);
    }

}
