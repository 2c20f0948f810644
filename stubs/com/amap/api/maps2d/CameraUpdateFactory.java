// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d; the served versions differ in API): a map
// renderer is not rebuilt. MapView is a blank view; AMap keeps the markers, camera and listeners the
// app gives it, opens info windows through the app's adapter and reports itself loaded once laid out.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
