// Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ in API): the
// search/route server cannot be had here, so every POI search answers network error 27 and every
// route search network error 1804, as the SDK does when the server is unreachable.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;

    public SuggestionCity(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }
}
