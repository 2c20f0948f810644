// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d; the served versions differ in API): a map
// renderer is not rebuilt. MapView is a blank view; AMap keeps the markers, camera and listeners the
// app gives it, opens info windows through the app's adapter and reports itself loaded once laid out.
package com.amap.api.maps2d.model;

public final class Marker {
    /** Told when the marker's info window is shown, hidden or the marker removed. */
    public interface Host {
        void showInfoWindow(Marker m);

        void hideInfoWindow(Marker m);

        void remove(Marker m);
    }

    private final MarkerOptions options;
    private final Host host;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public LatLng getPosition() { return options.position; }
    public BitmapDescriptor getIcon() { return options.icon; }
    public void setObject(Object o) { object = o; }
    public Object getObject() { return object; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        host.hideInfoWindow(this);
    }

    public void remove() {
        infoWindowShown = false;
        host.remove(this);
    }
}
