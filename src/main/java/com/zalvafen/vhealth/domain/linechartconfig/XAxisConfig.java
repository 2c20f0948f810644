/*
 * X-axis settings for an MPAndroidChart line chart. Defaults come from field initializers and
 * change only through setters, since the class has just the implicit no-argument constructor.
 * Values are stored as given; none of the setters checks ranges.
 */
package com.zalvafen.vhealth.domain.linechartconfig;

import android.graphics.Color;

import com.github.mikephil.charting.components.XAxis;

/**
 * XAxisConfig相关配置类
 */

public class XAxisConfig {

    //是否开启
    private boolean enabled = true;

    //是否绘制X轴坐标轴
    private boolean isDrawAxisLine = true;

    //是否绘制网格线
    private boolean isDrawGridLines = false;

    //X轴位置
    private XAxis.XAxisPosition xAxisPosition = XAxis.XAxisPosition.BOTTOM;

    //颜色
    private int xTextColor = Color.parseColor("#A8A8A8");

    /**
     * Defaults to six axis labels; no lower or upper bound is enforced, so zero or negative values
     * are kept as set.
     */
    private int labelCount = 6;

    //间隔的相关信息
    private float granularity = 1.8f;

    //文字大小
    private float textSize = 12f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawAxisLine() {
        return isDrawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        isDrawAxisLine = drawAxisLine;
    }

    public boolean isDrawGridLines() {
        return isDrawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        isDrawGridLines = drawGridLines;
    }

    public XAxis.XAxisPosition getxAxisPosition() {
        return xAxisPosition;
    }

    public void setxAxisPosition(XAxis.XAxisPosition xAxisPosition) {
        this.xAxisPosition = xAxisPosition;
    }

    public int getxTextColor() {
        return xTextColor;
    }

    /**
     * Expects a packed ARGB int, such as one returned by Color.parseColor, which the default uses.
     */
    public void setxTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public float getGranularity() {
        return granularity;
    }

    /**
     * Granularity starts at 1.8 and is stored as passed; a value of zero or below is not rejected
     * here.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
