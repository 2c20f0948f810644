package cn.com.chinatelecom.account.cert.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /** The bitmap scaled to the given size. */
    public static Bitmap scale(Bitmap source, float width, float height) {
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }

    /** JPEG bytes at the given quality (0-100). */
    public static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
