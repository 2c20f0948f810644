// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d; the served versions differ in API): a map
// renderer is not rebuilt. MapView is a blank view; AMap keeps the markers, camera and listeners the
// app gives it, opens info windows through the app's adapter and reports itself loaded once laid out.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
