package com.zalvafen.vhealth.module.userinfo.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.user.StepsStatisticalBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.DateFormatUtil;
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepService;
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Jobs 63/76: the step service the splash starts counts the platform step counter's readings,
 * and StepsApi uploads today's steps to datacenter/app/steps and reads the year's figures back.
 */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest extends JobTestBase {

    @Test
    public void theStepServiceCountsTheSensorsStepsAndStepsApiUploadsThem() {
        Context context = app();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));

        // as WelcomeActivity starts it
        Robolectric.buildService(StepService.class, new Intent(context, StepService.class)).create().startCommand(0, 1);
        assertEquals(1, shadowSensors.getListeners().size());
        shadowSensors.sendSensorEventToListeners(reading(sensors, 5000f));
        shadowSensors.sendSensorEventToListeners(reading(sensors, 5321f));
        int steps = StepsHelper.getSteps(context);
        assertEquals(321, steps);

        assertTrue(loginTestUser());
        final Object[] answer = new Object[1];
        String today = DateFormatUtil.formatNow("yyyy-MM-dd");
        StepsApi.Companion.uploadSteps(context, StepsApi.Companion.buildStepsParams("Android", Build.MODEL, String.valueOf(steps), today),
                new CacheableCallback<YjkBaseResponse<Object>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<Object> response, boolean fromCache) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        answer[0] = errorCode;
                    }
                });
        assertTrue(waitFor(() -> answer[0] != null));
        JsonArray uploaded = server.engine().collection("steps");
        assertEquals(1, uploaded.size());
        JsonObject day = uploaded.get(0).getAsJsonObject();
        assertEquals("321", day.get("stepsNumber").getAsString());
        assertEquals(today, day.get("dataOfDay").getAsString());
        assertEquals("13800000001", day.get("phoneNumber").getAsString());

        final Object[] stats = new Object[1];
        StepsApi.Companion.getStepsStatistical(context, new CacheableCallback<YjkBaseResponse<StepsStatisticalBean>>() {
            @Override
            public void onSuccess(YjkBaseResponse<StepsStatisticalBean> response, boolean fromCache) {
                stats[0] = response.getResponse();
            }

            @Override
            public void onFailed(int errorCode) {
                stats[0] = errorCode;
            }
        });
        assertTrue(waitFor(() -> stats[0] != null));
        assertEquals("15230", ((StepsStatisticalBean) stats[0]).getMaxStepsByCurrentYear());
    }

    private static SensorEvent reading(SensorManager sensors, float value) {
        return SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{value}).build();
    }
}
