/*
 * Looks up a doctor's hospital, then requests that doctor's schedule from a begin date based on
 * today to an end date derived from the hospital, returning the raw schedule JSON, or null when
 * the doctor or hospital is missing. onPostExecute hands that result to the callback first, then
 * parses it. When the first parsed doctor has schedule entries, it caches a Register and opens
 * SelectResourceActivity2; otherwise it shows a toast. The field hos links the phases: it is set
 * in the background and put into the Register on the UI thread.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.ui.activities.SelectResourceActivity2;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 拉取指定科室医生时的号源
 */
public class GetResourceTask2 extends AsyncTask<Object, Void, Object> {
	private Hospital hos = null;
	private Doctor doctor;
	private Patient patient;
	/**
	 * Added to the intent only when true.
	 */
	private boolean isFromTips;//是否是从tips界面跳跃过来！
	private Context context;
	private HttpUtil.CallBack callback = null;// 回调接口
	private ProgressDialog progressDlg;// 等待框
	private boolean isShow = false;// 是否显示等待框


	public GetResourceTask2(Context context, boolean isShow, Doctor doctor, HttpUtil.CallBack callback){
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		this.doctor = doctor;
	}

	public GetResourceTask2(Context context, boolean isShow, Doctor doctor, HttpUtil.CallBack callback,
							Patient patient, boolean isFromTips) {
		this(context, isShow, doctor, callback);
		this.patient = patient;
		this.isFromTips = isFromTips;
	}





	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			// Cancelling the dialog only hides it; the task keeps running and may still open the
			// activity.
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}
	@Override
	protected Object doInBackground(Object... args0) {
		JSONObject resultJSON = null;
		if(doctor == null){
			LogUtils.i("医生为空！");
			return resultJSON;
		}else{
			LogUtils.i(doctor);
		}
		//获取医院
		try {
			//1 开始请求医院
			String url = "https://203.0.113.10:8020/health//hospital/queryHospital.do";
			Map<String, String> params = new HashMap<>();
			params.put("hospitalId", String.valueOf(doctor.getHospitalId()));
			resultJSON = NetTool.getJsonObj(url, params);
			// The hospital comes from the response's "response" object; a thrown exception is
			// printed and leaves hos null, which ends the task with null below.
			if (resultJSON != null) {
				hos = JsonUtil.getInstance().jsonToHospital(resultJSON.optJSONObject("response"),
						null);//读取某个医院
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(hos == null){
			LogUtils.i("医院为空！");
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		String beginDateStr = MethodUtil.getBeginDate(calendar);

		// The end date depends on the fetched hospital, which is why the hospital request must
		// come first.
		String endDateStr = MethodUtil.getEndDate(calendar, hos);

		//拉取排班信息
		resultJSON = null;
		try {
			String url = "https://203.0.113.10:8020/health//doctor/queryDoctorSchedule3Single.do";
			Map<String, String> params = new HashMap<>();
			params.put("hospitalId", String.valueOf(doctor.getHospitalId()));
			params.put("departmentId", String.valueOf(doctor.getDepartmentId()));
			params.put("doctorId", String.valueOf(doctor.getDoctorId()));
			params.put("beginDate", beginDateStr);
			params.put("endDate", endDateStr);
			// If this request throws, resultJSON stays null, and null is returned.
			resultJSON = NetTool.getJsonObj(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The resultCode is not checked here; whether the response holds doctors is left to
		// jsonToDoctors2.
		return resultJSON;
	}	
	
	@Override
	protected void onPostExecute(Object result) {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		// The callback sees the raw result before any navigation, and an exception in it does not
		// stop the code below.
		try {
			if (callback != null) {
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<Doctor> doctors = JsonUtil.getInstance().jsonToDoctors2((JSONObject) result);
		if (doctors != null && doctors.size() > 0) {
			// Only the first parsed doctor is used, and this local shadows the doctor field.
			Doctor doctor = doctors.get(0);
			if (doctor.getResouces2() != null && doctor.getResouces2().size() != 0) {
				Register register = new Register();
				Department department = new Department(String.valueOf(doctor.getDepartmentId()), doctor.getDepartmentName());
				department.setHospitalId(doctor.getHospitalId());
				register.setDepartment(department);
				register.setDoctor(doctor);
				MyCacheUtil.setRegister(register);

				register.setHospital(hos);
				Intent it = new Intent(context, SelectResourceActivity2.class);
				if (patient != null) {
					it.putExtra("patient", patient);
				}
				if (isFromTips){
					it.putExtra("isFromTips", isFromTips);
				}
				it.putExtra("registerMODEL", register);
				context.startActivity(it);

				// The activity is started before this check, so the toast is shown after the
				// screen has been opened.
				if (MethodUtil.getResourceSum(doctor) <= 0) {
					MethodUtil.toast(context, "排班信息!");
				}

			} else {
				MethodUtil.toast(context, "该医生暂无排班信息!");
			}
		} else {
			MethodUtil.toast(context, "未找到该医生!");
		}

	}

}
