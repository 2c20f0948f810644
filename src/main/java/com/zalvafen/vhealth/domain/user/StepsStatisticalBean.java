/*
 * Carries three step statistics for the current year (weekly, maximum and monthly) as strings,
 * with plain accessors and a toString that prints all three.
 */
package com.zalvafen.vhealth.domain.user;

import java.io.Serializable;

public class StepsStatisticalBean implements Serializable {

    /**
     * These are kept as String, not numbers, so callers must parse them before doing arithmetic;
     * an unset value stays null.
     */
    private String weekStepsByCurrentYear;
    private String maxStepsByCurrentYear;
    private String mouthStepsByCurrentYear;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and looks the
        // same as the text "null".
        return "StepsStatisticalBean{" +
                "weekStepsByCurrentYear='" + weekStepsByCurrentYear + '\'' +
                ", maxStepsByCurrentYear='" + maxStepsByCurrentYear + '\'' +
                ", mouthStepsByCurrentYear='" + mouthStepsByCurrentYear + '\'' +
                '}';
    }

    public String getWeekStepsByCurrentYear() {
        return weekStepsByCurrentYear;
    }

    public void setWeekStepsByCurrentYear(String weekStepsByCurrentYear) {
        this.weekStepsByCurrentYear = weekStepsByCurrentYear;
    }

    public String getMaxStepsByCurrentYear() {
        return maxStepsByCurrentYear;
    }

    public void setMaxStepsByCurrentYear(String maxStepsByCurrentYear) {
        this.maxStepsByCurrentYear = maxStepsByCurrentYear;
    }

    public String getMouthStepsByCurrentYear() {
        return mouthStepsByCurrentYear;
    }

    public void setMouthStepsByCurrentYear(String mouthStepsByCurrentYear) {
        this.mouthStepsByCurrentYear = mouthStepsByCurrentYear;
    }
}
