/*
 * Issues the doctor-side registration requests through OkHttpEngine and filters a doctor's
 * schedule locally. Each query method builds one request from ids and dates, tags it with the
 * caller object, names it with an alias and executes it with the supplied callback, so results
 * arrive only through that callback. Methods taking a Doctor read its ids directly, so a null
 * Doctor throws. getResourceList makes no request and works only on Doctor.getSchedules.
 */
package com.zalvafen.vhealth.business.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约挂号--医生逻辑
 *
 */
public class DoctorBusiness {

    public static void queryHospital(Object activity, int hospitalId, CacheableCallback<YjkBaseResponse<Hospital>> callback) {

        new OkHttpEngine.Builder().addParams("hospitalId", hospitalId).alias("queryHospital").tag(activity).url("https://api.clinic.example:8020/health//hospital/queryHospital.do").build().execute(callback);

    }


    public static void queryDepartment(Object activity, int dptId, int hospitalId, CacheableCallback<YjkBaseResponse<Department>> callback) {
        new OkHttpEngine.Builder().addParams("departmentId", dptId).addParams("hospitalId", hospitalId).tag(activity).alias("getDptById").url("https://api.clinic.example:8020/health//hospital/queryDepartment.do").build().execute(callback);
    }


    /**
     * 判断该医生是否已收藏的网络请求
     */
    public static void checkCollectDoctor(Object activity, Doctor doctor, CacheableCallback<YjkBaseResponse<String>> callback) {
        // Sends the same three ids, built the same way, as collectDoctor, so one Doctor object can
        // drive both the check and the add.
        new OkHttpEngine.Builder()
                .addParams("hospitalId", String.valueOf(doctor.getHospitalId()))
                .addParams("departmentId", String.valueOf(doctor.getDepartmentId()))
                .addParams("doctorId", String.valueOf(doctor.getDoctorId()))
                .tag(activity)
                .alias("refreshCollection")
                .url("https://api.clinic.example:8020/health//favDoctor/check.do")
                .build()
                .execute(callback);
    }

    /*
    取消收藏医生
     */
    public static void cancelCollectDoctor(Object activity, String isCollectDoctor, CacheableCallback<BaseResponse> callback) {
        // The favourite is identified only by the string sent as favId; no doctor ids are sent.
        new OkHttpEngine.Builder()
                .addParams("favId", isCollectDoctor)
                .tag(activity)
                .alias("deleteFavoriteDoctor")
                .url("https://api.clinic.example:8020/health//favDoctor/delete.do")
                .build()
                .execute(callback);
    }

    public static void collectDoctor(Object tag, Doctor doctor, CacheableCallback<YjkBaseResponse<String>> callBack) {
        new OkHttpEngine.Builder()
                .addParams("hospitalId", String.valueOf(doctor.getHospitalId()))
                .addParams("departmentId", String.valueOf(doctor.getDepartmentId()))
                .addParams("doctorId", String.valueOf(doctor.getDoctorId()))
                .tag(tag)
                .alias("setDoctorCollection")
                .url("https://api.clinic.example:8020/health//favDoctor/add.do")
                .build().execute(callBack);

    }

    /**
     * The date window begins at the current time. The end date comes from MethodUtil using
     * letoutDay. doctor must be non-null, because its ids are read directly.
     */
    public static void querySingleResource(Activity activity, String letoutDay, Doctor doctor, CacheableCallback<YjkBaseResponse<List<Doctor>>> callback) {

        // One Calendar instance feeds both dates, so begin and end are derived from the same
        // moment.
        Calendar c = Calendar.getInstance();
        String beginDate = MethodUtil.getBeginDate(c);
        String endDate = MethodUtil.getEndDate(c, letoutDay);
        new OkHttpEngine.Builder()
                .addParams("hospitalId", String.valueOf(doctor.getHospitalId()))
                .addParams("departmentId", String.valueOf(doctor.getDepartmentId()))
                .addParams("doctorId", String.valueOf(doctor.getDoctorId()))
                .addParams("beginDate", beginDate)
                .addParams("endDate", endDate)
                .tag(activity)
                .alias("querySingleResource")
                .url("https://api.clinic.example:8020/health//doctor/queryDoctorSchedule3Single.do")
                .build().execute(callback);


    }

    /*
    对医生号表解析
     */
    public static List<DoctorResource> getResourceList(Doctor doctor) {
        // A new list is returned, empty rather than null when the doctor is null or has no
        // schedules.
        List<DoctorResource> list = new ArrayList<>();
        if (doctor != null) {
            List<DoctorResource> doctorResources = doctor.getSchedules();

            if (doctorResources != null && doctorResources.size() > 0) {

                for (int i = 0; i < doctorResources.size(); i++) {

                    // The first entry has no predecessor to compare with, so it is kept only when
                    // its free count is above zero.
                    if (i == 0) {
                        if (doctorResources.get(i).getFreeNum() > 0) {
                            list.add(doctorResources.get(i));
                        }
                    } else {
                        // An entry that has the same concatenated date plus am/pm key as the entry
                        // just before it is kept only if that previous entry had no free slots and
                        // this one does. Example: Mon+AM free 0, Mon+AM free 3, Mon+AM free 2
                        // keeps only the second entry, and the third is dropped because its
                        // predecessor had 3. Only the immediate predecessor is compared, so Mon+AM
                        // 2, Mon+AM 0, Mon+AM 4 keeps both the first and the third.
                        if ((doctorResources.get(i).getScheDate() + doctorResources.get(i).getAmPm()).equals(doctorResources.get(i - 1).getScheDate() + doctorResources.get(i - 1).getAmPm())) {
                            if ((doctorResources.get(i - 1).getFreeNum() <= 0)) {
                                if (doctorResources.get(i).getFreeNum() > 0) {
                                    list.add(doctorResources.get(i));
                                }
                            }

                        } else {
                            // A key that differs from the previous entry's starts fresh, and the
                            // entry is kept only when it has free slots.
                            if (doctorResources.get(i).getFreeNum() > 0) {
                                list.add(doctorResources.get(i));
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Both doctor and docRes are read directly, so neither may be null; ids become strings by
     * concatenation with an empty string.
     */
    public static void queryDoctorResource(Object tag, Doctor doctor, DoctorResource docRes, CacheableCallback<YjkBaseResponse<List<ResourceSchBean>>> okHttpCallback) {
        new OkHttpEngine.Builder()
                .addParams("hospitalId", "" + doctor.getHospitalId())
                .addParams("departmentId", "" + doctor.getDepartmentId())
                .addParams("doctorId", "" + doctor.getDoctorId())
                .addParams("date", docRes.getScheDate())
                .addParams("returnMsg", docRes.getReturnMsg())
                .tag(tag)
                .alias("queryDoctorResource")
                .url("https://api.clinic.example:8020/health//doctor/queryDoctorResource3.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(okHttpCallback);
    }
}
