// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not on Maven Central): a chart
// renderer is not rebuilt here; these classes keep the data and settings the app gives them.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
