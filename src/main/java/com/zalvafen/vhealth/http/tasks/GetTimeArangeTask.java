/*
 * Given a doctor and one chosen schedule entry, fetches the doctor's hospital, stores a Register
 * and caches hospital, department and doctor under regtype. It then requests the time slots for
 * that entry's date and returnMsg. onPostExecute keeps only slots that are available, have
 * schedule state "0" and share the entry's amPm, and opens SelectResourceTime2 with them for
 * result. Otherwise it shows a toast for no slots, a server error or a null result. The context
 * must be an Activity, because it is cast for startActivityForResult.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.ui.activities.SelectResourceTime2;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 拉取指定医生某个时段的号源
 */
public class GetTimeArangeTask extends AsyncTask<Object, Void, Object> {
    private Hospital hos = null;
    private DoctorResouce2 resouces2;
    private Doctor doctor;
    private Context context;
    private HttpUtil.CallBack callback = null;// 回调接口
    private ProgressDialog progressDlg;// 等待框
    private boolean isShow = false;// 是否显示等待框
    /**
     * Used only in the log line for rejected slots.
     */
    private int position;
    /**
     * Key under which MethodUtil clears and saves the cached selection.
     */
    private int regtype;
    private PrefsStore spUtil;


    /**
     * resouces2 must not be null, since its scheDate, returnMsg and amPm are read during the
     * request and the filtering.
     */
    public GetTimeArangeTask(Context context, boolean isShow, Doctor doctor, HttpUtil.CallBack callback,
                             DoctorResouce2 resouces2, int position, int regtype) {
        this.context = context;
        this.callback = callback;
        this.isShow = isShow;
        this.doctor = doctor;
        this.resouces2 = resouces2;
        this.position = position;
        this.regtype = regtype;
        spUtil = PrefsStore.getInstance(context);

    }


    @Override
    protected Object doInBackground(Object... args0) {
        JSONObject resultJSON = null;
        if (doctor == null) {
            LogUtils.i("医生为空！");
            return resultJSON;
        } else {
            LogUtils.i(doctor);
            //获取医院
            try {
                //1 开始请求医院
                String url = "https://203.0.113.10:8020/health//hospital/queryHospital.do";
                Map<String, String> params = new HashMap<>();
                params.put("hospitalId", String.valueOf(doctor.getHospitalId()));

                resultJSON = NetTool.getJsonObj(url, params);

                if (resultJSON != null) {
                    hos = JsonUtil.getInstance().jsonToHospital(resultJSON.optJSONObject("response"),
                            null);//读取某个医院
                    // A response that parses to no hospital returns null here; a null response or
                    // an exception is caught by the check after the try.
                    if (hos == null) {
                        LogUtils.i("医院为空！");
                        return null;
                    }

                    // The register and the regtype cache are written once the hospital is
                    // parsed, before the slot request.
                    Register register = new Register();
                    register.setSelectedResource2(resouces2);
                    register.setDoctor(doctor);
                    register.setHospital(hos);
                    Department department1 = new Department(String.valueOf(doctor.getDepartmentId()), doctor.getDepartmentName());
                    register.setDepartment(department1);
                    MyCacheUtil.setRegister(register);
                    //缓存这些数据
                    MethodUtil.clearCache(spUtil, regtype);
                    MethodUtil.saveCacheHospital(spUtil, register.getHospital(), regtype);
                    MethodUtil.saveCacheDpt(spUtil, register.getDepartment(), regtype);
                    MethodUtil.saveCacheDoc(spUtil, register.getDoctor(), regtype);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            if (hos == null) {
                LogUtils.i("医院为空！");
                return null;
            }
            //拉取时段号源信息
            try {
                String url = "https://203.0.113.10:8020/health//doctor/queryDoctorResource3.do";
                Map<String, String> params = new HashMap<>();
                params.put("hospitalId", "" + doctor.getHospitalId());
                params.put("departmentId", "" + doctor.getDepartmentId());
                params.put("doctorId", "" + doctor.getDoctorId());
                // Only scheDate and returnMsg of the entry are sent; its amPm is applied later as
                // a filter on the returned slots.
                params.put("date", resouces2.scheDate);//号源日期
                params.put("returnMsg", resouces2.returnMsg);
                // If this request throws, resultJSON is null and onPostExecute reports a
                // network error.
                resultJSON = NetTool.getJsonObj(url, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting is needed because a throw leaves resultJSON holding the hospital
                // response from the first request, which would otherwise be returned as slot data.
                resultJSON = null;
            }
        }
        return resultJSON;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }

        if (result != null) {
            JSONObject payload = (JSONObject) result;
            // Any other resultCode shows the server's msg text as a toast.
            if ("0000".equals(payload.optString("resultCode"))) {// 操作成功
                LogUtils.i(payload);
                JsonUtil jsonUtil = JsonUtil.getInstance();
                // The cast requires jsonToResourceSch to return an ArrayList, and the loop below
                // requires it to be non-null.
                ArrayList<ResourceSch2> rs = (ArrayList<ResourceSch2>) jsonUtil.jsonToResourceSch(payload);
                ArrayList<ResourceSch2> rs2 = new ArrayList<>();

                for (ResourceSch2 r : rs) {
                    // Example: for an entry with amPm "AM", a slot with available "1",
                    // shceduleState "0" and amPm "AM" is kept, while one with available "0" or
                    // amPm "PM" is logged and dropped.
                    if ("1".equals(r.available) && "0".equals(r.shceduleState) && r.amPm.equals(resouces2.amPm)) {
                        rs2.add(r);
                    } else {
                        LogUtils.i("%s %s %s", r.appointPeriod, "<==>position:", position, "无法加入");
                    }
                }

                if (rs2 != null && rs2.size() > 0) {
                    // Request code 16 lets the calling activity tell this result apart; the
                    // filtered list travels as a Serializable ArrayList extra.
                    Intent it = new Intent(context, SelectResourceTime2.class);
                    it.putExtra("DoctorResouce", rs2);
                    ((Activity) context).startActivityForResult(it, 16);
                } else {
                    MethodUtil.toast(context, "该时段没有有效号源！");
                }

            } else {// 其他错误
                MethodUtil.toast(context, payload.optString("msg"));
            }
        } else {
            MethodUtil.toast(context, "网络异常");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShow) {
            progressDlg = new ProgressDialog(context);
            progressDlg.setMessage("正在请求数据，请稍等...");
            // Cancelling the dialog leaves the task running, so the slot screen may still open.
            progressDlg.setCancelable(true);
            progressDlg.show();
        }
    }

}
