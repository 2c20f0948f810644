package com.zalvafen.vhealth.utils.mapuitls;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Hands AMap location updates on to another listener (RecAroudSearch keeps a field of this type).
 */
public class LocationListenerProxy implements AMapLocationListener {

    private final AMapLocationListener target;

    public LocationListenerProxy(AMapLocationListener target) {
        this.target = target;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (target != null) {
            target.onLocationChanged(location);
        }
    }
}
