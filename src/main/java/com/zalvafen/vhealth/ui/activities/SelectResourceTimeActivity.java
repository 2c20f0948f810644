/*
 * Shows a doctor's header card and the list of bookable time slots passed in by the caller. Both
 * starters put the slot list and doctor, and optionally a patient, into the extras and use request
 * code 16. initBody reads the extras, fills in the header, then asks DoctorBusiness for the
 * doctor's hospital. Only that success callback builds the adapter from doctor, hospital and
 * patient, chooses the tips text by the service charge, and fills the list with an extra leading
 * entry built from the first slot's date.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.register.SelectResourceTimeAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.Utility;

import java.util.ArrayList;

/**
 * Description :查看该医生有号的时间段信息
 */
public class SelectResourceTimeActivity extends SuperActivity {

    private ArrayList<ResourceSchBean> resourceSchBeanList;
    private Doctor doctor;
    private Patient patient;
    private Hospital hospital;
    private SelectResourceTimeAdapter selectResourceTimeAdapter;
    /**
     * Display width in pixels, used only to scale the tips text size.
     */
    private int screenWidth;


    private TextView tvResourceTips;
    private ListView lvDoctorResource;

    /**
     * Description:启动该页面
     *
     * @param activity
     * @param doctor
     * @param resourceSchBeanList
     */
    public static void startActivtiyByResource(@NonNull Activity activity, @NonNull Doctor doctor,
                                               @NonNull ArrayList<ResourceSchBean> resourceSchBeanList) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_RESOURCE_LIST", resourceSchBeanList);
        bundle.putSerializable("DATA_DOCTOR", doctor);

        // Both starters use request code 16, so the caller can't tell from the code which one was
        // used.
        ActivitySwitcher.startActivityWithData(activity, SelectResourceTimeActivity.class, bundle, 16);
    }

    /**
     * Description:启动该页面（带就诊人）
     *
     * @param activity
     * @param resourceSchBeanList
     */
    public static void startActivtiyByResourceAndPatient(@NonNull Activity activity, @NonNull Doctor doctor, @NonNull Patient patient,
                                                         @NonNull ArrayList<ResourceSchBean> resourceSchBeanList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_RESOURCE_LIST", resourceSchBeanList);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        bundle.putSerializable("DATA_PATIENT", patient);
        ActivitySwitcher.startActivityWithData(activity, SelectResourceTimeActivity.class, bundle, 16);
    }

    /**
     * Description:设置标题
     */
    @Override
    public String setTitle() {
        return null;
    }

    /**
     * Description:设置自定义布局
     */
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_resource_time;
    }

    /**
     * Description:初始化内容布局元素
     */
    @Override
    public void initBody() {
        initData();
        initView();
        getHospital();
    }

    private void initData() {
        // The width comes from the default display, so the text size below follows the screen
        // width.
        screenWidth = mContext.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Bundle bundle = getIntent().getExtras();
        doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");
        resourceSchBeanList = (ArrayList<ResourceSchBean>) bundle.getSerializable("DATA_RESOURCE_LIST");
        // Null when started by startActivtiyByResource; the adapter is then given a null patient.
        patient = (Patient) bundle.getSerializable("DATA_PATIENT");
    }

    private void initView() {

        ImageView imgDoctorPhoto = (ImageView) findViewById(R.id.img_doctor_photo);
        // Sex "0" gets the female placeholder image and every other value gets the male one.
        if ("0".equals(doctor.getSex())) {
            ImageLoaderGlideUtils.displayImage(imgDoctorPhoto, doctor.getPhoto(),
                    R.mipmap.doc_female);
        } else {
            ImageLoaderGlideUtils.displayImage(imgDoctorPhoto, doctor.getPhoto(),
                    R.mipmap.doc_male);
        }

        TextView tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvDoctorName.setText(doctor.getDoctorName());

        TextView tvDoctorGrade = (TextView) findViewById(R.id.tv_doctor_grade);
        tvDoctorGrade.setText(doctor.getTitle());

        TextView tvDoctorHospital = (TextView) findViewById(R.id.tv_doctor_hospital);
        tvDoctorHospital.setText(doctor.getHospitalName());

        TextView tvDoctorDpt = (TextView) findViewById(R.id.tv_doctor_dpt);
        tvDoctorDpt.setText(doctor.getDepartmentName());

        tvResourceTips = (TextView) findViewById(R.id.tv_resource_tips);
        // Integer arithmetic scales 24px at an 800px-wide screen: at 1080px, 1080*24/800 = 32.4,
        // which is cut to 32px.
        tvResourceTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 800);

        lvDoctorResource = (ListView) findViewById(R.id.lv_doctor_resource);

    }

    /**
     * Description:查询医院信息后展示号源列表
     */
    private void getHospital() {
        // Needs doctor to be non-null; the adapter and list are set up only in the success
        // callback, so the slot list stays empty until the hospital query succeeds.
        DoctorBusiness.queryHospital(mContext, doctor.getHospitalId(), new CacheableCallback<YjkBaseResponse<Hospital>>(mContext, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<Hospital> result, boolean cache) {
                super.onSuccess(result, cache);
                hospital = result.getResponse();
                // A positive service charge picks the tips text that mentions the charge; a null
                // hospital or a zero charge gets the plain tips.
                if (hospital != null && hospital.getServiceChargeFloat() > 0) {
                    tvResourceTips.setText(R.string.register_doctor_resource_charge_tips);
                } else {
                    tvResourceTips.setText(R.string.register_doctor_resource_tips);
                }
                selectResourceTimeAdapter = new SelectResourceTimeAdapter(mContext, doctor, hospital, patient);
                lvDoctorResource.setAdapter(selectResourceTimeAdapter);
                if (resourceSchBeanList != null && resourceSchBeanList.size() > 0) {
                    // A blank entry carrying only the first slot's date is inserted at index 0 of
                    // the list taken from the extras, so three slots become four entries in the
                    // adapter.
                    ResourceSchBean resourceSchBean = new ResourceSchBean();
                    resourceSchBean.setScheduleDate(resourceSchBeanList.get(0).getScheduleDate());
                    resourceSchBeanList.add(0, resourceSchBean);
                    selectResourceTimeAdapter.appentToList(resourceSchBeanList);
                    // The count includes the inserted entry; with five entries or fewer the
                    // ListView height is set to fit its children inside layout_list.
                    if (selectResourceTimeAdapter.getCount() <= 5) {
                        Utility.setListViewHeightBasedOnChildren(lvDoctorResource, (LinearLayout) findViewById(R.id.layout_list));
                    }
                }
            }
        });
    }
}
