/*
 * Displays a drawable fitted and centered in the view, then lets the user pinch to zoom,
 * double-tap to toggle zoom and drag to pan, all by editing one Matrix applied through
 * ScaleType.MATRIX. onMeasure records the view size and refits the image, resetting currentScale
 * to 1. imageWidth and imageHeight hold the fitted size, and multiplied by currentScale they give
 * the on-screen size used by every bound check. Touch events go to the scale and gesture detectors
 * first, then a small mode state decides whether a move pans. After each zoom or drag,
 * constrainTranslation moves the image back so it stays within the view.
 */
package com.zalvafen.vhealth.ui.widget.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Handles multi-touch zoom and translation
 */
public class ScaleImageView extends ImageView {
    private static final int VIEW_MODE_NONE = 1;
    private static final int VIEW_MODE_PAN = 2;
    private static final int VIEW_MODE_ZOOM = 3;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    //TO CHANGE IF NECESSARY
    protected float maxScale = 1f;
    /**
     * With both limits at 1, zoomAt clamps every zoom back to the fitted size until setMaxScale or
     * setMinScale widen the range.
     */
    protected float minScale = 1f;

    /**
     * Relative to the fitted size: 1 means the image exactly fits the view.
     */
    protected float currentScale = 1f;
    private float imageWidth;
    private float imageHeight;
    private int viewWidth;
    private int viewHeight;

    private Matrix imageMatrix = new Matrix();
    private PointF lastTouch = new PointF();

    private int viewMode;
    /**
     * Scratch buffer reused by constrainTranslation so reading the matrix does not allocate on
     * every touch event.
     */
    private float[] matrixValues = new float[9];

    public ScaleImageView(Context context) {
        super(context);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    private void initView() {
        super.setClickable(false);
        setScaleType(ScaleType.MATRIX);
        viewMode = VIEW_MODE_NONE;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoomed state resets to the fitted image; at scale 1 it zooms straight to
                // maxScale around the tap point, e.g. maxScale 3 gives currentScale 1 * 3 = 3.
                if (currentScale != 1f) {
                    fitImageToView();
                    currentScale = 1f;
                    viewMode = VIEW_MODE_NONE;
                } else {
                    zoomAt(e.getX(), e.getY(), maxScale);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                viewMode = VIEW_MODE_ZOOM;
                return true;
            }

            // The factor is incremental since the previous scale event, so zoomAt multiplies it
            // into currentScale.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 有时候detector.getScaleFactor()>1;
                zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
                return true;
            }
        });
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // view大小的测量
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Every measure pass refits the image and discards any zoom or pan the user had applied.
        fitImageToView();
        currentScale = 1f;
    }

    private void fitImageToView() {
        // With no drawable or a zero intrinsic size the matrix and fitted sizes are left
        // unchanged.
        if (getDrawable() == null) {
            return;
        }

        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        if (drawableWidth == 0 || drawableHeight == 0) {
            return;
        }

        // 先转为float，避免整数除法
        float scale = Math.min((float) viewWidth / (float) drawableWidth, (float) viewHeight / (float) drawableHeight);

        // Example: a 1000x500 view and a 200x200 drawable give scale min(5, 2.5) = 2.5, so the
        // image is 500x500, shifted by x = (1000 - 500) / 2 = 250 and y = 0.
        imageMatrix.setScale(scale, scale);

        float x = (viewWidth - drawableWidth * scale) / 2f;
        float y = (viewHeight - drawableHeight * scale) / 2f;

        imageMatrix.postTranslate(x, y);
        imageWidth = drawableWidth * scale;
        imageHeight = drawableHeight * scale;

        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the switch, so pinch and double-tap tracking
        // cannot be skipped by the mode logic.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        PointF touch = new PointF(event.getX(), event.getY());
        //getAction没有获取多点触控索引
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                viewMode = VIEW_MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                viewMode = VIEW_MODE_NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(touch);
                // onScaleBegin later switches the mode to ZOOM, so moves during a pinch do not
                // pan; after a finger lifts, the mode stays NONE until the next ACTION_DOWN.
                viewMode = VIEW_MODE_PAN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewMode == VIEW_MODE_PAN) {
                    dragImage(touch);
                    // lastTouch advances only while panning, so each drag step is measured from
                    // the previous move.
                    lastTouch.set(touch);
                }
        }

        // The matrix is reapplied and the view redrawn on every event, even when nothing changed.
        setImageMatrix(imageMatrix);
        invalidate();
        return true;
    }

    private void dragImage(PointF touch) {
        // On an axis where the scaled image fits inside the view, getDragOffset returns 0, so the
        // image cannot be dragged along it.
        float dx = getDragOffset(touch.x - lastTouch.x, viewWidth, imageWidth * currentScale);
        float dy = getDragOffset(touch.y - lastTouch.y, viewHeight, imageHeight * currentScale);
        imageMatrix.postTranslate(dx, dy);
        constrainTranslation();
    }

    private void zoomAt(float focalX, float focalY, float zoom) {
        // Clamping example: currentScale 2, maxScale 3, zoom 2 gives 4 > 3, so zoom becomes 1.5
        // and currentScale 3.
        if (currentScale * zoom > maxScale) {
            zoom = maxScale / currentScale;
            currentScale = maxScale;
        } else if (currentScale * zoom < minScale) {
            zoom = minScale / currentScale;
            currentScale = minScale;
        } else {
            currentScale *= zoom;
        }

        // While either dimension still fits in the view, scaling is centered on the view rather
        // than the fingers, which keeps a small image centered.
        if (imageWidth * currentScale <= viewWidth || imageHeight * currentScale <= viewHeight) {
            imageMatrix.postScale(zoom, zoom, viewWidth / 2f, viewHeight / 2f);
        } else {
            /**
             * 设置缩放倍数为zoom，
             * float px, float py这里是缩放的中心
             */
            imageMatrix.postScale(zoom, zoom, focalX, focalY);
        }

        // Scaling about a point also moves the image, so the translation is corrected afterwards.
        constrainTranslation();
    }

    private void constrainTranslation() {
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float deltaX = getOverflowDelta(transX, viewWidth, imageWidth * currentScale);
        float deltaY = getOverflowDelta(transY, viewHeight, imageHeight * currentScale);

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Returns the shift needed to bring pos into range. Example: view 1000, content 1500 gives
     * range [-500, 0], so pos 100 returns -100. View 1000, content 400 gives range [0, 600], so
     * pos -50 returns 50.
     */
    private float getOverflowDelta(float pos, float viewSize, float contentSize) {
        float max, min;
        if (contentSize <= viewSize) {
            max = viewSize - contentSize;
            min = 0;
        } else {
            max = 0;
            min = viewSize - contentSize;
        }

        if (pos < min) {
            return -pos + min;
        }

        if (pos > max) {
            return -pos + max;
        }

        return 0;
    }

    private float getDragOffset(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }

        return delta;
    }
}
