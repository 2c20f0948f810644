/*
 * Draws a horizontal day timeline with one equal-width cell per entry: a "第N天" label in the top
 * row, a line joining the cell centres, a round marker on that line, and the entry's point text in
 * the bottom row. setData stores the list and the selected date index and then redraws. onDraw
 * calls drawDates first because it fills centerXs and itemWidth, which drawLine, drawBitmaps and
 * drawPoints then read. Entries before the first one matching the selected index are drawn black
 * with the passed marker, the match is highlighted with the current marker, and later entries are
 * gray with the default marker.
 */
package com.zalvafen.vhealth.ui.widget;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import com.zalvafen.vhealth.domain.healthpoint.OneDatePointsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康积分View
 */

public class LoginHealthPointView extends View {

    /**
     * Replaced, not copied, by setData; onDraw draws nothing while it is null or empty.
     */
    private List<OneDatePointsInfo> pointsInfoList = new ArrayList<>();
    /**
     * Compared with equals against each entry's date index; only the first match counts as the
     * selected day.
     */
    private String selectedDateIndex = "";

    // 画笔
    private Paint dateTextPaint, linePaint, pointTextPaint;

    // 颜色
    private int grayColor, blackColor, highlightColor;
    // 图片
    private Bitmap defaultBitmap, passedBitmap, currentBitmap;
    // 图片长短边的一半
    private float bitmapHalfWidth, bitmapHalfHeight;

    /**
     * Kept so initPaints can resolve colours and decode the marker bitmaps.
     */
    private Context context;

    /**
     * One date-text line height plus 2 px; it is the baseline of the date row, and twice it is the
     * y of the line and marker centres.
     */
    private float textHeight;

    /**
     * Cached in onMeasure and split evenly among the entries in drawDates.
     */
    private int viewWidth;

    // 储存每个区域的中心点
    private List<Float> centerXs = new ArrayList<>();

    // 每个区域的宽度
    private int itemWidth;

    /**
     * Default sizes in pixels, as passed to Paint.setTextSize; init replaces them with the XML
     * attribute values when attributes are given.
     */
    private float dateTextSize = 30;

    private float pointTextSize = 40;

    /**
     * Total height reported by onMeasure; the point text baseline sits 20 px above it.
     */
    private float contentHeight;


    /**
     * With no AttributeSet, the default text sizes 30 and 40 stay in effect.
     */
    public LoginHealthPointView(Context context) {
        super(context);
        init(context,null);
    }

    public LoginHealthPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginHealthPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Must run after the colours and text sizes are set, which is why init calls it last.
        dateTextPaint = new Paint();

        // 初始化画笔
        // 日期画笔
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setColor(grayColor);
        dateTextPaint.setTextSize(dateTextSize);

        // 计算字体高度
        Paint.FontMetrics fontMetrics = dateTextPaint.getFontMetrics();
        // top is negative, so descent - top is the full line height. For example, top -32.5 and
        // descent 8.2 give 40.7, ceil 41, plus 2 gives 43.
        textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

        // 线条画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // Uses the same colour resource as highlightColor.
        linePaint.setColor( ContextCompat.getColor(context, R.color.conditiontext));

        // 积分文字画笔
        pointTextPaint = new Paint();
        pointTextPaint.setAntiAlias(true);
        pointTextPaint.setColor(grayColor);
        pointTextPaint.setTextSize(pointTextSize);

