// Stand-in for the AMap location SDK (com.amap.api.location; the served versions differ in API and
// ship native code): the location device/service is not rebuilt. A start answers once with the
// platform's last known location when the app may read it, else with error code 4 (not located).
package com.amap.api.location;

import android.content.Context;

/** The old AMap entry point; only getInstance is called. */
public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final Context context;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void destroy() {
    }
}
