/*
 * Left Y-axis settings for a line chart. By default the axis, its values and its axis line are
 * switched off, and the text colour is taken from LineDataBuilder.TEXT_COLOR.
 */
package com.zalvafen.vhealth.domain.linechartconfig;

import com.zalvafen.vhealth.module.userinfo.utils.chart.LineDataBuilder;

/**
 * YLeftAxisConfig
 */

public class YLeftAxisConfig {

    //底部与图表的距离
    private float spaceBottom = 1f;

    //是否开启Y轴值显示
    private boolean enabled = false;

    //Y轴值的颜色
    private int yTextColor = LineDataBuilder.TEXT_COLOR;

    //Y轴的值的大小
    private float textSize = 13f;

    //是否绘制坐标轴线
    private boolean isDrawAxisLine = false;

    /**
     * Keeps every field initializer, so the result has spaceBottom 1, text size 13 and both flags
     * false.
     */
    public YLeftAxisConfig() {
    }

    /**
     * Overwrites all five defaults at once; pass LineDataBuilder.TEXT_COLOR for yTextColor to keep
     * the usual colour.
     */
    public YLeftAxisConfig(float spaceBottom, boolean enabled, int yTextColor,
                           float textSize, boolean isDrawAxisLine) {
        this.spaceBottom = spaceBottom;
        this.enabled = enabled;
        this.yTextColor = yTextColor;
        this.textSize = textSize;
        this.isDrawAxisLine = isDrawAxisLine;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /**
     * Stored as given; no check rejects negative spacing.
     */
    public void setSpaceBottom(float spaceBottom) {
        this.spaceBottom = spaceBottom;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getyTextColor() {
        return yTextColor;
    }

    public void setyTextColor(int yTextColor) {
        this.yTextColor = yTextColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isDrawAxisLine() {
        return isDrawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        isDrawAxisLine = drawAxisLine;
    }
}
