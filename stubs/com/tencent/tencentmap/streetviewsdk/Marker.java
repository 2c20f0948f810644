// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk, not served): a
// panorama renderer and its image service are not rebuilt. The view is blank; it keeps the position
// and markers and reports every panorama load as not successful.
package com.tencent.tencentmap.streetviewsdk;

public class Marker {
    private final double longitude;
    private final double latitude;

    public Marker(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }

    /** Called when the marker is tapped on the panorama. */
    public void onClick(float x, float y) {
    }
}
