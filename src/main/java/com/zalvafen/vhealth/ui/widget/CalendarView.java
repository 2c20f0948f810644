/*
 * Draws a month calendar straight onto a Canvas: a 6-week by 7-day grid that starts on Sunday,
 * with an optional header showing the year, the month and two paging arrows. Sizing runs in order:
 * onMeasure, then onLayout (where CalendarStyle.initialize builds metrics and paints), then
 * onDraw. onDraw recomputes the grid for currentMonthDate each time and drops to five rows when
 * the month fits. Touches are recorded on ACTION_DOWN and acted on at ACTION_UP, which pages
 * months or sets a single date or range and notifies the listeners. Both listeners are called
 * without null checks, and one Calendar instance serves as scratch space for most methods.
 */
package com.zalvafen.vhealth.ui.widget;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnoro.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends View implements View.OnTouchListener {
    /**
     * Shared scratch calendar. Methods set its time before reading it, so any call in between
     * overwrites what another method left there.
     */
    private Calendar calendar;
    /**
     * Dates of cell 0 and cell 41, recomputed by updateCalendarGrid on each draw.
     * drawSelectedRange uses them to skip ranges that lie wholly outside the grid.
     */
    private Date firstGridDate;
    private Date lastGridDate;
    /**
     * Reference for paging limits. It starts as now, or as the first date parsed by setDateList.
     * prevMonth stops at its month, and nextMonth measures forward paging from it when there are
     * no marked dates.
     */
    private Date anchorDate;
    /**
     * The month on screen. Its time of day carries into every date built from it, which the
     * exact-equality checks in findSelectedIndices depend on.
     */
    private Date currentMonthDate;
    /**
     * Set on ACTION_DOWN only for a cell inside the month and null otherwise. ACTION_UP selects
     * only when it is non-null.
     */
    private Date clickedDate;
    /**
     * onTouch always assigns the start and end dates together, with start not after end.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    private OnDateSelectListener onItemClickListener;
    private int arrowLeftMargin;
    private int arrowRightMargin;
    private int monthTopPadding;
    private int monthBottomPadding;
    private Bitmap arrowLeftBitmap;
    private Bitmap arrowRightBitmap;
    /**
     * Day-of-month shown in each of the 42 cells: 6 rows of 7, Sunday first, including spill-over
     * days from the months before and after.
     */
    private int[] dayNumbers = new int[42];
    /**
     * Index one past the last day of the shown month. Cells from here on belong to the next month.
     */
    private int monthEndOffset;
    /**
     * Index of day 1, from 0 for Sunday to 6 for Saturday. Cells before it belong to the previous
     * month.
     */
    private int monthStartOffset;
    private Context context;
    private CalendarStyle style;
    /**
     * Only used in selectMore mode. It is true after a tap that built a range; the next tap
     * collapses the range to a single day and clears it.
     */
    private boolean rangeInProgress = false;
    /**
     * Index of the cell under the last ACTION_DOWN below the header. It also decides whether
     * drawSelectedRange draws anything.
     */
    private int selectedCell;
    /**
     * The two pending flags are set on ACTION_DOWN inside an arrow zone and consumed on ACTION_UP,
     * so paging happens on release.
     */
    private boolean pendingPrevMonth;
    private boolean pendingNextMonth;
    private boolean selectMore = false;//是否需要选择多个日期（是否显示已选择的日期）
    private boolean showBottomMessage;//是否显示在日期下方的信息
    private boolean monthChanged;//月份是否改变
    /**
     * Keys are compared with getDateString output, so they must be yyyy-MM-dd.
     */
    private Map<String, String> bottomMessages = new HashMap<>();
    /**
     * Compared as yyyy-MM-dd strings by isMarked. When non-empty, this list removes the forward
     * paging limit in nextMonth and enables the auto-advance at the end of onDraw.
     */
    private List<String> markedDates;
    private OnMonthChangeListener monthCallBack;
    private boolean showMonthTop = false;// 显示头部的月份和左右箭头


    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Holds colors, metrics and paints. It is an inner class so initialize can call getMonthHeight
     * and the paints can use context. onMeasure writes viewWidth and viewHeight before initialize
     * reads them.
     */
    private class CalendarStyle {
        int backgroundColor;//背景色
        private int grayTextColor;//日历 灰色字体颜色
        private int titleTextColor;//头部"月" 字体颜色
        private int dayTextColor;//非灰色字体颜色
        private int markedDateColor;//标记日期的字体颜色
        int selectedTextColor;//选择的日期字体颜色
        private int highlightColor;//高亮背景色
        private int gridLineColor;//每个项之间分隔线颜色
        private int weekdayTextColor;
        public int todayColor;
        int rangeBackgroundColor;
        /**
         * Set by init from the display metrics; it only feeds the grid stroke width.
         */
        float density;
        public int viewWidth;
        public int viewHeight;
        /**
         * headerHeight is 0 unless showMonthTop is set. initialize computes the row and cell
         * sizes, and updateGridForRows recomputes cellHeight on every draw.
         */
        float headerHeight;
        float weekRowHeight;
        float cellWidth;
        float cellHeight;
        float strokeWidth;
        Paint gridPaint;
        Paint titlePaint;
        Paint arrowPaint;
        Paint weekdayPaint;
        Paint dayNumberPaint;
        Paint highlightPaint;
        Paint cellBackgroundPaint;
        Paint messagePaint;
        Path gridPath;
        String weekdayLabels[];
        Paint.FontMetrics titleFontMetrics;

        public CalendarStyle() {
            backgroundColor = Color.parseColor("#FFFFFF");
            grayTextColor = Color.parseColor("#a1a1a1");
            titleTextColor = Color.parseColor("#1a1b1e");
            dayTextColor = Color.parseColor("#222222");
            markedDateColor = Color.parseColor("#05d19c");
            highlightColor = Color.parseColor("#666666");
            gridLineColor = Color.parseColor("#CCCCCC");
            selectedTextColor = Color.WHITE;
            todayColor = Color.parseColor("#CCFFFF");
            rangeBackgroundColor = Color.parseColor("#05d19c");
            weekdayTextColor = Color.parseColor("#222222");
            // Labels start with Sunday, to match monthStartOffset being DAY_OF_WEEK minus 1.
            weekdayLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }


        /**
         * Creates gridPaint and strokeWidth, which last. The path itself is rebuilt by
         * updateGridForRows on each draw.
         */
        private void buildGridPath() {
            this.gridPaint = new Paint();
            this.gridPaint.setColor(this.gridLineColor);
            this.gridPaint.setStyle(Paint.Style.STROKE);
            // The stroke is half the density in pixels, with a floor of 1. Density 3 gives 1.5;
            // density 1 gives 0.5, which is raised to 1.
            this.strokeWidth = (float) (((double) this.density) * 0.5D);
            if (this.strokeWidth < 1.0F) {
                this.strokeWidth = 1.0F;
            }

            this.gridPaint.setStrokeWidth(this.strokeWidth);
            this.gridPath = new Path();
            this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
            this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight);
            this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
            //有5条横向的线和6条纵向的线
            for (int i = 1; i < 6; ++i) {
                this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight + (float) i * this.cellHeight);
                this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
                this.gridPath.moveTo((float) i * this.cellWidth, this.headerHeight);
                this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);
            }

            this.gridPath.moveTo(6.0F * this.cellWidth, this.headerHeight);
            this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);

            this.gridPath.moveTo(0.0F, (float) this.viewHeight - this.headerHeight);
            this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
        }

        private void initTextPaints() {
            this.titlePaint = new Paint();
            this.titlePaint.setColor(this.titleTextColor);
            this.titlePaint.setAntiAlias(true);
            this.titlePaint.setTextSize(ScreenUtil.sp2px(context, 16.0F));
            this.titlePaint.setTextAlign(Paint.Align.CENTER);
            // Cached so drawMonthHeader can center the title baseline without measuring again.
            this.titleFontMetrics = this.titlePaint.getFontMetrics();
            this.arrowPaint = new Paint();
            arrowPaint.setAntiAlias(true);
        }

        /**
         * Must run after onMeasure has set viewWidth and viewHeight, and before the first onDraw,
         * because it creates every paint that onDraw uses.
         */
        public void initialize() {
            float cellHeight = (float) viewHeight / 7.0F;//平均每行比例
            this.headerHeight = CalendarView.this.getMonthHeight();//显示日历月份的头部高度
            // The weekday row is 0.91 times one seventh of the height. For viewHeight 700, the
            // local cellHeight is 100 and weekRowHeight is 91.
            this.weekRowHeight = (float) ((cellHeight + 0.3F * cellHeight) * 0.7D);
            // Starts with six rows. With viewHeight 700, no header and weekRowHeight 91, cells are
            // (700-91)/6 = 101.5 tall.
            this.cellHeight = ((float) this.viewHeight - this.headerHeight - this.weekRowHeight) / 6.0F;//平均每行实际高度
            this.cellWidth = (float) this.viewWidth / 7.0F;//平均每列宽度
            this.buildGridPath();
            this.initTextPaints();
            this.weekdayPaint = new Paint();
            this.weekdayPaint.setColor(this.dayTextColor);
            this.weekdayPaint.setAntiAlias(true);
            this.weekdayPaint.setTextSize(this.weekRowHeight * 0.5F);
            this.weekdayPaint.setTypeface(Typeface.DEFAULT);
            this.dayNumberPaint = new Paint();
            this.dayNumberPaint.setColor(this.grayTextColor);//日期 灰色颜色
            this.dayNumberPaint.setAntiAlias(true);
            this.dayNumberPaint.setTextSize(this.cellHeight * 0.4F);
            this.dayNumberPaint.setTypeface(Typeface.DEFAULT);
            this.messagePaint = new Paint();
            this.messagePaint.setColor(this.weekdayTextColor);
            this.messagePaint.setAntiAlias(true);
            this.messagePaint.setTextSize(20);
            this.messagePaint.setTypeface(Typeface.DEFAULT);
            this.messagePaint.setTextAlign(Paint.Align.CENTER);
            this.highlightPaint = new Paint();
            this.highlightPaint.setAntiAlias(true);
            this.highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.highlightPaint.setColor(this.highlightColor);
            this.cellBackgroundPaint = new Paint();
            this.cellBackgroundPaint.setAntiAlias(true);
            this.cellBackgroundPaint.setStyle(Paint.Style.FILL);
            this.cellBackgroundPaint.setColor(this.rangeBackgroundColor);
        }

        /**
         * Rebuilds the path and cellHeight for 5 or 6 rows on each draw. Every line is laid out
         * again, including the left, top and right edges.
         */
        void updateGridForRows(boolean is5Rows) {
            int startNumFrom = 1;
            this.gridPath.rewind();
            this.gridPath.rLineTo(0.0F, viewHeight);
            if (is5Rows) {
                // For the same 700/91 example, five rows give cells of 121.8 instead of 101.5.
                this.cellHeight = ((float) this.viewHeight - this.headerHeight - this.weekRowHeight) / 5.0F;
                this.gridPath.moveTo(0.0F, 0.0F);
                this.gridPath.rLineTo(this.viewWidth, 0.0F);
                this.gridPath.moveTo(0.0F, headerHeight);
                this.gridPath.rLineTo(this.viewWidth, 0.0F);
                this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight);
                this.gridPath.rLineTo((float) this.viewWidth, 0.0F);

                // With five rows, the line drawn at i=5 lies at viewHeight, so it doubles as the
                // bottom edge.
                for (int i = startNumFrom; i < 6; ++i) {
                    this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight + (float) i * this.cellHeight);
                    this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
                    this.gridPath.moveTo((float) i * this.cellWidth, this.headerHeight);
                    this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);
                }

                this.gridPath.moveTo(this.cellWidth * 6.0F, this.headerHeight);
                this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);
                this.messagePaint.setTextSize(20);
            } else {
                this.cellHeight = ((float) this.viewHeight - this.headerHeight - this.weekRowHeight) / 6.0F;
                this.gridPath.moveTo(0.0F, 0.0F);
                this.gridPath.rLineTo(this.viewWidth, 0.0F);
                this.gridPath.moveTo(0.0F, headerHeight);
                this.gridPath.rLineTo(this.viewWidth, 0.0F);
                this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight);
                this.gridPath.rLineTo((float) this.viewWidth, 0.0F);

                for (int i = startNumFrom; i < 6; ++i) {
                    this.gridPath.moveTo(0.0F, this.headerHeight + this.weekRowHeight + (float) i * this.cellHeight);
                    this.gridPath.rLineTo((float) this.viewWidth, 0.0F);
                    this.gridPath.moveTo((float) i * this.cellWidth, this.headerHeight);
                    this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);
                }

                // Six rows need a separate bottom edge, because the loop's last line is one row
                // above it.
                this.gridPath.moveTo(0.0F, this.viewHeight);
                this.gridPath.rLineTo(this.viewWidth, 0.0F);
                this.gridPath.moveTo(this.cellWidth * 6.0F, this.headerHeight);
                this.gridPath.rLineTo(0.0F, (float) this.viewHeight - this.headerHeight);
                // Messages are drawn smaller, at 16, in the shorter six-row cells, against 20 with
                // five rows.
                this.messagePaint.setTextSize(16);
            }

            this.gridPath.moveTo(this.viewWidth, 0.0F);
            this.gridPath.rLineTo(0.0F, (float) this.viewHeight);
            // The day number size follows the new cellHeight, at 40 percent of it.
            this.dayNumberPaint.setTextSize(this.cellHeight * 0.4F);
        }
    }

    /**
     * The arrow bitmaps are decoded here so getMonthHeight can measure them during the first
     * onMeasure. The view handles its own touches.
     */
    private void init(Context context) {
        this.context = context;
        this.anchorDate = this.currentMonthDate = new Date();
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(this.currentMonthDate);
        this.style = new CalendarStyle();
        this.style.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(this.style.backgroundColor);
        this.setOnTouchListener(this);
        this.arrowLeftBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_arrow_left);
        this.arrowRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_arrow_right);
        this.monthTopPadding = ScreenUtil.dp2px(context, 14.0F);
        this.monthBottomPadding = ScreenUtil.dp2px(context, 14.0F);
        this.arrowLeftMargin = ScreenUtil.dp2px(context, 14.0F);
        this.arrowRightMargin = ScreenUtil.dp2px(context, 14.0F);
    }

    /**
     * Moves back one month only while the shown month differs from anchorDate's month.
     * monthCallBack must be set, because it is called without a null check.
     */
    public void prevMonth() {
        this.calendar.setTime(this.anchorDate);
        // Counting months as year*12+month keeps the same month in different years apart. Month 0
        // of year Y gives 12Y, while month 11 of the year before gives 12Y-1.
        int anchorMonths = this.calendar.get(Calendar.YEAR) * 12 + this.calendar.get(Calendar.MONTH);
        this.calendar.setTime(this.currentMonthDate);
        if (this.calendar.get(Calendar.YEAR) * 12 + this.calendar.get(Calendar.MONTH) != anchorMonths) {
            this.calendar.add(Calendar.MONTH, -1);
            this.currentMonthDate = this.calendar.getTime();
            // Once set, this blocks the auto-advance in onDraw; nothing else shown here resets it.
            this.monthChanged = true;
            this.invalidate();
            this.monthCallBack.onMonthChanged(getYearAndMonth());

        }
    }

    /**
     * 下一个月。没有标记日期时，限制向后翻页的月数。
     */
    public void nextMonth() {
        // Without marked dates, forward paging is limited to two months past the anchor's month,
        // using month-of-year only.
        if (this.markedDates == null || this.markedDates.isEmpty()) {
            this.calendar.setTime(anchorDate);
            int AnchorMonth = this.calendar.get(calendar.MONTH);
            this.calendar.setTime(this.currentMonthDate);
            int CurrentMonth = this.calendar.get(calendar.MONTH);
            // This case covers a year wrap. With the anchor in month 11, the shown month 0 gives
            // 11-11+0+1=1, so paging is allowed; month 1 gives 2, so paging stops.
            if (AnchorMonth > CurrentMonth && 11 - AnchorMonth + CurrentMonth + 1 >= 2) {
                return;
            }
            // With the anchor in month 3, the shown month may go to 4 and then 5; from month 5 the
            // difference is 2 and paging stops.
            if (AnchorMonth < CurrentMonth && CurrentMonth - AnchorMonth >= 2) {
                return;
            }
        }

        this.calendar.setTime(this.currentMonthDate);
        this.calendar.add(Calendar.MONTH, 1);
        this.currentMonthDate = this.calendar.getTime();
        this.monthChanged = true;
        this.invalidate();
        this.monthCallBack.onMonthChanged(getYearAndMonth());
    }

    /**
     * Fills dayNumbers, both offsets and both grid-edge dates for currentMonthDate. It returns
     * true when the last day falls within the first 35 cells, so five rows suffice.
     */
    private boolean updateCalendarGrid() {
        this.calendar.setTime(this.currentMonthDate);
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so the offset runs from 0 to 6.
        this.monthStartOffset = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int i;
        int daysInMonth;
        int day;


        //从周日到周六
        this.dayNumbers[monthStartOffset] = 1;
        //计算本月初，前面占位
        if (this.monthStartOffset > 0) {
            // With a lenient calendar, day 0 rolls back to the last day of the previous month. For
            // offset 3 after a 30-day month, cells 0 to 2 get 28, 29 and 30.
            this.calendar.set(Calendar.DAY_OF_MONTH, 0);
            daysInMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
            day = daysInMonth;

            for (i = this.monthStartOffset - 1; i >= 0; --i) {
                this.dayNumbers[i] = day;
                --day;
            }

            // The calendar now sits in the previous month, so this gives cell 0's date. With
            // offset 0 it stays on day 1 of the shown month.
            this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[0]);
        }

        this.firstGridDate = this.calendar.getTime();
        //计算本月日期
        this.calendar.setTime(this.currentMonthDate);
        this.calendar.add(Calendar.MONTH, 1);
        // Adding a month and then setting day 0 lands on the last day of the shown month.
        this.calendar.set(Calendar.DAY_OF_MONTH, 0);
        int lastDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        // The loop starts at i=1 because the cell at monthStartOffset already holds 1.
        for (i = 1; i < lastDay; ++i) {
            this.dayNumbers[this.monthStartOffset + i] = i + 1;
        }

        this.monthEndOffset = this.monthStartOffset + lastDay;
        // 下月占位
        for (i = this.monthStartOffset + lastDay; i < 42; ++i) {
            // Trailing cells count 1, 2, 3 and onward into the next month.
            this.dayNumbers[i] = i - monthEndOffset + 1;
        }

        if (this.monthEndOffset < 42) {
            this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The calendar is on the first of the next month here, so setting day dayNumbers[41] gives
        // the last cell's date.
        this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[41]);
        this.lastGridDate = this.calendar.getTime();
        // For example, offset 3 with 31 days ends at 34, which fits five rows; offset 5 with 31
        // days ends at 36, which needs six.
        return this.monthEndOffset <= 35;
    }

    /**
     * Returns 0 when the header is hidden. Otherwise it returns the taller arrow bitmap plus the
     * top and bottom padding. onMeasure and initialize both use it.
     */
    private int getMonthHeight() {
        if (!showMonthTop) return 0;
        int firstHeight = 0;
        int secondHeight = 0;
        if (arrowLeftBitmap != null) {
            firstHeight = arrowLeftBitmap.getHeight() + monthTopPadding + monthBottomPadding;
        }
        if (arrowRightBitmap != null) {
            secondHeight = arrowRightBitmap.getHeight() + monthTopPadding + monthBottomPadding;
        }
        return (firstHeight > 0 || secondHeight > 0) ? (firstHeight > secondHeight ? firstHeight : secondHeight) : 0;
    }

    private boolean isBeforeMonth(int cellIndex) {
        return cellIndex < this.monthStartOffset;
    }

    private boolean isAfterMonth(int cellIndex) {
        return cellIndex >= this.monthEndOffset;
    }

    /**
     * Rows and columns are 1-based: cell 9 is row 2, column 3.
     */
    private int getRow(int cellIndex) {
        return cellIndex / 7 + 1;
    }

    private int getColumn(int cellIndex) {
        return cellIndex % 7 + 1;
    }

    /**
     * Uses the shown month with the cell's day number, so the string names the cell's real date
     * only for cells inside the month. Marks and bottom messages are matched against this format.
     */
    private String getDateString(int cellIndex) {
        this.calendar.setTime(this.currentMonthDate);
        this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[cellIndex]);
        Date d = this.calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strDate = formatter.format(d);
        return strDate;
    }

    /**
     * Returns false for a null or empty list, without building a string.
     */
    private boolean isMarked(int cellIndex) {
        if (markedDates != null && markedDates.size() > 0) {
            return this.markedDates.contains(this.getDateString(cellIndex));
        }
        return false;
    }

    /**
     * The month is 1-based and not zero-padded, since Calendar's 0-based month gets 1 added.
     * drawMonthHeader splits this value on the dash, and the month listener receives it as well.
     */
    public String getYearAndMonth() {
        this.calendar.setTime(this.currentMonthDate);
        return this.calendar.get(Calendar.YEAR) + "-" + (this.calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is recomputed first because its row count sizes the path. This makes paging or
        // setCalendarData visible on the next invalidate.
        this.style.updateGridForRows(updateCalendarGrid());
        canvas.drawPath(this.style.gridPath, this.style.gridPaint);
        drawMonthHeader(canvas);
        //以下绘制星期标签
        float weekdays_y = this.style.headerHeight + 3.0F * this.style.weekRowHeight / 4.0F;
        for (int i = 0; i < this.style.weekdayLabels.length; ++i) {
            String label = this.style.weekdayLabels[i];
            float labelWidth = this.style.weekdayPaint.measureText(label);
            float labelX = (float) i * this.style.cellWidth
                    + (this.style.cellWidth - labelWidth) / 2.0F;
            canvas.drawText(label, labelX, weekdays_y, this.style.weekdayPaint);
        }
        // Range backgrounds are painted before the numbers so the numbers stay on top.
        int[] selection = drawSelectedRange(canvas);
        this.calendar.setTime(currentMonthDate);
        this.calendar.setTime(anchorDate);

        boolean hadMarkedInMonth = false;
        for (int i = 0; i < 42; ++i) {
            // In-month days default to gray. Out-of-month cells get the grid color but are never
            // drawn by this loop.
            int textColor = this.style.grayTextColor;
            if (this.isBeforeMonth(i)) {
                textColor = this.style.gridLineColor;
            } else if (this.isAfterMonth(i)) {
                textColor = this.style.gridLineColor;
            }

            if (!this.isBeforeMonth(i) && !this.isAfterMonth(i)) {
                if (this.isMarked(i)) {
                    textColor = this.style.markedDateColor;
                    hadMarkedInMonth = true;
                }

                if (clickedDate != null && clickedDate == this.calendar.getTime() && i == selectedCell) {
                    textColor = this.style.selectedTextColor;
                }

                // The tapped cell switches to the selected color when it lies inside the range
                // that was drawn.
                if (i == selectedCell && selection != null) {
                    for (int j = selection[0]; j <= selection[1]; ++j) {
                        if (j == selectedCell) {
                            textColor = this.style.selectedTextColor;
                        }
                    }
                }
                this.drawDayText(canvas, i, "" + this.dayNumbers[i], textColor);

                // The message is looked up by yyyy-MM-dd and drawn only while showBottomMessage is
                // set.
                String showmsg = bottomMessages.get(this.getDateString(i));
                if (!TextUtils.isEmpty(showmsg) && showBottomMessage) {
                    //显示日期下方的信息
                    this.drawBottomMessage(canvas, i, showmsg);
                }

            }
        }

        // If the shown month has none of the marked dates and the user has not paged yet, this
        // moves forward one month; nextMonth invalidates, which triggers a redraw. Because
        // nextMonth sets monthChanged, this runs at most once. monthCallBack must already be set.
        if (!hadMarkedInMonth && markedDates != null && markedDates.size() != 0 && !monthChanged) {
            calendar.setTime(anchorDate);
            int AnchorMonth = this.calendar.get(calendar.MONTH);
            calendar.setTime(this.currentMonthDate);
            int CurrentMonth = this.calendar.get(calendar.MONTH);
            //超过3个月就不继续迭代
            if (Math.abs(AnchorMonth - CurrentMonth) > 3) {
                return;
            }
            nextMonth();
        }

        super.onDraw(canvas);
    }


    //头部
    private void drawMonthHeader(Canvas canvas) {
        // The arrows sit at their margins and are centered vertically in the header, and the title
        // is centered horizontally.
        if (!showMonthTop) return;
        if (arrowLeftBitmap != null) {
            canvas.drawBitmap(arrowLeftBitmap, (float) arrowLeftMargin, (style.headerHeight - arrowLeftBitmap.getHeight()) / 2.0F, style.arrowPaint);
        }
        if (arrowRightBitmap != null) {
            canvas.drawBitmap(arrowRightBitmap, style.viewWidth - arrowRightBitmap.getWidth() - arrowRightMargin, (style.headerHeight - arrowRightBitmap.getHeight()) / 2.0F, style.arrowPaint);
        }
        String yearAndMonth = this.getYearAndMonth();
        if (!TextUtils.isEmpty(yearAndMonth)) {
            String[] dates = yearAndMonth.split("-");//年月
            // Centers the text box in the header. With headerHeight 100, top -40 and bottom 10,
            // the baseline is (100+50)/2-10 = 65, so the text spans 25 to 75 around the middle at
            // 50.
            float textY = (style.headerHeight + style.titleFontMetrics.bottom - style.titleFontMetrics.top) / 2.0F - style.titleFontMetrics.bottom;
            float textX = (float) style.viewWidth / 2.0F;
            canvas.drawText(String.format(getResources().getString(R.string.bc_format_year_month), dates[0], dates[1]), textX, textY, style.titlePaint);
        }
    }

    /**
     * Returns null when no range is drawn; otherwise it returns the first and last cell indices.
     * The body reads both selection dates, which onTouch always sets together.
     */
    private int[] drawSelectedRange(Canvas canvas) {
        int[] selection = null;
        if ((this.selectedStartDate != null || this.selectedEndDate != null) && !this.isBeforeMonth(this.selectedCell) && !this.isAfterMonth(this.selectedCell)) {
            selection = new int[]{-1, -1};
            // Skips ranges that end before the first cell or start after the last cell.
            if (!this.selectedEndDate.before(this.firstGridDate) && !this.selectedStartDate.after(this.lastGridDate)) {
                this.calendar.setTime(this.currentMonthDate);
                this.findSelectedIndices(this.monthStartOffset, this.monthEndOffset, this.calendar, selection);
                // A start date before this month leaves index 0 at -1, so the fill starts at cell
                // 0. An end date not among this month's cells leaves index 1 at -1, and nothing is
                // filled.
                if (selection[0] == -1) {
                    selection[0] = 0;
                }

                for (int i = selection[0]; i <= selection[1]; ++i) {
                    this.drawCellBackground(canvas, i, this.style.rangeBackgroundColor);
                }
            }
        }

        return selection;
    }

    /**
     * 根据起始和终止日期在给定的区间进行选定日期，有相应返回
     */
    private void findSelectedIndices(int startIndex, int endIndex, Calendar calendar, int[] outSelection) {
        // Only in-month cells are scanned. Dates must be exactly equal, time of day included; taps
        // match because clickedDate is built the same way from currentMonthDate. The scan stops at
        // the end date.
        for (int i = startIndex; i < endIndex; ++i) {
            calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[i]);
            Date d = calendar.getTime();
            if (d.compareTo(this.selectedStartDate) == 0) {
                outSelection[0] = i;
            }

            if (d.compareTo(this.selectedEndDate) == 0) {
                outSelection[1] = i;
                return;
            }
        }
    }

    /**
     * The rectangle is inset by the stroke width on every side, so grid lines stay visible. With
     * cellWidth 100 and stroke 1.5, cell 9 spans x from 201.5 to 300.
     */
    private void drawCellBackground(Canvas canvas, int cellIndex, int color) {
        int column = this.getColumn(cellIndex);
        int row = this.getRow(cellIndex);
        this.style.cellBackgroundPaint.setColor(color);
        float left = (float) (column - 1) * this.style.cellWidth;
        float cellLeft = this.style.strokeWidth + left;
        float top = this.style.headerHeight + this.style.weekRowHeight;
        float rowTop = top + (float) (row - 1) * this.style.cellHeight;
        float cellTop = this.style.strokeWidth + rowTop;
        canvas.drawRect(cellLeft, cellTop, this.style.cellWidth + cellLeft - this.style.strokeWidth, this.style.cellHeight + cellTop - this.style.strokeWidth, this.style.cellBackgroundPaint);
    }

    /**
     * The message paint is center-aligned, so x is the cell's midpoint, and the baseline sits 10
     * px above the cell's bottom.
     */
    private void drawBottomMessage(Canvas canvas, int cellIndex, String text) {
        int column = this.getColumn(cellIndex);
        int row = this.getRow(cellIndex);

        float left = this.style.headerHeight + this.style.weekRowHeight;
        float rowTop = (float) (row - 1) * this.style.cellHeight + left
                + this.style.cellHeight;
        rowTop = rowTop - 10f;
        canvas.drawText(text,
                (float) (column - 1) * this.style.cellWidth
                        + (this.style.cellWidth / 2), rowTop,
                this.style.messagePaint);
    }

    //绘制日期
    private void drawDayText(Canvas canvas, int cellIndex, String text, int color) {
        // Numbers are right-aligned 10 px from the cell's right edge. The baseline is 0.4
        // cellHeight plus 2 below the row top, matching the text size, so the number sits in the
        // top-right corner.
        int column = this.getColumn(cellIndex);
        int row = this.getRow(cellIndex);
        this.style.dayNumberPaint.setColor(color);
        float textWidth = this.style.dayNumberPaint.measureText(text);
        float left = this.style.headerHeight + this.style.weekRowHeight;
        float rowTop = (float) (row - 1) * this.style.cellHeight + left;
        rowTop = rowTop + this.style.cellHeight * 0.4F + 2.0F;
        canvas.drawText(text, (float) (column - 1) * this.style.cellWidth + (this.style.cellWidth - textWidth - 10), rowTop, this.style.dayNumberPaint);
    }

    /**
     * Metrics are rebuilt only when the bounds change, using the sizes onMeasure stored.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            this.style.initialize();
        }

        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: the height is one third of the screen height plus the
        // header. A 1920 px screen with no header gives 640.
        style.viewHeight = getResources().getDisplayMetrics().heightPixels / 3 + getMonthHeight();
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), style.viewHeight);

        this.style.viewWidth = this.getMeasuredWidth();
        this.style.viewHeight = this.getMeasuredHeight();
    }


    /**
     * ACTION_DOWN picks a target and ACTION_UP acts on it. Returning true for every event keeps
     * the whole gesture coming to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Arrow taps take priority over date taps.
                if (pendingPrevMonth) {
                    pendingPrevMonth = false;
                    pendingNextMonth = false;
                    this.prevMonth();
                } else if (pendingNextMonth) {
                    pendingNextMonth = false;
                    pendingNextMonth = false;
                    this.nextMonth();
                } else if (clickedDate != null
                        && !this.isBeforeMonth(this.selectedCell)
                        && !this.isAfterMonth(this.selectedCell)) {

                    // Range mode example: tapping day 5 first gives 5-5 and a callback; tapping
                    // day 9 resets both ends to 9 with no callback; tapping day 3 then gives 3-9
                    // and a callback.
                    if (selectMore) {

                        if (!this.rangeInProgress) {
                            if (this.selectedStartDate == null) {
                                this.selectedStartDate = clickedDate;
                            }
                            if (clickedDate.before(this.selectedStartDate)) {
                                this.selectedEndDate = this.selectedStartDate;
                                this.selectedStartDate = clickedDate;
                            } else {
                                this.selectedEndDate = clickedDate;
                            }

                            this.rangeInProgress = true;
                            // onItemClickListener must be set before the first tap, because it is
                            // called without a null check.
                            this.onItemClickListener.onDateSelected(
                                    this.selectedStartDate,
                                    this.selectedEndDate, clickedDate);
                        } else {
                            // The second tap collapses the selection to one day and clears the
                            // range flag without notifying the listener.
                            this.selectedEndDate = clickedDate;
                            this.selectedStartDate = this.selectedEndDate;
                            this.rangeInProgress = false;
                        }

                    } else {
                        // Single mode sets both ends to the tapped day and notifies the listener
                        // on every tap.
                        this.selectedEndDate = clickedDate;
                        this.selectedStartDate = this.selectedEndDate;
                        this.onItemClickListener.onDateSelected(this.selectedStartDate,
                                this.selectedEndDate, clickedDate);
                    }
                    this.invalidate();
                }
        }
        return true;
    }

    /**
     * 绘制触摸时的效果和焦点
     */
    private void handleTouchDown(float touchX, float touchY) {
        // Touches below the header and weekday row map to a cell. Touches in the header set the
        // arrow flags, and touches in the weekday row only redraw.
        clickedDate = null;
        if ((double) touchY > (double) (this.style.headerHeight + this.style.weekRowHeight)) {
            // Example: x = 2.5 cell widths and y = 1.2 cell heights below the weekday row give
            // column 3 and row 2, so cell (2-1)*7+3-1 = 9.
            int column = (int) (Math.floor(touchX / this.style.cellWidth) + 1.0D);
            int row = (int) (Math.floor((touchY - (this.style.headerHeight + this.style.weekRowHeight)) / this.style.cellHeight) + 1.0D);
            this.selectedCell = row * 7 + column - 7 - 1;
            //手指触碰不在本月份范围内，什么都不做 也不显示焦点
            if (isBeforeMonth(selectedCell) || isAfterMonth(selectedCell)) {
                // Returning here skips the redraw and leaves clickedDate null, so the matching
                // ACTION_UP selects nothing.
                return;
            }

            this.calendar.setTime(this.currentMonthDate);
            if (this.isBeforeMonth(this.selectedCell)) {
                this.calendar.add(Calendar.MONTH, -1);
            } else if (this.isAfterMonth(this.selectedCell)) {
                this.calendar.add(Calendar.MONTH, 1);
            }
            this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[this.selectedCell]);
            clickedDate = this.calendar.getTime();
        } else if ((double) touchY < (double) this.style.headerHeight && this.showMonthTop) {
            if ((double) touchX < (double) this.style.headerHeight) {
                pendingPrevMonth = true;
            }
            if (touchX > this.style.viewWidth - this.style.headerHeight) {
                pendingNextMonth = true;
            }
        }
        this.invalidate();
    }

    /**
     * 设置日期下方显示的信息
     */
    public void setBottomMessageMap(Map<String, String> bottomMessageMap) {
        // Replaces the map and turns messages on without redrawing. Keys must be yyyy-MM-dd.
        this.bottomMessages = bottomMessageMap;
        showBottomMessage = true;
    }


    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    public void getCalendatData() {
        calendar.getTime();
    }

    /**
     * Only the shown month changes; anchorDate stays, so the paging limits still count from it.
     */
    public void setCalendarData(Date date) {
        currentMonthDate = date;
        invalidate();
    }

    /**
     * 初始化日期数据
     */
    public void setDateList(List<String> dateList) {
        // The list is stored as given. Its first entry, parsed with yy-MM-dd, sets both the anchor
        // and the shown month; a parse failure is logged and leaves both unchanged. Nothing is
        // redrawn here.
        this.markedDates = dateList;
        if (dateList != null && dateList.size() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
            try {
                anchorDate = currentMonthDate = format.parse(dateList.get(0));
            } catch (ParseException e) {
                LogUtils.error(e.getMessage());
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public void setOnItemClickListener(OnDateSelectListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Must be set before any paging, including the auto-advance that onDraw can trigger when
     * marked dates exist.
     */
    public void setMonthCallBack(OnMonthChangeListener monthCallBack) {
        this.monthCallBack = monthCallBack;
    }

    public OnMonthChangeListener getMonthCallBack() {
        return monthCallBack;
    }

    /**
     * Switches onTouch from single-date taps to two-tap ranges.
     */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }


    public void setShowBottomMessage(boolean showBottomMessage) {
        this.showBottomMessage = showBottomMessage;
    }

    /**
     * This changes getMonthHeight, so it should be set before the view is measured.
     */
    public void setShowMonthTop(boolean showMonthTop) {
        this.showMonthTop = showMonthTop;
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(String dateStr);
    }

    public interface OnDateSelectListener {
        void onDateSelected(Date start, Date end, Date clickedDate);
    }
}
