/*
 * Builds two registration screens straight from hand-made intents. ConfirmRegisterActivity gets
 * Gson-parsed patient, hospital, doctor and resource records. HospitalDetailActivity gets a
 * hospital at longitude 87.61, and the test then taps its map entry. Each test ends by driving its
 * controller through pause, stop and destroy.
 */
package com.zalvafen.vhealth.ui.activities.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.ResourceSchBean;
import com.zalvafen.vhealth.ui.activities.map.HospitalNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 20, registration (the native screens of ui/activities/register): the confirm page of a
 * hospital whose record carries no service tag, and the way to a hospital west of 100° east.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyRegistrationJobTest extends JobTestBase {

    /**
     * One Gson instance parses every JSON literal into the domain classes the screens read from
     * their extras.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void theConfirmPageOpensForAHospitalWithoutServiceTag() {
        // The hospital record holds only id, name and letOutDay, so no service tag field is set
        // after parsing.
        Intent intent = new Intent(app(), ConfirmRegisterActivity.class)
                .putExtra("DATA_PATIENT", GSON.fromJson("{\"patientId\":\"p1\",\"name\":\"测试用户\",\"mobile\":\"13800000001\",\"idType\":\"1\",\"idCode\":\"110101199001011234\"}", Patient.class))
                .putExtra("DATA_HOSPITAL", GSON.fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\",\"letOutDay\":\"7\"}", Hospital.class))
                .putExtra("DATA_DOCTOR", GSON.fromJson("{\"doctorId\":101,\"doctorName\":\"王医生\",\"hospitalId\":1,\"departmentId\":11,\"departmentName\":\"内科\"}", Doctor.class))
                .putExtra("DATA_RESOURCE", GSON.fromJson("{\"scheduleDate\":\"2026-12-18\",\"appointPeriod\":\"09:00-09:30\",\"amPm\":\"1\",\"fee\":\"1000\",\"resourceCode\":\"r1\"}", ResourceSchBean.class));
        ActivityController<ConfirmRegisterActivity> confirm = Robolectric.buildActivity(ConfirmRegisterActivity.class, intent).setup();
        // isFinishing staying false shows the screen did not close itself during setup.
        assertFalse(confirm.get().isFinishing());
        // Running the rest of the lifecycle also puts the screen's teardown under test.
        confirm.pause().stop().destroy();
    }

    @Test
    public void navigationOpensForAHospitalWestOf100East() {
        // Longitude 87.61 lies west of 100° east, the case the test is named for.
        Hospital hospital = GSON.fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\",\"latitude\":\"43.82\",\"longitude\":\"87.61\"}", Hospital.class);
        ActivityController<HospitalDetailActivity> detail = Robolectric.buildActivity(HospitalDetailActivity.class,
                new Intent(app(), HospitalDetailActivity.class).putExtra("data", hospital)).setup();
        // started() is called once before the tap with its result unused, so the lookup after the
        // tap is meant to see only what the tap starts.
        started();
        tap(detail.get().findViewById(R.id.tv_map));
        // The test only asks that a navigation intent was started; the navigation screen itself is
        // never built.
        assertNotNull(startedOf(started(), HospitalNavigationActivity.class));
        detail.pause().stop().destroy();
    }
}