        // 初始化圆点图片
        defaultBitmap =  BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default_point);
        passedBitmap =  BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_passed_point);
        currentBitmap =  BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_current_point);

        // 取出长短边的一半
        bitmapHalfWidth = defaultBitmap.getWidth() / 2;
        bitmapHalfHeight = defaultBitmap.getHeight() / 2;

        // This is a date row, two text heights for the line area, a row for the points and a 20 px
        // bottom margin, which is 4 × textHeight + 20. With textHeight 43 that gives 192 px.
        contentHeight = textHeight + textHeight * 2 + textHeight
                + 20;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // attrs is null when the one-argument constructor is used.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    StyleableAttrs.Styleables.LoginHealthPointView);
            dateTextSize = typedArray.getFloat(R.styleable.LoginHealthPointView_lhpDateTextSize, 30);
            pointTextSize = typedArray.getFloat(R.styleable.LoginHealthPointView_lhpPointTextSize, 40);
            typedArray.recycle();
        }

        // 初始化颜色
        grayColor = ContextCompat.getColor(context, R.color.yjk_666666);
        blackColor = ContextCompat.getColor(context,R.color.black);
        highlightColor = ContextCompat.getColor(context, R.color.conditiontext);

        // 初始化画笔
        initPaints();
    }

    /**
     * 绘制日期
     * @param canvas
     */
    private void drawDates(Canvas canvas) {

        // 清空上一次的缓存的周期
        centerXs.clear();

        // 取出一个块的范围
        itemWidth = viewWidth / pointsInfoList.size();

        // Stays true until the selected entry is passed, so earlier labels are black and later
        // ones are gray. If nothing matches, every label is black.
        boolean notSelectedDate = true;// 没有选中的文字
        for (int i = 0; i < pointsInfoList.size(); i++) {
            // 文字中心x点
            float centerX = itemWidth / 2f + itemWidth * i;
            centerXs.add(centerX);
            // 拿到文字
            String dateIndex = pointsInfoList.get(i).getDateIndex();
            String text = "第" + dateIndex + "天";

            // 给画笔装饰颜色
            if (selectedDateIndex.equals(dateIndex)) {
                // 选中的
                dateTextPaint.setColor(highlightColor);
                notSelectedDate = false;
            } else if (notSelectedDate) {
                dateTextPaint.setColor(blackColor);
            } else {
                dateTextPaint.setColor(grayColor);
            }

            // 测量文字长度
            float textWidth = dateTextPaint.measureText(text);
            // Left edge that centres the measured text inside its cell.
            float x = itemWidth * i + (itemWidth - textWidth) / 2;

            // 绘制文字
            canvas.drawText(text, x, textHeight, dateTextPaint);
        }
    }

    /**
     * 绘制连线
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // 起始
        float startX = centerXs.get(0);
        // Safe to index because drawDates has just added one centre per entry and onDraw only runs
        // with a non-empty list. With a single entry the line has zero length.
        float stopX = centerXs.get(centerXs.size() - 1);
        float y = textHeight * 2;
        canvas.drawLine(startX, y, stopX, y, linePaint);
    }

    private void drawBitmaps(Canvas canvas) {
        // Plays the same before, selected and after role as notSelectedDate in drawDates.
        boolean tag = true;
        for (int i = 0; i < centerXs.size(); i++) {
            // 拿到日期
            String dateIndex = pointsInfoList.get(i).getDateIndex();
            // 绘制圆点
            if (selectedDateIndex.equals(dateIndex)) {
                // Shifting by half the bitmap size centres the marker on (centerX, 2 ×
                // textHeight), on top of the line.
                canvas.drawBitmap(currentBitmap, centerXs.get(i) - bitmapHalfWidth,
                        textHeight * 2 - bitmapHalfHeight, dateTextPaint);
                tag = false;
            } else if (tag) {
                // 已经过去的日子
                canvas.drawBitmap(passedBitmap, centerXs.get(i) - bitmapHalfWidth,
                        textHeight * 2 - bitmapHalfHeight, dateTextPaint);
            } else {
                // 还没到的日子
                canvas.drawBitmap(defaultBitmap, centerXs.get(i) - bitmapHalfWidth,
                        textHeight * 2 - bitmapHalfHeight, dateTextPaint);
            }

        }
    }

    /**
     * 绘制健康积分
     * @param canvas
     */
    private void drawPoints(Canvas canvas) {
        // Same colour rule as the date labels: black before the selected entry, highlight on it
        // and gray after it.
        boolean tag = true;
        for (int i = 0; i < pointsInfoList.size(); i++) {
            // 选中的
            if (selectedDateIndex.equals(pointsInfoList.get(i).getDateIndex())) {
                pointTextPaint.setColor(highlightColor);
                tag = false;
            } else if (tag) {
                pointTextPaint.setColor(blackColor);
            } else {
                pointTextPaint.setColor(grayColor);
            }

            String point = pointsInfoList.get(i).getPoint();
            // 求出长度
            float textWidth = pointTextPaint.measureText(point);

            float x = itemWidth * i + (itemWidth - textWidth) / 2;

            // Baseline at contentHeight - 20, which is 4 × textHeight.
            canvas.drawText(point, x,
                    contentHeight - 20,
                    pointTextPaint);
        }
    }

    /**
     * The list is kept by reference, so later changes to it show up on the next redraw. Passing
     * null or an empty list makes onDraw skip all drawing.
     */
    public void setData(List<OneDatePointsInfo> pointsInfoList, String selectedDateIndex) {
        this.pointsInfoList = pointsInfoList;
        this.selectedDateIndex = selectedDateIndex;
        // 重新绘制
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 判断数据是否为空
        if (pointsInfoList != null && pointsInfoList.size() > 0) {
            // 绘制日期文字
            drawDates(canvas);
            // 绘制线条
            drawLine(canvas);
            // 绘制圆形图片
            drawBitmaps(canvas);
            // 绘制健康积分
            drawPoints(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always contentHeight whatever the parent asks for. Width is the spec size in
        // any measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) contentHeight);
        // Stored for drawDates, which divides it into cells on the next draw.
        viewWidth = getMeasuredWidth();
        LogUtils.debug(viewWidth + "");
    }
}
