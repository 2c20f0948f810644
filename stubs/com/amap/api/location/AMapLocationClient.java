// Stand-in for the AMap location SDK (com.amap.api.location; the served versions differ in API and
// ship native code): the location device/service is not rebuilt. A start answers once with the
// platform's last known location when the app may read it, else with error code 4 (not located).
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Answers once, ignoring the option's interval, mode and GPS-first setting; the real client
     * keeps reporting at the interval until stopped.
     */
    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    /**
     * Empty, since nothing repeats here.
     */
    public void stopLocation() {
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }

    private boolean may(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private AMapLocation locate() {
        Location best = null;
        if (may(android.Manifest.permission.ACCESS_FINE_LOCATION) || may(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String p : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("amap");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return failed;
        }
        AMapLocation result = new AMapLocation(best);
        // Always GPS here, whatever platform provider gave the fix; the real client reports the
        // fix's actual source.
        result.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setProvince(a.getAdminArea() == null ? "" : a.getAdminArea());
                    result.setCity(a.getLocality() == null ? "" : a.getLocality());
                    result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                }
            } catch (Exception ignored) {
                // no address: the fix itself still stands
            }
        }
        return result;
    }
}
