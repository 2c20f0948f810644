package com.zalvafen.vhealth.module.userinfo.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.http.ServerRoute;
import com.zalvafen.vhealth.module.userinfo.activity.StepsActivityV2;
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepService;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import healthserver.HealthServer;

/**
 * Jobs 63/76: the step service the splash starts counts the platform step counter's readings;
 * the steps link (native://center/stepcount) shows today's count, uploads it to
 * datacenter/app/steps and shows the year's figures and the week or month chart of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest extends JobTestBase {

    @Test
    public void theStepsLinkShowsTheSensorsCountUploadsItAndChartsTheServersDays() throws Exception {
        Context context = app();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));

        // as WelcomeActivity starts it
        Robolectric.buildService(StepService.class, new Intent(context, StepService.class)).create().startCommand(0, 1);
        assertEquals(1, shadowSensors.getListeners().size());
        shadowSensors.sendSensorEventToListeners(reading(sensors, 5000f));
        shadowSensors.sendSensorEventToListeners(reading(sensors, 5321f));

        assertTrue(loginTestUser());
        // earlier uploads of this user, on both sides of the week's and the month's first day
        JsonArray days = server.engine().collection("steps");
        for (int ago : new int[]{6, 7, 29, 30}) {
            JsonObject day = new JsonObject();
            day.addProperty("phoneNumber", "13800000001");
            day.addProperty("stepsNumber", String.valueOf(7000 + ago));
            day.addProperty("dataOfDay", daysAgo(ago));
            days.add(day);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/stepcount");
        StepsActivityV2 screen = open(StepsActivityV2.class);
        assertEquals("321", ((TextView) screen.findViewById(R.id.tv_today_steps)).getText().toString());
        LineChart chart = (LineChart) screen.findViewById(R.id.linechart);
        // the week: the stand-in's days from 6 days ago to today, today's upload among them
        assertTrue(waitFor(() -> points(chart).equals(serverDays(7))));
        JsonObject uploaded = days.get(days.size() - 1).getAsJsonObject();
        assertEquals("321", uploaded.get("stepsNumber").getAsString());
        assertEquals(daysAgo(0), uploaded.get("dataOfDay").getAsString());
        assertEquals(Build.MODEL, uploaded.get("deviceModel").getAsString());
        assertEquals("13800000001", uploaded.get("phoneNumber").getAsString());
        TextView highest = (TextView) screen.findViewById(R.id.tv_highest);
        assertTrue(waitFor(() -> "15230".equals(highest.getText().toString())));
        assertEquals("42000", ((TextView) screen.findViewById(R.id.tv_weeksteps)).getText().toString());
        assertEquals("180500", ((TextView) screen.findViewById(R.id.tv_monthsteps)).getText().toString());

        tap(screen.findViewById(R.id.tv_month));
        assertTrue(waitFor(() -> points(chart).equals(serverDays(30))));

        // the server can't be reached for one load: the error shows, and a tap on it loads again
        HealthServer gone = new HealthServer(0, new File("stubs/server"));
        String goneBase = gone.start();
        gone.stop();
        System.setProperty(ServerRoute.PROPERTY, goneBase);
        View error = screen.findViewById(R.id.tv_errormsg);
        assertEquals(View.GONE, error.getVisibility());
        tap(screen.findViewById(R.id.tv_week));
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertTrue(points(chart).isEmpty());
        System.setProperty(ServerRoute.PROPERTY, base);
        tap(error);
        assertTrue(waitFor(() -> points(chart).equals(serverDays(7))));
        assertEquals(View.GONE, error.getVisibility());
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** The user's steps the stand-in holds for today and the days before it, in date order. */
    private List<Float> serverDays(int days) {
        TreeMap<String, Float> byDay = new TreeMap<>();
        for (JsonElement e : server.engine().collection("steps")) {
            JsonObject day = e.getAsJsonObject();
            String date = day.get("dataOfDay").getAsString();
            if ("13800000001".equals(day.get("phoneNumber").getAsString())
                    && date.compareTo(daysAgo(days - 1)) >= 0 && date.compareTo(daysAgo(0)) <= 0) {
                byDay.put(date, Float.parseFloat(day.get("stepsNumber").getAsString()));
            }
        }
        return new ArrayList<>(byDay.values());
    }

    /** The chart's points, left to right. */
    private static List<Float> points(LineChart chart) {
        List<Float> ys = new ArrayList<>();
        if (chart.getData() != null && !chart.getData().getDataSets().isEmpty()) {
            for (Entry entry : chart.getData().getDataSets().get(0).getValues()) {
                ys.add(entry.getY());
            }
        }
        return ys;
    }

    private static SensorEvent reading(SensorManager sensors, float value) {
        return SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{value}).build();
    }
}
