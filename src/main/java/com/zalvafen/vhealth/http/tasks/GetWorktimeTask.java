/*
 * Fetches a doctor's hospital in the background and returns it, or null when the doctor is null or
 * no hospital is parsed. On success, onPostExecute builds a Register holding that hospital, the
 * doctor's department and the doctor, with no resource, patient or schedule selected. It caches
 * that Register and opens SelectResourceActivity2 for result with request code 15; otherwise it
 * shows a toast. The context must be an Activity for that cast.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.ui.activities.SelectResourceActivity2;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 拉取医生所在医院后进入排班选择
 */
public class GetWorktimeTask extends AsyncTask<Object, Void, Object> {
    private Hospital hos = null;
    private Doctor doctor;
    private Context context;
    private HttpUtil.CallBack callback = null;// 回调接口
    private ProgressDialog progressDlg;// 等待框
    private boolean isShow = false;// 是否显示等待框


    public GetWorktimeTask(Context context, boolean isShow, Doctor doctor, HttpUtil.CallBack callback){
        this.context = context;
        this.callback = callback;
        this.isShow = isShow;
        this.doctor = doctor;
    }


    @Override
    protected Object doInBackground(Object... args0) {
        // Stays null unless the field hos was set, so a non-null result always equals hos.
        Hospital hospital = null;
        if(doctor == null){
            LogUtils.i("医生为空！");

        }else{
            LogUtils.i(doctor);
            //获取医院
            try {
                //1 开始请求医院
                String url = "https://203.0.113.10:8020/health//hospital/queryHospital.do";
                Map<String, String> params = new HashMap<>();
                params.put("hospitalId", String.valueOf(doctor.getHospitalId()));
                JSONObject resultJSON = NetTool.getJsonObj(url, params);
                if (resultJSON != null) {
                    hos = JsonUtil.getInstance().jsonToHospital(
                            resultJSON.optJSONObject("response"),
                            null);//读取某个医院
                }
            } catch (Exception e) {
                // A failed request or parse is printed and leaves hos null, so the task returns
                // null.
                e.printStackTrace();
            }
            if(hos == null){
                LogUtils.i("医院为空！");

            }else{
                hospital = hos;
            }

        }
        return hospital;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A non-null result implies doctor was non-null, which the department built below relies
        // on.
        if (result != null) {
            Register register = new Register();
            register.setHospital(hos);

            Department department = new Department(String.valueOf(doctor.getDepartmentId()),doctor.getDepartmentName());
            department.setHospitalId(doctor.getHospitalId());
            register.setDepartment(department);
            register.setDoctor(doctor);
            // Explicit nulls make the register carry no earlier resource, patient or schedule
            // choice.
            register.setSelectedResource2(null);
            register.setSelectPatient(null);
            register.setSelectedSch2(null);
            MyCacheUtil.setRegister(register);

            Intent it = new Intent(context, SelectResourceActivity2.class);
            it.putExtra("registerMODEL",register);
            it.putExtra("isFromDoctor",true);
            it.putExtra("cmd","submit");
            ((Activity) context).startActivityForResult(it, 15);

        } else {
            MethodUtil.toast(context, "医院为空!");
        }
        // The dialog is dismissed last, after the activity has been started or the toast shown.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShow) {
            progressDlg = new ProgressDialog(context);
            progressDlg.setMessage("正在请求数据，请稍等...");
            // Cancelling the dialog does not stop the task, so the screen may still open
            // afterwards.
            progressDlg.setCancelable(true);
            progressDlg.show();
        }
    }
}
