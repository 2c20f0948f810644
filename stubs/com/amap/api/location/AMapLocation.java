// Stand-in for the AMap location SDK (com.amap.api.location; the served versions differ in API and
// ship native code): the location device/service is not rebuilt. A start answers once with the
// platform's last known location when the app may read it, else with error code 4 (not located).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 6; // not used by the stand-in, kept for the code's type table
    private int errorCode;
    private int locationType;
    private String address = "";
    private String city = "";
    private String province = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location l) {
        super(l);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int type) { locationType = type; }
    public String getAddress() { return address; }
    public void setAddress(String a) { address = a; }
    public String getCity() { return city; }
    public void setCity(String c) { city = c; }
    public String getProvince() { return province; }
    public void setProvince(String p) { province = p; }
}
