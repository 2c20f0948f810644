package com.zalvafen.vhealth.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.YjkApplication;

import java.util.Map;

/**
 * Pictures of the report scanner: loaded at preview size (no side over the screen's longer side)
 * or whole, and the page corners turned into the pixel positions the perspective cut takes.
 */
public class ImageProcessor {
    private static final ImageProcessor INSTANCE = new ImageProcessor();

    public static ImageProcessor getInstance() {
        return INSTANCE;
    }

    /** Frees the pictures the image loader keeps in memory, before whole photos are decoded. */
    public void clearCache() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }

    public static Bitmap loadPreview(String path) {
        DisplayMetrics metrics = YjkApplication.getContext().getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The corners 0 to 3 (given as fractions of the picture) as pixel pairs x0, y0, ... x3, y3 of
     * a picture of this size; null without all four corners.
     */
    public static float[] toCornerArray(Map<Integer, PointF> points, int height, int width) {
        if (points == null || points.size() != 4) {
            return null;
        }
        float[] corners = new float[8];
        for (int i = 0; i < 4; i++) {
            PointF point = points.get(i);
            if (point == null) {
                return null;
            }
            corners[2 * i] = point.x * width;
            corners[2 * i + 1] = point.y * height;
        }
        return corners;
    }
}
