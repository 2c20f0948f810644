/*
 * Turns a bitmap into a copy of the same size with rounded corners and an optional white outline,
 * as a Glide transformation. transform paints the source through a clamped shader into an
 * ARGB_8888 bitmap from the shared pool, then strokes the same rounded rectangle on top.
 * updateDiskCacheKey writes radius and border into the cache key, so each setting gets its own
 * cache entries. The requested outWidth and outHeight are not used.
 */
package com.zalvafen.vhealth.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Draws the source with rounded corners (radius in px) inside a white border (width in px). The
 * output keeps the source's size.
 */
public class BorderedRoundTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;
    private final float radius;
    private final float border;

    public BorderedRoundTransformation(Context context, float radius, float border) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.border = border;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled bitmap of the source's size; a new one is created only when the pool
        // returns null.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The stroke is centred on the rectangle's edge, so insetting the rectangle by half the
        // border keeps the stroke inside the bitmap. For example, border 4 on a source 100 px wide
        // gives a rectangle from 2 to 98, and the stroke covers 0 to 4 and 96 to 100.
        float half = border / 2f;
        RectF rect = new RectF(half, half, width - half, height - half);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (border > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(border);
            stroke.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, radius, radius, stroke);
        }
        return BitmapResource.obtain(result, pool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius 8 and border 2 give "BorderedRound8.0,2.0", since the float fields print with a
        // decimal.
        messageDigest.update(("BorderedRound" + radius + "," + border).getBytes(Charset.forName("UTF-8")));
    }
}
