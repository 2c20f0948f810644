package com.zalvafen.vhealth.module.userinfo.utils.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Builds the LineDataSet of a line chart. TEXT_COLOR is the default colour of the chart's axis
 * texts (see YLeftAxisConfig).
 */
public class LineDataBuilder {

    public static final int TEXT_COLOR = Color.parseColor("#A8A8A8");

    private Context context;
    private boolean drawValues = true;

    public LineDataBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Whether each point's value is written above it.
     */
    public LineDataBuilder setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
        return this;
    }

    public LineDataSet createDataSet(List<Entry> entries, String label) {
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setDrawValues(drawValues);
        return dataSet;
    }
}
