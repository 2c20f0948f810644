/*
 * Encodes a Bitmap to in-memory PNG bytes, where PNG ignores the quality value, and can recycle
 * the bitmap afterwards.
 */
package com.zalvafen.vhealth.module.share.manager;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] compressToPngBytes(Bitmap bitmap, boolean bRecycleOkay) {
        ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baOutputStream);
        // Recycling happens only after compress has written the encoded bytes.
        if (bRecycleOkay) {
            bitmap.recycle();
        }
        byte[] abyTmp = baOutputStream.toByteArray();
        try {
            baOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abyTmp;
    }
}
