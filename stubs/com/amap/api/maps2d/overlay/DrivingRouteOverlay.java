// Stand-in for the AMap 2D overlay helpers (com.amap.api.maps2d.overlay, sample code shipped with the
// SDK): puts markers for the route ends / POIs on the stand-in map and moves the camera to them.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath path;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
        this.path = path;
    }
}
