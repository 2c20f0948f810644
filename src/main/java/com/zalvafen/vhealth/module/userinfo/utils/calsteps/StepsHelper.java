/*
 * Returns the StepCounter step count for the given context, cast to int.
 */
package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import android.content.Context;

public class StepsHelper {
    public StepsHelper() {
    }

    public static int getSteps(Context context) {
        return (int) StepCounter.getStepCount(context);
    }
}
