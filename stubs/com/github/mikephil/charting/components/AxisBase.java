// Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not on Maven Central): a chart
// renderer is not rebuilt here; these classes keep the data and settings the app gives them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    protected boolean enabled = true;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected int textColor;
    protected float textSize = 10f;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity = 1f;
    protected float axisMaximum = Float.NaN;
    protected float axisMinimum = Float.NaN;
    protected ValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setDrawAxisLine(boolean draw) { this.drawAxisLine = draw; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setTextSize(float size) { this.textSize = size; }
    /**
     * Any count is stored as given, unlike the library, which clamps it to 2 to 25.
     */
    public void setLabelCount(int count) { this.labelCount = count; }
    public void setLabelCount(int count, boolean force) { this.labelCount = count; this.forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; }
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setValueFormatter(ValueFormatter f) { this.valueFormatter = f; }
    /**
     * Gives null when none was set, unlike the library, which creates a default formatter.
     */
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
