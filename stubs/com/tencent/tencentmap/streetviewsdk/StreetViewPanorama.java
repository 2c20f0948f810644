// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk, not served): a
// panorama renderer and its image service are not rebuilt. The view is blank; it keeps the position
// and markers and reports every panorama load as not successful.
package com.tencent.tencentmap.streetviewsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class StreetViewPanorama {
    public interface OnStreetViewPanoramaFinishListner {
        void OnStreetViewPanoramaFinish(boolean success);
    }

    private final List<Marker> markers = new ArrayList<>();
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;
    private OnStreetViewPanoramaFinishListner finishListener;

    public void setPosition(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        reportFinish();
    }

    public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner l) {
        this.finishListener = l;
        if (!Double.isNaN(longitude)) {
            reportFinish();
        }
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /** No panorama can be loaded here. */
    private void reportFinish() {
        final OnStreetViewPanoramaFinishListner l = finishListener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.OnStreetViewPanoramaFinish(false);
            }
        });
    }
}
