/*
 * Loads the hospital of the given doctor and caches a Register built from the doctor, the
 * department and the hospital through MyCacheUtil. It then requests the doctor's schedule for a
 * date range and passes the schedule JSON to the callback. The hospital request must succeed
 * first, because the schedule's end date depends on it. The callback receives null when the doctor
 * is null or the hospital lookup fails.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调用挂号详情页的余量
 */
public class GetResourceTask extends AsyncTask {

	private ProgressDialog progressDlg;

	private boolean isShow = false;

	private Context context;

	private HttpUtil.CallBack callback;

	/**
	 * Filled by the first request. If it stays null, the schedule is not requested.
	 */
	private Hospital hos = null;
	
	private Doctor doctor;

	public GetResourceTask(Context context, boolean isShow, Doctor doctor,
            HttpUtil.CallBack callback) {
		super();
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		this.doctor = doctor; 
	}

	@Override
    protected Object doInBackground(Object... params) {
	    JSONObject jo = null;
	    // A null doctor makes the callback receive null.
	    if (doctor == null) {
	    	LogUtils.i("医生为空！");
	    	return null;
	    } else {
	    	LogUtils.i(doctor);
	    	try {
	    		String getHosInfoMethodName = "https://api.example:8020/health//hospital/queryHospital.do"; // 请求医院信息
    			Map<String, String> getHosInfoMap = new HashMap<String, String>();
    			getHosInfoMap.put("hospitalId", String.valueOf(doctor.getHospitalId()));
    			jo = NetTool.getJsonObj(getHosInfoMethodName,getHosInfoMap);
    			// The Register is cached before the schedule request, so it stays set even if the
    			// schedule fails.
    			if (jo != null) { // 保存挂号信息
	    			hos = JsonUtil.getInstance().jsonToHospital(jo.optJSONObject("response"),null);
    				Register register = new Register();
    				register.setDepartment(new Department(doctor.getDepartmentId(), doctor.getDepartmentName()));
    				register.setDoctor(doctor);
    				register.setHospital(hos);
    				MyCacheUtil.setRegister(register);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	// hos stays null if the hospital request threw an exception or returned null JSON.
	    	if (hos == null) {
				LogUtils.i("医生为空！");
				return null;
	    	}
	    	// The date range starts from the current date, and its end is computed from the
	    	// hospital.
	    	Calendar c = Calendar.getInstance();
    		String beginDate = MethodUtil.getBeginDate(c);
    		String endDate = MethodUtil.getEndDate(c,hos);
    		String getSchduleMethodName = "https://api.example:8020/health//doctor/queryDoctorSchedule3Single.do"; // 请求医生排班
    		Map<String, String> getSchduleMap = new HashMap<String, String>();
			getSchduleMap.put("hospitalId", String.valueOf(doctor.getHospitalId()));
			getSchduleMap.put("departmentId", String.valueOf(doctor.getDepartmentId()));
			getSchduleMap.put("doctorId", String.valueOf(doctor.getDoctorId()));
			getSchduleMap.put("beginDate", beginDate);
			getSchduleMap.put("endDate", endDate);
			// Cleared so that a failed schedule request returns null instead of the hospital JSON.
			jo = null;
			try {
				jo = NetTool.getJsonObj(getSchduleMethodName,getSchduleMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return jo;
    }

	@Override
	protected void onPostExecute(Object o) {
		// Skips the dismiss when the activity is finishing. This cast requires context to be an
		// Activity.
		if (progressDlg != null && !((Activity) context).isFinishing()) {
			progressDlg.dismiss();
		}

		try {
			// Exceptions from the callback are caught and printed, so they do not escape
			// onPostExecute.
			if (callback != null) {
				callback.returnObj(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}
}
