/*
 * Lets the user frame part of a picture. A child ImageView shows the bitmap through one shared
 * matrix, which setImageBitmap resets to a centred fit. One-finger drags translate the matrix and
 * pinches scale it, while a white frame drawn over the child marks the region that clip cuts out
 * of the rendered view.
 */
package com.scanlibrary.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crops part of a picture: the picture can be moved with one finger and zoomed with two under a
 * fixed frame in the middle of the layout, and {@link #clip()} answers what the frame covers.
 */
public class CilpImageLayout extends FrameLayout {
    /** The frame is as wide as the layout less this margin on each side, and 3/4 as high. */
    private static final int FRAME_MARGIN_DP = 20;

    /**
     * Uses the MATRIX scale type, so only the shared matrix decides where the picture sits.
     */
    private final ImageView imageView;
    /**
     * The only transform state: setImageBitmap resets it, gestures only post-multiply it, and each
     * change must be passed again to setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Position of the last touch event, so a move translates by the change since then.
     */
    private float lastX, lastY;

    public CilpImageLayout(Context context) {
        this(context, null);
    }

    public CilpImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the point between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Shows the picture stored at this path, fitted into the layout (call once it is laid out). */
    public void setImageBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves the decode until one more halving would fall below the layout width. For example,
        // with a 4000-wide file and a 1080-wide layout, 2000 ≥ 1080 gives sample 2, then 1000 <
        // 1080 stops, so it decodes at 2000 wide. Before layout, when the width is 0, the whole
        // file is decoded.
        while (getWidth() > 0 && options.outWidth / (sample * 2) >= getWidth()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves the current picture and matrix as they were.
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        // The smaller ratio fits the whole bitmap. For example, 2000×1500 in 1080×1920 gives
        // min(0.54, 1.28) = 0.54, so it shows at 1080×810 and is moved down (1920−810)/2 = 555.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(matrix);
    }

    /** What the frame covers, at the size it is shown. */
    public Bitmap clip() {
        // Needs the layout measured, since createBitmap rejects a zero width or height.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the image child is drawn here, so the frame outline is not part of the result.
        imageView.draw(new Canvas(whole));
        Rect frame = getFrame();
        return Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
    }

    private Rect getFrame() {
        // For example, at density 3 the margin is 60 px, so a 1080×1920 layout gives a frame 960
        // wide, 720 high, with its top at 600.
        int margin = (int) (FRAME_MARGIN_DP * getResources().getDisplayMetrics().density);
        int width = Math.max(1, getWidth() - 2 * margin);
        // The height is limited to the layout height, and both sizes are at least 1 px, so the
        // crop rectangle stays a valid size.
        int height = Math.max(1, Math.min(getHeight(), width * 3 / 4));
        int top = (getHeight() - height) / 2;
        return new Rect(margin, top, margin + width, top + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the frame sits above the picture.
        canvas.drawRect(getFrame(), framePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this layout's onTouchEvent, and the child ImageView never receives
        // one.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger moves the picture, and never while a pinch is in progress.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                // Updated even when nothing moved, so the next drag does not jump by the distance
                // covered while pinching.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moving goes on from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
