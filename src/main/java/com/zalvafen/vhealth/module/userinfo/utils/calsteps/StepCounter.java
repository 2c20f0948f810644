package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's step count, from the platform step counter (Sensor.TYPE_STEP_COUNTER), which counts the
 * steps since the device booted. The counter value at the start of the day is kept as the base in
 * StepsPrefs; today's steps are the current value minus the base.
 */
public class StepCounter {

    static final String KEY_DATE = "step_date";
    static final String KEY_BASE = "step_base";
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
     * Records a reading of the boot-time step counter and returns today's steps. A new day, or a
     * reading below the base (the device restarted), starts a new base.
     */
    static long onCounterValue(Context context, long sinceBoot) {
        String date = (String) StepsPrefs.loadValue(context, KEY_DATE, "");
        Long base = (Long) StepsPrefs.loadValue(context, KEY_BASE, -1L);
        long steps = getStepCount(context);
        String today = today();
        if (!today.equals(date) || base == null || base < 0) {
            base = sinceBoot;
            steps = 0L;
        } else if (sinceBoot < base) {
            // restarted: the counter begins again at 0, keep the steps made before
            base = sinceBoot - steps;
        }
        long todaySteps = Math.max(0L, sinceBoot - base);
        StepsPrefs.saveValue(context, KEY_DATE, today);
        StepsPrefs.saveValue(context, KEY_BASE, base);
        StepsPrefs.saveValue(context, KEY_TODAY, todaySteps);
        return todaySteps;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
