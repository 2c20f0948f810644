// Stand-in for the AMap location SDK (com.amap.api.location; the served versions differ in API and
// ship native code): the location device/service is not rebuilt. A start answers once with the
// platform's last known location when the app may read it, else with error code 4 (not located).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean gpsFirst;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
    public AMapLocationClientOption setGpsFirst(boolean first) { this.gpsFirst = first; return this; }
    public AMapLocationClientOption setInterval(long ms) { this.interval = ms; return this; }
}
