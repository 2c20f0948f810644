/*
 * Draws a scanner overlay from XML attributes: a dimmed mask around a square frame, corner
 * brackets, a moving gradient scan line and an optional hint above the frame. onSizeChanged sizes
 * and centers the frame and builds frameRect, which every draw helper reads, so layout must size
 * the view before the first onDraw. Each onDraw copies the frame edges into the static ScanConfig
 * fields and then asks for a repaint of the frame area 100 ms later. Each repaint moves the scan
 * line one step. The mask, corner and hint helpers share maskPaint, so each sets its own color
 * before drawing.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import pres.mc.maxwell.library.config.ScanConfig;

public class OverlayView extends View {
    private int viewWidth;
    private int viewHeight;
    private Context context;
    //Frame区域左侧x
    private int frameLeft;
    //Frame区域顶部y
    private int frameTop = 192;
    //Frame的边长，未配置时为视图宽度的一半
    private int frameSize;
    /**
     * Read from bounds_height but only tested for being non-negative in onSizeChanged; the frame
     * stays square with side frameSize.
     */
    private int frameSizeAttr;
    //边角线长度
    private int cornerLength;
    //边角线厚度
    private int cornerThickness;
    private int cornerColor;
    private int lineColor;
    private Paint maskPaint;
    private Paint scanPaint;
    private Rect frameRect;
    private int lineHeight;
    /**
     * Pixels the scan line moves down on each redraw.
     */
    private int lineSpeed;
    /**
     * Current y of the scan line; 0 means not yet placed, and drawScanLine then starts it at the
     * frame top.
     */
    private int scanY;
    private int textColor;
    private String hintText;
    private int textSize;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                StyleableAttrs.Styleable.OverlayView, defStyleAttr, 0);
        // Dimensions default to -1 when the attribute is absent, which onSizeChanged reads as
        // unset; frameLeft read here is replaced there in both branches.
        frameLeft = (int) array.getDimension(R.styleable.OverlayView_bounds_left, -1);
        frameSize = (int) array.getDimension(R.styleable.OverlayView_bounds_width, -1);
        frameSizeAttr = (int) array.getDimension(R.styleable.OverlayView_bounds_height, -1);
        cornerLength = (int) array.getDimension(R.styleable.OverlayView_corner_length, 0);
        cornerThickness = (int) array.getDimension(R.styleable.OverlayView_corner_stroke_width, 0);
        cornerColor = array.getColor(R.styleable.OverlayView_corner_color, 0);
        lineColor = array.getColor(R.styleable.OverlayView_scan_line_color, 0);
        lineHeight = (int) array.getDimension(R.styleable.OverlayView_scan_line_height, 0);
        lineSpeed = array.getInt(R.styleable.OverlayView_scan_line_speed, 0);
        textColor = array.getColor(R.styleable.OverlayView_hint_color, 0);
        textSize = (int) array.getDimension(R.styleable.OverlayView_hint_size, 0);
        hintText = array.getString(R.styleable.OverlayView_hint_text);
        array.recycle();
        initPaint();
    }


    private void initPaint() {
        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStrokeWidth(lineHeight);
        scanPaint.setStyle(Paint.Style.FILL);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The right and bottom edges, not the extents, go into boundsWidth and boundsHeight.
        ScanConfig.boundsLeft = frameLeft;
        ScanConfig.boundsTop = frameTop;
        ScanConfig.boundsHeight = frameTop + frameSize;
        ScanConfig.boundsWidth = frameLeft + frameSize;
        drawMask(canvas, maskPaint, frameRect);
        drawCorners(canvas, maskPaint, frameRect);
        drawScanLine(canvas, frameRect);
        drawHint(canvas, maskPaint, frameRect);
        //更新扫描框区域再次刷新
        postInvalidateDelayed(100, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);

    }

    private void drawMask(Canvas canvas, Paint maskPaint, Rect frameRect) {
        // The top and bottom bands span the full width, while the side bands fill only between the
        // frame's top and bottom, so the bands do not overlap and the frame itself stays unmasked.
        maskPaint.setColor(ContextCompat.getColor(context, R.color.bg_scan));
        //扫描框上方
        canvas.drawRect(0, 0, viewWidth, frameRect.top, maskPaint);
        //扫描框左侧
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        //扫描框右侧
        canvas.drawRect(frameRect.right, frameRect.top, viewWidth, frameRect.bottom, maskPaint);
        //扫描框底部
        canvas.drawRect(0, frameRect.bottom, viewWidth, viewHeight, maskPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // frameSize is kept only when both frame dimension attributes are set; otherwise the frame
        // is half the view width, starting a quarter in, e.g. width 1080 gives left 270 and side
        // 540.
        if (!(frameSize >= 0 && frameSizeAttr >= 0)) {
            frameLeft = viewWidth / 4;
            frameSize = viewWidth / 2;
        } else {
            frameLeft = (viewWidth - frameSize) / 2;
        }
        // The frame is centered vertically, then raised 60 px: height 1920 and side 540 give top
        // 960 - 270 - 60 = 630, so frameRect is (270, 630, 810, 1170).
        frameTop = getMeasuredHeight() / 2 - frameSize / 2 - 60;
        frameRect = new Rect(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize);
    }

    /**
     * Each corner is two FILL rects lying just outside the frame edge: a vertical leg
     * cornerThickness wide and a horizontal leg that also covers the outer square. With left 100,
     * top 200, thickness 4 and length 20, the top-left legs are (96,200,100,220) and
     * (96,196,120,200).
     */
    private void drawCorners(Canvas canvas, Paint maskPaint, Rect frameRect) {
        maskPaint.setColor(cornerColor);
        maskPaint.setStyle(Paint.Style.FILL);
        //左上角
        canvas.drawRect(frameRect.left - cornerThickness, frameRect.top, frameRect.left, frameRect.top +
                cornerLength, maskPaint);
        canvas.drawRect(frameRect.left - cornerThickness, frameRect.top - cornerThickness, frameRect.left +
                cornerLength, frameRect.top, maskPaint);
        //右上角
        canvas.drawRect(frameRect.right, frameRect.top, frameRect.right + cornerThickness, frameRect.top +
                cornerLength, maskPaint);
        canvas.drawRect(frameRect.right - cornerLength, frameRect.top - cornerThickness, frameRect.right +
                cornerThickness, frameRect.top, maskPaint);
        //左下角
        canvas.drawRect(frameRect.left - cornerThickness, frameRect.bottom - cornerLength, frameRect.left,
                frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.left - cornerThickness, frameRect.bottom, frameRect.left + cornerLength,
                frameRect.bottom + cornerThickness, maskPaint);
        //右下角
        canvas.drawRect(frameRect.right, frameRect.bottom - cornerLength, frameRect.right + cornerThickness,
                frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right - cornerLength, frameRect.bottom, frameRect.right +
                cornerThickness, frameRect.bottom + cornerThickness, maskPaint);
    }

    private void drawScanLine(Canvas canvas, Rect frameRect) {
        // 0 is treated as unplaced, so the first frame starts the line at the frame top.
        if (scanY == 0) {
            scanY = frameRect.top;
        }
        // The gradient is transparent at both ends, so the line fades out toward the sides of the
        // frame.
        int[] colors = new int[]{0x00FFFFFF, lineColor, 0x00FFFFFF};
        Shader mShader = new LinearGradient(frameRect.left, scanY, frameRect.right, scanY + lineHeight, colors, null,
                Shader.TileMode.REPEAT);
        scanPaint.setShader(mShader);

        // The frame is square, so top plus width is the bottom edge. The check runs before the
        // step, so with top 200, side 400 and speed 10 the line goes 210, 220 … 600, then back to
        // 200.
        if (scanY >= (frameRect.right - frameRect.left + frameRect.top)) {
            scanY = frameRect.top;
        } else {
            scanY += lineSpeed;
        }

        // The stroke width is lineHeight, and the end point sits lineHeight lower than the start.
        canvas.drawLine(frameRect.left, scanY, frameRect.right, scanY + lineHeight, scanPaint);
    }

    private void drawHint(Canvas canvas, Paint maskPaint, Rect frameRect) {
        // Without a hint_text attribute, no hint is drawn.
        if (hintText == null) {
            return;
        }
        maskPaint.setColor(textColor);
        maskPaint.setTextSize(textSize);
        // measureText gives the text width, which is used to center the text on the frame; y is
        // the baseline, 37 px above the frame top.
        int helpTextHeight = (int) maskPaint.measureText(hintText);
        int margin = 37;
        int y = frameRect.top - margin;
        int x = frameRect.centerX() - helpTextHeight / 2;
        canvas.drawText(hintText, x, y, maskPaint);

    }

}
