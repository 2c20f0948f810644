/*
 * Shows a dialog of three wheels for year, month and day whose items stay inside a start..end
 * range, and reports the picked day. One Calendar, selected, holds the pick. The constructor
 * parses the range and clamps selected into it, setSelectedDate may move it, and build() creates
 * the views and fills the wheels from it. Picking a year refills the month and day wheels, and
 * picking a month refills the day wheel; each of these clamps selected back into the range. A
 * setSelectedDate call after build() moves selected but leaves the wheels as they were.
 */
package com.zalvafen.vhealth.widgets.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A year / month / day picker (three {@link PickerView}s) limited to a range given as
 * "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"). The confirm button hands the picked day as "yyyy-MM-dd".
 */
public class DateTimePickerDialog {

    public enum PickerType {
        YMD
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(String date);
    }

    private final Activity activity;
    private final OnTimeSelectListener listener;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final String title;
    private PickerType pickerType = PickerType.YMD;

    private PickerView yearView;
    private PickerView monthView;
    private PickerView dayView;

    public DateTimePickerDialog(Activity activity, OnTimeSelectListener listener, String startDate, String endDate,
                                String title) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        // A missing or unreadable start falls back to the epoch and a missing end to the current
        // moment, so an open range runs from the epoch to now.
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));
        // A range end parsed from "yyyy-MM-dd" lies at midnight, so a current time later that same
        // day is clamped back to it; the day itself stays the same.
        clampSelected();
    }

    public void setPickerType(PickerType pickerType) {
        if (pickerType != null) {
            this.pickerType = pickerType;
        }
    }

    /** The day the wheels open on ("yyyy-MM-dd..."); today when absent, kept inside the range. */
    public void setSelectedDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // The current pick is the fallback, so unreadable text leaves it unchanged.
            selected.setTime(parse(date, selected.getTime()));
        }
        clampSelected();
    }

    /** @param loop whether the wheels wrap around */
    public Dialog build(boolean loop) {
        final Dialog dialog = new Dialog(activity);
        // The window title is removed; titleView carries the title instead and is hidden when the
        // title is empty.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Added in this order, the wheels read left to right as year, month, day, each taking a
        // third of the row.
        yearView = wheel(wheels, loop);
        monthView = wheel(wheels, loop);
        dayView = wheel(wheels, loop);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelected(getSelectedDate());
                }
                dialog.dismiss();
            }
        });

        yearView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the year changes, so 29 February moved to a year without it rolls over to 1
                // March. The clamp then pulls a pick outside the range back to its edge before the
                // month and day wheels are refilled for the new year.
                selected.set(Calendar.YEAR, Integer.parseInt(text));
                clampSelected();
                fillMonths();
                fillDays();
            }
        });
        monthView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day is reset to 1 first, because moving 31 January straight to February 2019
                // would roll over to 3 March.
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                clampSelected();
                fillDays();
            }
        });
        dayView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // No clamp is needed here, since the day wheel only offers days inside the range.
                selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });

        // Months depend on the year, and days on year and month, so the wheels are filled in this
        // order. The wheel fields exist only after the lines above.
        fillYears();
        fillMonths();
        fillDays();
        dialog.setContentView(root);
        return dialog;
    }

    /** The picked day as "yyyy-MM-dd". */
    public String getSelectedDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selected.getTime());
    }

    private PickerView wheel(LinearLayout parent, boolean loop) {
        PickerView view = new PickerView(activity);
        view.setIsLoop(loop);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private void fillYears() {
        fill(yearView, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR), "%d");
    }

    private void fillMonths() {
        int year = selected.get(Calendar.YEAR);
        // The range edges cut the month list: with start 2019-05-10, the year 2019 offers 05 to
        // 12.
        int from = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int to = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        fill(monthView, from, to, selected.get(Calendar.MONTH) + 1, "%02d");
    }

    private void fillDays() {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
        int from = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // getActualMaximum gives the length of the picked month, e.g. 29 for February 2020.
        int to = endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(dayView, from, to, selected.get(Calendar.DAY_OF_MONTH), "%02d");
    }

    private static void fill(PickerView view, int from, int to, int current, String format) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.getDefault(), format, i));
        }
        // If from exceeds to, as with a start later than the end, the wheel shows the current
        // value alone.
        if (items.isEmpty()) {
            items.add(String.format(Locale.getDefault(), format, current));
        }
        view.setData(items);
        // The index is the value's distance from the first item, kept within the list: days 10 to
        // 31 with 15 picked give index 5.
        view.setSelected(Math.max(0, Math.min(items.size() - 1, current - from)));
    }

    private void clampSelected() {
        // before and after compare full instants, time of day included.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
    }

    private static Date parse(String text, Date fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        // The longer format is tried first because parse ignores trailing text, so "yyyy-MM-dd"
        // would also accept "2019-05-01 08:30" and drop its time.
        String[] formats = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return fallback;
    }

    private int dp(int value) {
        // This truncates rather than rounds: 12dp at density 2.75 gives 33 pixels.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
