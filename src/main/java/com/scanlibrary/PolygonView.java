package com.scanlibrary;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four corners of a scanned page: detected points are put in corner order (0 top left,
 * 1 top right, 2 bottom left, 3 bottom right, as the points' centre places them), and a shape is
 * usable only with all four corners.
 */
public class PolygonView extends View {

    public PolygonView(Context context) {
        super(context);
    }

    public Map<Integer, PointF> toPointMap(List<PointF> points) {
        PointF centre = new PointF();
        for (PointF point : points) {
            centre.x += point.x / points.size();
            centre.y += point.y / points.size();
        }
        Map<Integer, PointF> corners = new HashMap<>();
        for (PointF point : points) {
            int index = (point.x < centre.x ? 0 : 1) + (point.y < centre.y ? 0 : 2);
            corners.put(index, point);
        }
        return corners;
    }

    public boolean isValidPolygon(Map<Integer, PointF> corners) {
        return corners.size() == 4;
    }
}
