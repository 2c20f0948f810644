/*
 * Makes a rounded, scaled-down copy of a bitmap through a chained builder: set the source, corner
 * radius and sampling, then call build.
 */
package cn.com.chinatelecom.account.cert.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Builds the face image shown on the result screen: the bitmap scaled down by sampling, with rounded corners. */
public class ImageRequestBuilder {
    private Bitmap bitmap;
    private float radius;
    /**
     * The divisor for both sides; 1 keeps the size, and sampling() raises any value below 1 to 1.
     */
    private int sampling = 1;

    private ImageRequestBuilder() {
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder();
    }

    public ImageRequestBuilder bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageRequestBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public ImageRequestBuilder sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    /** A new bitmap (the source may be recycled afterwards); null without a source. */
    public Bitmap build() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Integer division with a floor of 1 pixel: a 640x480 source with sampling 4 gives
        // 160x120, and a sampling larger than a side still gives 1.
        int w = Math.max(1, bitmap.getWidth() / sampling);
        int h = Math.max(1, bitmap.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The scaled copy is painted through a clamped shader into a round rect of the full size,
        // so only the corners are cut away; they stay transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // createScaledBitmap may return the source itself when the size is unchanged (sampling 1),
        // and recycling it then would destroy the caller's bitmap.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out;
    }
}
