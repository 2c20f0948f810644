/*
 * Draws one day of a month grid and reports taps on it. setData stores the date and its flags,
 * then redraws. onDraw fills a blue rectangle behind a selected cell and centres the day number at
 * 40% of the cell height. It picks the number's colour in a fixed order: selected, then outside
 * the shown month, then holiday, then normal. A finger lift passes this cell to the OnItemClick
 * set through setItemClick, and the caller reads the stored day with getDate.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * One day cell of MyCalendar: the day number, grey outside the shown month, red on holidays,
 * bold for today and white on blue when selected. A tap reports the cell to the item click.
 */
public class DateWidgetDayCell extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same instance is reused by every setData, and getDate returns it directly, so a caller
     * that keeps it sees later changes.
     */
    private final Calendar date = Calendar.getInstance();
    private int day;
    private boolean today;
    private boolean holiday;
    private boolean inShownMonth = true;
    private OnItemClick itemClick;

    public DateWidgetDayCell(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * @param shownMonth the month the calendar shows; days of other months are greyed
     * @param marked     unused mark of the day (drawn as nothing)
     */
    public void setData(int year, int month, int day, boolean today, boolean holiday, int shownMonth, boolean marked) {
        // clear resets every field, including the time of day left by getInstance, so the stored
        // value carries only year, month and day; set takes the month 0-based as Calendar does.
        date.clear();
        date.set(year, month, day);
        this.day = day;
        this.today = today;
        this.holiday = holiday;
        // The month is compared as given, so both arguments must use the same numbering; a
        // trailing day of the next month, for example, compares unequal and is greyed.
        this.inShownMonth = month == shownMonth;
        invalidate();
    }

    public Calendar getDate() {
        return date;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift counts as a tap; the press is answered with true below so the view keeps
        // receiving the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (itemClick != null) {
                itemClick.OnClick(this);
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            paint.setColor(Color.parseColor("#3D91FE"));
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        }
        int color;
        if (isSelected()) {
            color = Color.WHITE;
        } else if (!inShownMonth) {
            color = Color.parseColor("#BBBBBB");
        } else if (holiday) {
            color = Color.parseColor("#E23B3B");
        } else {
            color = Color.parseColor("#333333");
        }
        paint.setColor(color);
        // Today changes only the weight, not the colour, so a today that is also a holiday stays
        // red.
        paint.setFakeBoldText(today);
        paint.setTextSize(getHeight() * 0.4f);
        String text = String.valueOf(day);
        float x = (getWidth() - paint.measureText(text)) / 2f;
        // Baseline that centres the glyphs vertically; ascent is negative, so height 100, ascent
        // -30 and descent 8 give y = (100 + 30 - 8) / 2 = 61.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    public interface OnItemClick {
        void OnClick(DateWidgetDayCell item);
    }
}
