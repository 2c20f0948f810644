// Stand-in for the AMap 2D overlay helpers (com.amap.api.maps2d.overlay, sample code shipped with the
// SDK): puts markers for the route ends / POIs on the stand-in map and moves the camera to them.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
        this.path = path;
    }
}
