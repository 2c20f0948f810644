package com.zalvafen.vhealth.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes a picture as JPEG, lowering the quality step by step until it fits a byte budget.
 */
public class ImageCompressor {
    /** Longest side the picture is decoded at before encoding. */
    private static final int MAX_SIDE = 2048;

    /**
     * @param qualityStep how much the JPEG quality drops per try (from 100, not below the step)
     * @return targetPath, or null when the source can't be read or the target can't be written
     */
    public static String compress(String sourcePath, String targetPath, int maxBytes, int qualityStep) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return null;
        }
        int step = Math.max(1, qualityStep);
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality - step >= step) {
            quality -= step;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(targetPath);
            out.writeTo(file);
            return targetPath;
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
