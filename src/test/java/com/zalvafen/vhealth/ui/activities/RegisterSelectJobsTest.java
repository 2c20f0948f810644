package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Registration: picking the time slot (SelectResourceTime2) of a hospital and department chosen
 * without a doctor, the case its own null check of the doctor allows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSelectJobsTest extends JobTestBase {

    @After
    public void clearRegister() {
        MyCacheUtil.setRegister(null);
    }

    @Test
    public void timeSlotsOpenForADepartmentWithoutDoctor() {
        Register register = new Register();
        register.setHospital(new Gson().fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\"}", Hospital.class));
        register.setDepartment(new Gson().fromJson("{\"departmentId\":11,\"departmentName\":\"内科\"}", Department.class));
        MyCacheUtil.setRegister(register);
        ArrayList<ResourceSch2> slots = new ArrayList<>();
        ResourceSch2 slot = new ResourceSch2();
        slot.scheduleDate = "2026-12-20";
        slot.appointPeriod = "08:00-09:00";
        slot.fee = "10";
        slots.add(slot);
        Intent intent = new Intent(app(), SelectResourceTime2.class).putExtra("DoctorResouce", slots);

        SelectResourceTime2 times = Robolectric.buildActivity(SelectResourceTime2.class, intent).setup().get();
        ListView list = (ListView) times.findViewById(R.id.select_resource_listview);
        // the date header row and the one slot
        assertEquals(2, list.getAdapter().getCount());
        ImageView photo = (ImageView) times.findViewById(R.id.select_doctor_item_image);
        assertEquals(R.mipmap.doc_male, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
