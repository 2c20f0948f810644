package cn.com.chinatelecom.account.cert.utils;

import android.graphics.Bitmap;

/**
 * The best face frame found by the liveness check: its compressed bytes (sent for verification)
 * and the rounded image shown on the result screen.
 */
public class BitmapCache {
    private static volatile byte[] targetBytes;
    private static volatile Bitmap targetImage;

    public static void setTargetBytes(byte[] bytes) {
        targetBytes = bytes;
    }

    public static byte[] getImageData() {
        return targetBytes;
    }

    public static void setTargetImage(Bitmap bitmap) {
        targetImage = bitmap;
    }

    public static Bitmap getBitmap() {
        return targetImage;
    }

    public static void setBitmap(Bitmap bitmap) {
        targetImage = bitmap;
    }
}
