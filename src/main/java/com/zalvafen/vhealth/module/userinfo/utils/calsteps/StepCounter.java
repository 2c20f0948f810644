package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's step count, from the platform step counter (Sensor.TYPE_STEP_COUNTER), which counts the
 * steps since the device booted. The last reading and today's steps are kept in StepsPrefs; each
 * reading adds the steps made since the last one.
 */
public class StepCounter {

    static final String KEY_DATE = "step_date";
    static final String KEY_LAST = "step_last";
    static final String KEY_TODAY = "step_today";

    /**
     * Today's steps as last recorded by StepService; 0 when none were recorded today.
     */
    public static long getStepCount(Context context) {
        String date = (String) StepsPrefs.loadValue(context, KEY_DATE, "");
        if (!today().equals(date)) {
            return 0L;
        }
        Long steps = (Long) StepsPrefs.loadValue(context, KEY_TODAY, 0L);
        return steps == null ? 0L : steps;
    }

    /**
     * Records a reading of the boot-time step counter and returns today's steps. The first reading
     * of a day starts the count; a reading below the last one means the device restarted and the
     * counter began again from 0.
     */
    static long onCounterValue(Context context, long sinceBoot) {
        String date = (String) StepsPrefs.loadValue(context, KEY_DATE, "");
        Long last = (Long) StepsPrefs.loadValue(context, KEY_LAST, -1L);
        long steps = getStepCount(context);
        String today = today();
        if (!today.equals(date) || last == null || last < 0) {
            steps = 0L;
        } else if (sinceBoot >= last) {
            steps += sinceBoot - last;
        } else {
            steps += sinceBoot;
        }
        StepsPrefs.saveValue(context, KEY_DATE, today);
        StepsPrefs.saveValue(context, KEY_LAST, sinceBoot);
        StepsPrefs.saveValue(context, KEY_TODAY, steps);
        return steps;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
