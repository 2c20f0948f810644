package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.ui.adapter.register.SelectResourceTimeAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Registration: a doctor's schedule screen (SelectResourceActivity2) for a doctor record without
 * a sex value, and picking the time slot (SelectResourceTime2) of a hospital and department chosen
 * without a doctor, the case its own null check of the doctor allows, and the date header of a
 * doctor's time slots (SelectResourceTimeAdapter) shown on a row that held a slot.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSelectJobsTest extends JobTestBase {

    @After
    public void clearRegister() throws Exception {
        MyCacheUtil.setRegister(null);
        resetSharedImageLoader();
    }

    @Test
    public void theScheduleHeaderShowsForADoctorWithoutSex() throws Exception {
        Register register = new Register();
        register.setHospital(new Gson().fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\",\"letOutDay\":\"7\"}", Hospital.class));
        register.setDepartment(new Gson().fromJson("{\"departmentId\":11,\"hospitalId\":1,\"departmentName\":\"内科\",\"letOutDay\":\"7\",\"letOutHour\":\"8\"}", Department.class));
        register.setDoctor(new Gson().fromJson("{\"doctorId\":101,\"doctorName\":\"张医生\",\"hospitalId\":1,\"departmentId\":11}", Doctor.class));
        MyCacheUtil.setRegister(register);
        // set up as by the application once the privacy policy is accepted
        ImageLoaderUtil.initLoader(app());

        SelectResourceActivity2 schedule = Robolectric.buildActivity(SelectResourceActivity2.class, new Intent(app(), SelectResourceActivity2.class)).setup().get();
        assertEquals("张医生", ((TextView) schedule.findViewById(R.id.title_tv_doctorname)).getText().toString());
        assertEquals("第一人民医院内科", ((TextView) schedule.findViewById(R.id.tv_hos)).getText().toString());
        // its requests (rating, favourite, schedule) end in this test, not in the next one
        Field executor = SelectResourceActivity2.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
        assertTrue(waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()));
        waitFor(() -> true);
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

    @Test
    public void theDateHeaderOnARowThatHeldASlotBooksNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectResourceTimeAdapter times = new SelectResourceTimeAdapter(host, new Doctor(),
                new Gson().fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\"}", Hospital.class), null);
        times.changeList(Arrays.asList(new Gson().fromJson("[{\"scheduleDate\":\"2026-12-20\"},"
                + "{\"scheduleDate\":\"2026-12-20\",\"appointPeriod\":\"08:00-09:00\",\"fee\":\"10\"}]", ResourceSchBean[].class)));
        ListView list = new ListView(host);
        // the list hands the header the row view it had shown the slot in
        View slotRow = times.getView(1, null, list);
        tap(times.getView(0, slotRow, list));
        assertTrue(started().isEmpty());
        assertFalse(host.isFinishing());
    }
}
