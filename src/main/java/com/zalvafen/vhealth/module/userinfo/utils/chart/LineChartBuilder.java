/*
 * Configures an MPAndroidChart LineChart in place. The constructor applies the default values of
 * XAxisConfig and YLeftAxisConfig and hides the right axis and the legend. The setters then adjust
 * the x-axis formatter, the selection listener and the left-axis range. Each setter returns the
 * builder for chaining, and getChart hands back the same chart that was passed in, so every change
 * shows on the view already in the layout.
 */
package com.zalvafen.vhealth.module.userinfo.utils.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvafen.vhealth.domain.linechartconfig.XAxisConfig;
import com.zalvafen.vhealth.domain.linechartconfig.YLeftAxisConfig;

/**
 * Sets up a LineChart with the defaults of XAxisConfig and YLeftAxisConfig: x axis at the bottom,
 * left y axis as configured, right y axis and legend off.
 */
public class LineChartBuilder {

    private final Context context;
    private final LineChart chart;

    public LineChartBuilder(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;
        // Runs in the constructor, so every chart built here gets the config defaults before any
        // setter can override them.
        applyXAxis(new XAxisConfig());
        applyLeftAxis(new YLeftAxisConfig());
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
    }

    private void applyXAxis(XAxisConfig config) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(config.isEnabled());
        xAxis.setDrawAxisLine(config.isDrawAxisLine());
        xAxis.setDrawGridLines(config.isDrawGridLines());
        xAxis.setPosition(config.getxAxisPosition());
        xAxis.setTextColor(config.getxTextColor());
        xAxis.setLabelCount(config.getLabelCount());
        // Granularity sets the smallest step between x labels, so with a value of 1 the labels
        // never fall between whole x values.
        xAxis.setGranularity(config.getGranularity());
        xAxis.setTextSize(config.getTextSize());
    }

    private void applyLeftAxis(YLeftAxisConfig config) {
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setSpaceBottom(config.getSpaceBottom());
        yAxis.setEnabled(config.isEnabled());
        yAxis.setTextColor(config.getyTextColor());
        yAxis.setTextSize(config.getTextSize());
        yAxis.setDrawAxisLine(config.isDrawAxisLine());
    }

    public LineChartBuilder setXAxisFormatter(ValueFormatter formatter) {
        chart.getXAxis().setValueFormatter(formatter);
        return this;
    }

    public LineChartBuilder setOnValueSelectedListener(OnChartValueSelectedListener listener) {
        chart.setOnChartValueSelectedListener(listener);
        return this;
    }

    /**
     * Sets the left axis from min to max with labelCount labels.
     */
    public LineChartBuilder setYAxisRange(float max, float min, int labelCount) {
        YAxis yAxis = chart.getAxisLeft();
        // Fixed bounds replace the automatic scaling from the data. With force set to false, the
        // library treats labelCount as a guide and may pick another number to keep round steps;
        // for max 100, min 0 and 6 labels, it can step by 20.
        yAxis.setAxisMaximum(max);
        yAxis.setAxisMinimum(min);
        yAxis.setLabelCount(labelCount, false);
        return this;
    }

    public LineChart getChart() {
        return chart;
    }
}
