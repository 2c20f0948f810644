/*
 * Draws one week-day name of a calendar header, centred in its cell, red for Saturday and Sunday
 * and dark grey otherwise; setData picks the day and redraws.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.view.View;

import java.util.Calendar;

/**
 * One week-day name cell of MyCalendar's header; weekend names are drawn in red.
 */
public class DateWidgetDayHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at Sunday so the cell has a name to draw before setData is called.
     */
    private int weekDay = Calendar.SUNDAY;

    public DateWidgetDayHeader(Context context, int width, int height) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * @param weekDay a Calendar week-day (SUNDAY..SATURDAY)
     */
    public void setData(int weekDay) {
        this.weekDay = weekDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean weekend = weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
        paint.setColor(weekend ? Color.parseColor("#E23B3B") : Color.parseColor("#333333"));
        paint.setTextSize(getHeight() * 0.45f);
        // The name is looked up in DayStyle's table by week-day, drawn at 45% of the cell height.
        String name = DayStyle.getWeekDayName(weekDay);
        float x = (getWidth() - paint.measureText(name)) / 2f;
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(name, x, y, paint);
    }
}
