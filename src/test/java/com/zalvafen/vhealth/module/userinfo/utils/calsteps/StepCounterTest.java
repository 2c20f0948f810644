package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Today's steps (StepsActivityV2) from the boot-time step counter that StepService reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {

    @Test
    public void stepsCountFromTheFirstReadingOfTheDayAndSurviveARestart() {
        Context context = RuntimeEnvironment.getApplication();
        StepCounter.onCounterValue(context, 10000L);
        StepCounter.onCounterValue(context, 10500L);
        assertEquals(500L, StepCounter.getStepCount(context));

        // the device restarted: the counter starts again from 0
        StepCounter.onCounterValue(context, 200L);
        assertEquals(700L, StepCounter.getStepCount(context));
        assertEquals(700, StepsHelper.getSteps(context));
    }
}
