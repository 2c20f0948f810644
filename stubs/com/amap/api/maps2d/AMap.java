// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d; the served versions differ in API): a map
// renderer is not rebuilt. MapView is a blank view; AMap keeps the markers, camera and listeners the
// app gives it, opens info windows through the app's adapter and reports itself loaded once laid out.
package com.amap.api.maps2d;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private View infoWindow;
    private boolean loaded;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(final Marker m) {
            removeInfoWindow();
            // Without an adapter no window appears here, whereas the SDK shows its default window
            // with the title and snippet.
            if (infoWindowAdapter == null) {
                return;
            }
            View v = infoWindowAdapter.getInfoWindow(m);
            if (v == null) {
                v = infoWindowAdapter.getInfoContents(m);
            }
            if (v != null) {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (infoWindowClickListener != null) {
                            infoWindowClickListener.onInfoWindowClick(m);
                        }
                    }
                });
                infoWindow = v;
                // Placed at the map view's top-left corner, not anchored above the marker as the
                // SDK draws it.
                view.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void hideInfoWindow(Marker m) {
            removeInfoWindow();
        }

        @Override
        public void remove(Marker m) {
            removeInfoWindow();
            markers.remove(m);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, host);
        markers.add(m);
        return m;
    }

    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker, not only those inside the visible screen area as the SDK
        // does.
        return new ArrayList<>(markers);
    }

    public void clear() {
        removeInfoWindow();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoWindowClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        if (loaded && l != null) {
            l.onMapLoaded();
        }
    }

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    /** A tap on the map at a position: a marker there gets the marker listener, else the map listener. */
    public void performClick(LatLng at) {
        // Only this method delivers map and marker clicks; the blank view turns no touch into one,
        // unlike the SDK's map.
        for (Marker m : markers) {
            if (at.equals(m.getPosition())) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    m.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }
}
