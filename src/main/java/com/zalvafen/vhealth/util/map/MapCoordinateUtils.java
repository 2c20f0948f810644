package com.zalvafen.vhealth.util.map;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Route helpers for the map screens: search points to map points, and route times and lengths as
 * short Chinese texts.
 */
public class MapCoordinateUtils {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Seconds as "1小时5分钟", "12分钟" or, under a minute, "1分钟".
     */
    public static String formatDuration(int seconds) {
        int minutes = (seconds + 59) / 60;
        if (minutes < 1) {
            minutes = 1;
        }
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        return minutes + "分钟";
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * Metres as "850米" or, from 1000 m on, "1.2公里".
     */
    public static String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(java.util.Locale.US, "%.1f公里", metres / 1000f);
    }
}
