// Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ in API): the
// search/route server cannot be had here, so every POI search answers network error 27 and every
// route search network error 1804, as the SDK does when the server is unreachable.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final List<PoiItem> pois;
    private final List<SuggestionCity> suggestionCities;

    public PoiResult(PoiSearch.Query query, List<PoiItem> pois, List<SuggestionCity> suggestionCities) {
        this.query = query;
        this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
        this.suggestionCities = suggestionCities == null ? new ArrayList<SuggestionCity>() : suggestionCities;
    }

    public PoiSearch.Query getQuery() { return query; }
    public ArrayList<PoiItem> getPois() { return new ArrayList<>(pois); }
    public List<SuggestionCity> getSearchSuggestionCitys() { return suggestionCities; }
}
