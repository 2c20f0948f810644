/*
 * Shows a doctor's header details and the schedule slots the caller passed in, then fetches the
 * doctor's hospital to choose the tip text and fill the slot list. initBody runs readIntentExtras,
 * initViews and loadHospitalInfo in that order. The views read the doctor and the screen width
 * that the extras step stores, so that step has to come first. start opens the screen for a result
 * with request code 16 and puts the doctor and slot list under the same keys that readIntentExtras
 * reads back.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.image.ImageLoader;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.register.SelectResourceTimeAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.util.ExpandListUtil;

import java.util.ArrayList;

/**
 * 选择出诊日程
 */
public class SelectResourceTimeActivity extends SuperActivity {

    private TextView tipsView;
    private ListView listView;

    private Doctor doctor;
    private Hospital hospital;
    /**
     * Slot list taken from the extras; loadHospitalInfo inserts a header entry at index 0 of this
     * same list instance.
     */
    private ArrayList<ResourceSchBean> resourceList;
    private SelectResourceTimeAdapter adapter;
    /**
     * Display width in pixels, used only to scale the tips text size.
     */
    private int screenWidth;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_resource_time;
    }

    @Override
    public void initBody() {
        readIntentExtras();
        initViews();
        loadHospitalInfo();
    }

    /**
     * Queries the hospital by the doctor's hospital id. The adapter is created only inside the
     * success callback, so the list shows nothing until that callback runs.
     */
    private void loadHospitalInfo() {
        DoctorBusiness.queryHospital(activity, doctor.getHospitalId(), new ResponseCallback<YjkBaseResponse<Hospital>>(activity, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<Hospital> response, boolean isCache) {
                super.onSuccess(response, isCache);
                hospital = response.getResponse();
                // A null hospital, or a service charge of zero or less, falls back to the plain
                // tips text.
                if (hospital != null && hospital.getServiceChargeFloat() > 0) {
                    tipsView.setText(R.string.register_doctor_resource_charge_tips);
                } else {
                    tipsView.setText(R.string.register_doctor_resource_tips);
                }
                adapter = new SelectResourceTimeAdapter(activity, doctor, hospital, null);
                listView.setAdapter(adapter);
                // An empty or null slot list still gets an adapter, but no header row and no
                // expansion.
                if (resourceList != null && resourceList.size() > 0) {
                    // 插入时间标题
                    ResourceSchBean resource = new ResourceSchBean();
                    // The header row is a blank ResourceSchBean that carries only the first slot's
                    // schedule date, so 3 slots become 4 adapter rows.
                    resource.setScheduleDate(resourceList.get(0).getScheduleDate());
                    resourceList.add(0, resource);
                    adapter.changeList(resourceList);
                    // With five rows or fewer (header included), the list is expanded inside
                    // layout_list; longer lists keep their layout height.
                    if (adapter.getCount() <= 5) {
                        ExpandListUtil.expand(listView, (LinearLayout) findViewById(R.id.layout_list));
                    }
                }
            }
        });
    }

    private void initViews() {
        ImageView photo = (ImageView) findViewById(R.id.img_doctor_photo);
        // Any sex value other than "0", null included, gets the male placeholder image.
        if ("0".equals(doctor.getSex())) {
            ImageLoader.display(this, photo, doctor.getPhoto(), R.mipmap.doc_female);
        } else {
            ImageLoader.display(this, photo, doctor.getPhoto(), R.mipmap.doc_male);
        }
        ((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.getDoctorName());
        ((TextView) findViewById(R.id.tv_doctor_grade)).setText(doctor.getTitle());
        ((TextView) findViewById(R.id.tv_doctor_hospital)).setText(doctor.getHospitalName());
        ((TextView) findViewById(R.id.tv_doctor_dpt)).setText(doctor.getDepartmentName());
        tipsView = (TextView) findViewById(R.id.tv_resource_tips);
        // Sizes the text against an 800 px reference width: 1080 px gives 1080 * 24 / 800 = 32 px
        // after integer division.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 800);
        listView = (ListView) findViewById(R.id.lv_doctor_resource);
    }

    private void readIntentExtras() {
        screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Bundle extras = getIntent().getExtras();
        doctor = (Doctor) extras.getSerializable("DATA_DOCTOR");
        // Unchecked cast; the extra is expected to be the ArrayList that start stored.
        resourceList = (ArrayList<ResourceSchBean>) extras.getSerializable("DATA_RESOURCE_LIST");
    }

    public static void start(@NonNull Activity activity, @NonNull Doctor doctor, @NonNull ArrayList<ResourceSchBean> res) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_RESOURCE_LIST", res);
        bundle.putSerializable("DATA_DOCTOR", doctor);
        ActivityNavigator.navigateForResult(activity, SelectResourceTimeActivity.class, bundle, 16);
    }
}
