// Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ in API): the
// search/route server cannot be had here, so every POI search answers network error 27 and every
// route search network error 1804, as the SDK does when the server is unreachable.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String tel;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return point; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public int getDistance() { return distance; }
    public void setDistance(int d) { distance = d; }
}
