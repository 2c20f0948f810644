// Stand-in for the AMap 2D overlay helpers (com.amap.api.maps2d.overlay, sample code shipped with the
// SDK): puts markers for the route ends / POIs on the stand-in map and moves the camera to them.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem p : pois) {
            markers.add(map.addMarker(new MarkerOptions()
                    .position(new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()))
                    .title(p.getTitle()).snippet(p.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (!pois.isEmpty()) {
            PoiItem p = pois.get(0);
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude())));
        }
    }
}
