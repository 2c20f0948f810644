package com.zalvafen.vhealth.scan;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanUtils;
import com.zalvafen.vhealth.YjkApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the page's corners in a photographed report (the scanner library's detection on a
 * preview-sized copy) and answers them as fractions of the picture's width and height, so they fit
 * the picture at any size.
 */
public final class ScanPointDetector {

    private ScanPointDetector() {
    }

    public static Map<Integer, PointF> getPoints(String path) {
        Bitmap bitmap = ImageProcessor.loadPreview(path);
        if (bitmap == null) {
            return null;
        }
        Map<Integer, PointF> corners = ScanUtils.detectCorners(new PolygonView(YjkApplication.getContext()), bitmap);
        Map<Integer, PointF> fractions = new HashMap<>();
        for (Map.Entry<Integer, PointF> corner : corners.entrySet()) {
            fractions.put(corner.getKey(), new PointF(corner.getValue().x / bitmap.getWidth(),
                    corner.getValue().y / bitmap.getHeight()));
        }
        bitmap.recycle();
        return fractions;
    }
}
