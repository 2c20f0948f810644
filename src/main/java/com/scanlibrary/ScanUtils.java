/*
 * Finds a document's four corners in a bitmap through native code and warps an image by four given
 * points. detectCorners gets the corners from native getPoints and has the given PolygonView turn
 * them into a keyed map and check it; if the check fails, it falls back to the bitmap's full
 * outline.
 */
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanUtils {
    static {
        System.loadLibrary("yjk_scanner");
    }

    private static native Bitmap getScannedBitmap(Bitmap bitmap, float fx1, float fy1,
                                                  float fx2, float fy2, float fx3, float fy3, float fx4, float fy4);

    private static native float[] getPoints(Bitmap bitmap);

    /**
     * Reads exactly points[0] to points[7] in order as x1,y1,...,x4,y4 for the native call; an
     * array shorter than eight throws ArrayIndexOutOfBoundsException.
     */
    public static Bitmap correctPerspective(Bitmap picture, float[] points) {
        return getScannedBitmap(picture, points[0], points[1], points[2], points[3],
                points[4], points[5], points[6], points[7]);
    }

    private static List<PointF> detectPointList(Bitmap bitmap) {
        // The native array holds the four x values first and the four y values after them, unlike
        // the interleaved order that correctPerspective takes.
        float[] points = getPoints(bitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];
        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];
        List<PointF> pointFList = new ArrayList<>();
        pointFList.add(new PointF(x1, y1));
        pointFList.add(new PointF(x2, y2));
        pointFList.add(new PointF(x3, y3));
        pointFList.add(new PointF(x4, y4));
        return pointFList;
    }

    public static Map<Integer, PointF> detectCorners(PolygonView polygonView, Bitmap bitmap) {
        List<PointF> pointFList = detectPointList(bitmap);
        Map<Integer, PointF> pointFMap = polygonView.toPointMap(pointFList);
        if (polygonView.isValidPolygon(pointFMap)) {
            return pointFMap;
        } else {
            return defaultCorners(bitmap);
        }
    }

    /**
     * Corner map covering the whole bitmap; for 800x600 it gives 0:(0,0), 1:(800,0), 2:(0,600),
     * 3:(800,600).
     */
    private static Map<Integer, PointF> defaultCorners(Bitmap bitmap) {
        Map<Integer, PointF> pointMap = new HashMap<>();
        pointMap.put(0, new PointF(0, 0));
        int width = bitmap.getWidth();
        pointMap.put(1, new PointF(width, 0));
        int height = bitmap.getHeight();
        pointMap.put(2, new PointF(0, height));
        pointMap.put(3, new PointF(width, height));
        return pointMap;
    }
}
