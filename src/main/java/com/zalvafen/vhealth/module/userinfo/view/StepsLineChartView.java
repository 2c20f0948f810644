/*
 * A compound view showing a step-count line chart with week and month tabs, a label for the
 * selected point's steps, and a clickable error message. Tab and error clicks only restyle the
 * tabs and call the StepsChartListener. New data reaches the view only through setResult, which
 * rebuilds the chart from the response map, or through showError. The x-axis formatter reads the
 * dateLabels list that setResult fills, so each label pairs with its entry by position.
 */
package com.zalvafen.vhealth.module.userinfo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvafen.vhealth.module.userinfo.utils.chart.LineChartBuilder;
import com.zalvafen.vhealth.module.userinfo.utils.chart.LineDataBuilder;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.DateSplitter;
import com.zalvafen.vhealth.http.response.YjkDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class StepsLineChartView extends LinearLayout implements View.OnClickListener {

    private TextView monthView;
    private TextView weekView;
    private TextView stepsNumView;
    private TextView errorView;
    private View rootView;
    private StepsChartListener listener;
    private Context context;

    /**
     * Drawable for whichever tab is selected; the other tab gets background 0 and grey text.
     */
    private int selectedBackground = R.drawable.switch_select_bg;

    private YjkDataResponse response;
    private LineChart lineChart;
    private LineChartBuilder chartBuilder;
    private LineData chartData;
    private LineData emptyData = new LineData();

    private SortedMap<String, String> dataMap;

    /**
     * Keys of the current entries in insertion order; the point at x = i has its label at index i
     * - 1.
     */
    private List<String> dateLabels = new ArrayList<>();


    /**
     * onTabSelected receives the clicked tab's view id (R.id.tv_week or R.id.tv_month); onRetry
     * fires when the error text is clicked.
     */
    public interface StepsChartListener {
        void onTabSelected(int tabType);

        void onRetry();
    }

    /**
     * Clears the chart's data and sets an empty no-data text, so the chart area is left blank
     * rather than showing a message.
     */
    public void showNoData() {
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(Color.BLACK);
        lineChart.clear();
    }

    public void setStepsLineChartViewListener(StepsChartListener listener) {
        this.listener = listener;
    }


    public StepsLineChartView(Context context) {
        this(context, null);
    }

    public StepsLineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, finds the child views, then builds the chart and its
     * formatter and listener. The week tab is styled as selected without calling the listener, so
     * the view starts on the week tab with no callback.
     */
    public StepsLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_linechat, this);
        initViews();
        dataMap = new TreeMap<>();
        chartData = new LineData();
        chartBuilder = new LineChartBuilder(context, (LineChart) rootView.findViewById(R.id.linechart))
                .setXAxisFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (dateLabels != null && dateLabels.size() != 0) {
                    try {
                        // x values start at 1, labels are indexed from 0
                        int index = (int) v - 1;
                        // The formatter joins parts 1 and 2 of the split date, parts the code
                        // treats as month and day.
                        String[] dates = DateSplitter.split(dateLabels.get(index));
                        LogUtils.error("getFormattedValue--->" + dates[1] + "--->" + dates[2]);
                        // With fewer than 10 points, the label at index 1 gets the month prefix;
                        // with 30 or more, index 4 does. Every other label shows part 2 alone.
                        if (index == 1 && dateLabels.size() < 10) {
                            return dates[1] + "月" + dates[2];
                        }
                        if (index == 4 && dateLabels.size() >= 30) {
                            return dates[1] + "月" + dates[2];
                        }
                        return dates[2];
                    } catch (Exception ex) {
                        return "";
                    }
                }

                // With no labels yet, every axis position shows a dash.
                return "-";

            }
        })
                .setOnValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                        // The y value is truncated to int for the steps label shown under the
                        // chart.
                        int steps = (int) entry.getY();
                        stepsNumView.setText(String.valueOf(steps) + "步");
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
        lineChart = chartBuilder.getChart();
        lineChart.setData(chartData);
        lineChart.invalidate();
        weekView.setTextColor(Color.WHITE);
        weekView.setBackgroundResource(selectedBackground);
        monthView.setBackgroundResource(0);
        monthView.setTextColor(Color.parseColor("#999999"));
    }

    private void initViews() {
        monthView = (TextView) rootView.findViewById(R.id.tv_month);
        weekView = (TextView) rootView.findViewById(R.id.tv_week);
        stepsNumView = (TextView) rootView.findViewById(R.id.tv_stepsnum);
        errorView = (TextView) rootView.findViewById(R.id.tv_errormsg);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    /**
     * Must be called after construction, because lineChart is assigned there. On each touch it
     * asks the scroll view not to intercept, so chart drags aren't taken as scrolls. Returning
     * false lets the chart still handle the event, and a null scroll view leaves touches
     * unchanged.
     */
    public void setScrollerView(final NestedScrollView scrollView) {
        lineChart.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week:
                weekView.setTextColor(Color.WHITE);
                weekView.setBackgroundResource(selectedBackground);
                monthView.setBackgroundResource(0);
                monthView.setTextColor(Color.parseColor("#999999"));
                if (listener != null) {
                    listener.onTabSelected(R.id.tv_week);
                }
                break;
            case R.id.tv_month:
                monthView.setTextColor(Color.WHITE);
                monthView.setBackgroundResource(selectedBackground);
                weekView.setBackgroundResource(0);
                weekView.setTextColor(Color.parseColor("#999999"));
                if (listener != null) {
                    listener.onTabSelected(R.id.tv_month);
                }
                break;
            case R.id.tv_errormsg:
                if (listener != null) {
                    listener.onRetry();
                }
                break;

        }
    }

    /**
     * For a non-null result, each map entry in iteration order becomes a point at x = 1, 2, 3…,
     * with its value as y and its key as the label. For example, values "3000", "8000" and "5000"
     * give the points (1,3000), (2,8000) and (3,5000), with a largest value of 8000. A null result
     * leaves the chart cleared.
     */
    public void setResult(YjkDataResponse result) {
        showNoData();
        errorView.setVisibility(GONE);
        this.response = result;

        if (result != null) {
            dataMap = response.getData();
            int stepscore = 0;
            Set<Map.Entry<String, String>> set = result.getData().entrySet();
            List<Entry> entries = new ArrayList<>();
            // Labels are cleared before refilling so their indexes match the new entries.
            dateLabels.clear();
            int index = 0;
            for (Map.Entry<String, String> m : set) {
                index++;
                entries.add(new Entry(index, Float.parseFloat(m.getValue())));
                dateLabels.add(String.valueOf(m.getKey()));
                // The value is parsed again as an int to track the maximum. A decimal string such
                // as "12.5" throws NumberFormatException here, after its point and label have been
                // added.
                int step = Integer.parseInt(m.getValue());
                if (stepscore < step) {
                    stepscore = step;
                }
            }
            LineDataSet dataSet = new LineDataBuilder().setContext(context).setDrawValues(false).createDataSet(entries, "DataSet 1");
            chartData = new LineData(dataSet);
            lineChart.setData(chartData);
            // Passes the largest step value found above to the builder's y-axis range.
            chartBuilder.setYAxisRange(stepscore, 0.0F, 10);
        }
    }

    /**
     * Makes the error text visible, where a click calls onRetry, and blanks the chart.
     */
    public void showError(String failText, String code) {
        errorView.setVisibility(VISIBLE);
        showNoData();
    }


}
