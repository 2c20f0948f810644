// Stand-in for the AMap 2D overlay helpers (com.amap.api.maps2d.overlay, sample code shipped with the
// SDK): puts markers for the route ends / POIs on the stand-in map and moves the camera to them.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Start and end markers of a route; the camera moves to the midpoint. */
public class RouteOverlay {
    protected final AMap map;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<Marker> markers = new ArrayList<>();

    public RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        if (start != null) {
            markers.add(map.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude()))));
        }
        if (end != null) {
            markers.add(map.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()))));
        }
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (start != null && end != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((start.getLatitude() + end.getLatitude()) / 2,
                    (start.getLongitude() + end.getLongitude()) / 2)));
        }
    }
}
