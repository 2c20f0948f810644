// Stand-in for the AMap location SDK (com.amap.api.location; the served versions differ in API and
// ship native code): the location device/service is not rebuilt. A start answers once with the
// platform's last known location when the app may read it, else with error code 4 (not located).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
