package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 可以缩放的ImageView
 *
 */
public class ZoomImageView extends ImageView {
    private Bitmap bitmap;

    public float getScaleRate() {
        return fitScale;
    }

    private float fitScale;

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Image width used for scaling and centering
     */
    private int imageWidth;

    /**
     * Image height used for scaling and centering
     */
    private int imageHeight;

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int mWidth) {
        this.imageWidth = mWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int mHeight) {
        this.imageHeight = mHeight;
    }

    float minScale, maxScale;

    float lastTranslate;

    protected Matrix baseMatrix, suppMatrix;
    private Matrix displayMatrix;
    private float[] matrixValues;
    protected Handler handler;

    /**
     * Compute the scale at which the whole image fits the gallery area and
     * use it as fitScale and minScale; maxScale is twice that or twice the
     * image's own size, whichever is larger.
     */

    private void computeFitScale() {
        // Picks the smaller ratio so the whole image fits. For example, a 1080x1920 area and a
        // 2160x1920 image give min(0.5, 1.0) = 0.5. imageWidth and imageHeight must be set
        // beforehand, because a zero value makes its ratio infinite.
        fitScale = Math
                .min((float) ImageGallery.displayWidth
                        / (float) imageWidth, (float) ImageGallery.displayHeight
                        / (float) imageHeight);
        minScale = fitScale;
        maxScale = Math.max(fitScale, 1) * 2;
    }

    /**
     * Start tracking the back key so that onKeyUp can reset the zoom.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and starts tracking, so onKeyUp can check isTracking.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reset to default zoom factor and center the image on the back button
     * press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back resets the zoom only when zoomed above 1. Otherwise it passes on to super. zoomTo
        // still clamps 1 into the range from minScale to maxScale.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled() && getScale() > 1) {
            zoomTo(1);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Override setImageBitmap to store the current bitmap, compute the fit
     * scale, zoom to it and center the image.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // The fit scale must be computed before zooming, because zoomToPoint clamps to minScale.
        computeFitScale();
        zoomToPoint(fitScale, ImageGallery.displayWidth / 200.0f, ImageGallery.displayHeight / 200.0f);
        centerImage();
    }

    /**
     * Adjust the transformation so that the image fits the view horizontally or
     * vertically, if necessary.
     */
    protected void fitToBounds(boolean scrollHorizontal,
                               boolean scrollVertical) {
        if (bitmap == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;

        if (scrollVertical) {
            int viewHeight = getHeight();
            // A dimension smaller than the view is centered. A larger one is shifted so no gap
            // shows at either edge. For example, with a view 1000 high and an image 600 high whose
            // top is at 50, deltaY = 200 - 50 = 150.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (scrollHorizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        translate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Center the image in the view.
     */
    public void centerImage() {
        float width = imageWidth * getScale();
        float height = imageHeight * getScale();
        // Offsets by half the leftover space, or by 0 when the scaled image is larger. The current
        // translation is subtracted so the image lands on that offset. For example, width 1080 and
        // image 2000 * 0.5 with no current offset give deltaX = 40.
        float deltaX = ImageGallery.displayWidth - width;
        float deltaY = ImageGallery.displayHeight - height;
        deltaX = deltaX > 0 ? deltaX / 2 - getMatrixValue(getImageViewMatrix(), Matrix.MTRANS_X) : 0;
        deltaY = deltaY > 0 ? deltaY / 2 - getMatrixValue(getImageViewMatrix(), Matrix.MTRANS_Y) : 0;
        translate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Util method for getting the current value in the matrix.
     *
     * @param matrix  The matrix to check value in.
     * @param whichValue   Int specifying which value to check [0,8].
     * @return float The float value at whichValue in the matrix.
     */
    protected float getMatrixValue(Matrix matrix, int whichValue) {
        // Reuses the matrixValues buffer, which must hold 9 entries. whichValue must be in the
        // range 0 to 8.
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Get the active horizontal/vertical scale factor from the supplied Matrix.
     * Only one (horizontal or vertical) scale factor is used, as it is assumed
     * that the image scale is uniform. This method is defined so that the same
     * code can be used to compare a previous scale value and a current one.
     *
     * @param m
     *            Matrix
     * @return float horizontal/vertical scale factor.
     */
    protected float getMatrixScale(Matrix m) {
        return getMatrixValue(m, Matrix.MSCALE_X);
    }

    /**
     * Get the active horizontal/vertical scale factor.
     *
     * @return float horizontal/vertical scale factor.
     */
    protected float getScale() {
        // Reads only suppMatrix, so any scale in baseMatrix is excluded.
        return getMatrixScale(suppMatrix);
    }

    /**
     * Get the current display matrix, which is the composition of the
     * supplementary matrix over the base matrix.
     *
     * @return Matrix representing the current transformation to display image.
     */
    protected Matrix getImageViewMatrix() {
        // Returns one shared instance that is rebuilt on every call, so callers must not keep it
        // across calls. The base transform is applied first, then the supplementary one.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Zoom to the desired scale factor, focused on (centerX, centerY) as
     * specified by the parameters.
     */
    protected void zoomToPoint(float newScale, float pivotX, float pivotY) {
        // Clamps to the range from minScale to maxScale before computing the relative factor.
        if (newScale > maxScale) {
            newScale = maxScale;
        } else if (newScale < minScale) {
            newScale = minScale;
        }
        // postScale multiplies the current scale, so the factor is relative. For example, a
        // current scale of 0.5 and a target of 1.0 give a rate of 2.
        float rate = newScale / getScale();
        suppMatrix.postScale(rate, rate, pivotX, pivotY);
        setImageMatrix(getImageViewMatrix());
        // Re-aligns the image after scaling, so no gap is left at the edges.
        fitToBounds(true, true);
    }

    /**
     * Animate the zoom to the given scale factor.
     */
    protected void animateScaleTo(final float newScale, final float centerX,
                                  final float centerY, final float milliseconds) {
        // Linear interpolation. For example, going from 1 to 2 over 200 ms gives a target of 1.25
        // at 50 ms. milliseconds must be greater than 0.
        final float incrementPerMs = (newScale - getScale()) / milliseconds;
        final float originalScale = getScale();
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last frame lands exactly on
                // newScale and stops reposting.
                float currentMs = Math.min(milliseconds, now - startTime);
                float target = originalScale + (incrementPerMs * currentMs);
                zoomToPoint(target, centerX, centerY);

                if (currentMs < milliseconds) {
                    handler.post(this);
                }
            }
        });
    }

    /** Zoom to the desired factor around the center of the view. */
    protected void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void translate(float delta, float y) {
        // postTranslate applies after the existing scale, so the deltas are in view pixels.
        suppMatrix.postTranslate(delta, y);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Constructor
     */
    protected ZoomImageView(Context context) {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        handler = new Handler();
    }

    /**
     * Animate the current view to the correct relative offset.
     */
    protected void animateScroll(final float dx, final float milliseconds) {
        lastTranslate = 0;
        final float incrementPerMs = dx / milliseconds;
        final long startTime = System.currentTimeMillis();
                handler.post(new Runnable() {

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(milliseconds, now - startTime);
                // Moves by the difference between the cumulative target and the distance already
                // applied, so the total always equals dx. For example, with dx 300 over 300 ms and
                // frames at 100, 250 and 300 ms, the moves are 100, 150 and 50.
                float delta = (incrementPerMs * currentMs) - lastTranslate;
                translate(delta, 0);
                lastTranslate = incrementPerMs * currentMs;
                if (currentMs < milliseconds) {
                    handler.post(this);
                }
            }

        });
    }

}
