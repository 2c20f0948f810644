/*
 * Shows hospitals or pharmacies within 2000 metres of the user's location on an AMap 2D map.
 * onCreate picks the centre point, using fixed coordinates when MethodUtil.getCuLocation returns
 * null, then wires the map, the title dropdown and the buttons, and calls getHospitals.
 * getHospitals starts an asynchronous keyword POI search, and onPoiSearched later clears the map
 * and draws the hits through a PoiOverlay. The keyword is held in deepType; the intent's "type"
 * extra sets it, and the dropdown changes it through toSetSearchType, which starts a new search
 * each time. A progress dialog is shown before each search and dismissed in the callback or in
 * onDestroy.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.ui.widget.LdryQueryAdapter;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own marker-click listener, info-window adapter and POI search listener, so
 * both the map and PoiSearch call back into this instance.
 */
public class RecAroudSearchByAmap extends Activity implements
        OnMarkerClickListener, InfoWindowAdapter, PoiSearch.OnPoiSearchListener {
    /**
     * Fetched lazily in init from mMapView and set to null in onDestroy, so a search result that
     * arrives after destruction returns early in onPoiSearched.
     */
    private AMap aMap;
    private MapView mMapView;
    private PoiResult poiResult; // poi返回的结果
    private Button btn_right;
    /**
     * Only changeMode reads this value, and the btn_right handler is the only code that flips it.
     */
    private int mode = 0;//0==map  1==list
    private TextView title_tv_name;
    private ListView listView;
    private ListView droplistview;
    private PrefsStore spUtil;
    /**
     * Copied into Constant.curType whenever it changes: 0 selects hospitals, and 1 selects
     * pharmacies. onCreate also accepts 11 for pharmacies.
     */
    private int type = -1;
    View contentView;
    private PopupWindow m_popupWindow;
    private View layout_list, layout_map;
    private View btn_to_mypoint, layout_tag;
    /**
     * Holds latitude at index 0 and longitude at index 1, as read below; it is null when no
     * location is available.
     */
    private double[] cuLocation;
    /**
     * Centre of the PoiSearch bound, while point holds the same position for the map camera.
     */
    private LatLonPoint lp;
    private LatLng point;
    /**
     * Keyword for the POI query; it starts as the hospital keyword and becomes the pharmacy
     * keyword for type 1 or 11.
     */
    String deepType = "医院";
    private PoiSearch poiSearch;
    /**
     * Kept in a field so onPoiSearched can compare each result's query with the latest one and
     * drop results from an earlier search.
     */
    private PoiSearch.Query query;
    private List<PoiItem> poiItems;// poi数据
    private ProgressDialog progDialog = null;// 搜索时进度条
    private PoiOverlay poiOverlay;// poi图层
    private Marker detailMarker;

    /**
     * The null check on aMap means the listeners are registered only once. The camera moves only
     * after the map reports it has loaded: first it centres on point, then it zooms to level 14.
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapLoadedListener(new OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    aMap.moveCamera(CameraUpdateFactory
                            .changeLatLng(point));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });
            aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
            aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spUtil = PrefsStore.getInstance(this);
        setContentView(R.layout.around_hospital);
        AppManager.getInstance().addActivity4(this);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The MapView has to receive the activity lifecycle; this call and the ones in onResume,
        // onPause, onSaveInstanceState and onDestroy pass it on.
        mMapView.onCreate(savedInstanceState);
        cuLocation = MethodUtil.getCuLocation(this);
        // With no location, the camera centre and the search centre both fall back to the same
        // fixed coordinates, so a search still runs.
        if (cuLocation != null) {
            point = new LatLng(cuLocation[0], cuLocation[1]);
            lp = new LatLonPoint(cuLocation[0],
                    cuLocation[1]);
        } else {
            point = new LatLng(23.125438, 113.28982);
            lp = new LatLonPoint(23.125438, 113.28982);
        }
        // init needs mMapView, which is found just above, and point must be set before the
        // map-loaded callback reads it.
        init();
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
        title_tv_name = (TextView) findViewById(R.id.tvtitle);
        listView = (ListView) findViewById(R.id.around_hospital_mode_listview);
        layout_list = findViewById(R.id.layout_list);
        layout_map = findViewById(R.id.layout_map);

        layout_tag = findViewById(R.id.layout_tag);
        btn_to_mypoint = findViewById(R.id.btn_to_mypoint);
        // Flips mode and lets changeMode swap the visible layouts and the button icon.
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    mode = 1;
                } else {
                    mode = 0;
                }
                changeMode();

            }
        });
        btn_to_mypoint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有定位结果时无法移动到当前位置
                if (cuLocation == null) {
                    return;
                }
                LatLng geoPoint = new LatLng(cuLocation[0],
                        cuLocation[1]);
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(geoPoint));
            }
        });
        // Opens the hospital/pharmacy dropdown under the title. m_popupWindow is created by
        // initPopup later in onCreate, before any click can arrive. Any exception is shown as a
        // toast.
        title_tv_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (m_popupWindow.isShowing()) {
                        m_popupWindow.dismiss();
                    }
                    m_popupWindow.showAsDropDown(v);
                } catch (Exception e) {
                    MethodUtil.toast(RecAroudSearchByAmap.this,
                            e.getMessage());
                }
            }
        });
        // A missing extra gives 0, which means the hospital search. Both 1 and 11 switch to
        // pharmacies and hide layout_tag. Any other value keeps the hospital keyword and sets no
        // title here.
        type = getIntent().getIntExtra("type", 0);
        Constant.curType = type;
        if (type == 0) {
            MethodUtil.processTitle("周边医院", this);
        } else if (type == 1 || type == 11) {
            MethodUtil.processTitle("周边药店", this);
            deepType = "药店";
            layout_tag.setVisibility(View.GONE);
        }
        // The order matters. initPopup builds the popup that the title click uses, changeMode
        // applies the starting map layout, and getHospitals needs the deepType set just above.
        initPopup();
        changeMode();
        getHospitals();
    }

    /**
     * position is the dropdown row index: 0 for hospitals and 1 for pharmacies, matching the order
     * of drowList in initPopup. Any other position leaves type and deepType unchanged but still
     * runs the search again.
     */
    private void toSetSearchType(int position) {
        if (position == 0) {
            title_tv_name.setText("周边医院");
            type = 0;
            deepType = "医院";
            layout_tag.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            title_tv_name.setText("周边药店");
            deepType = "药店";
            type = 1;
            layout_tag.setVisibility(View.GONE);
        }
        Constant.curType = type;
        getHospitals();
    }

    /**
     * The city name comes from MyCacheUtil.NavCity, with a fixed city name when that is null. The
     * query asks for page 0 with at most 20 items, inside a 2000-metre bound around lp. It is
     * stored in the query field before the search starts so that onPoiSearched can match the
     * result.
     */
    private void getHospitals() {
        showProgressDialog();// 显示进度框
        City navcity=MyCacheUtil.NavCity;
        if(navcity==null){
            navcity=new City();
            navcity.setCityName("广州市");
        }
        aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件

        query = new PoiSearch.Query(deepType, "",navcity.getCityName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        // Both branches of onCreate assign lp before the first search.
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new SearchBound(lp, 2000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * Builds the dropdown with two labels. Tapping a row dismisses the popup and passes the row
     * index to toSetSearchType, and tapping the content view closes it as well. The background
     * drawable together with setOutsideTouchable lets a touch outside the popup dismiss it.
     */
    private void initPopup() {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.popupmenu_search,
                null, true);
        m_popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_popupWindow.setOutsideTouchable(true);
        List<String> drowList = new ArrayList<String>();
        drowList.add("周边医院");
        drowList.add("周边药店");
        droplistview = (ListView) contentView.findViewById(R.id.leftlist);

        LdryQueryAdapter ld = new LdryQueryAdapter(this, drowList,
                R.layout.popupmenuitem);
        droplistview.setAdapter(ld);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
            }
        });
        droplistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                m_popupWindow.dismiss();
                toSetSearchType(position);
            }
        });
    }

    /**
     * Mode 1 shows the list views and hides the map layout; any other value shows the map layout
     * instead. The background of btn_right shows the icon for the other mode, the one a tap would
     * switch to.
     */
    private void changeMode() {
        if (mode == 1) {
            btn_right.setBackgroundResource(R.mipmap.btn_map);
            listView.setVisibility(View.VISIBLE);
            layout_list.setVisibility(View.VISIBLE);
            layout_map.setVisibility(View.GONE);
        } else {
            btn_right.setBackgroundResource(R.mipmap.btn_list);
            listView.setVisibility(View.GONE);
            layout_list.setVisibility(View.GONE);
            layout_map.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returning false leaves the map's default marker-click handling in place.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        return false;
    }

    /**
     * getInfoWindow returns a view in every case, so this content hook adds nothing.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Inflates a new custom_info_contents view for each marker and fills it through render.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * A null or empty title and a null snippet are shown as empty text. An empty snippet is set as
     * it is, and both texts use size 14.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null && title.length() > 0) {
            SpannableString titleText = new SpannableString(title);
            titleUi.setTextSize(14);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();

        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetUi.setTextSize(14);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // When the lock pattern is enabled and is_presshome is set, the flag is cleared before
        // CheckLockPatternActivity starts. This way each setting of the flag triggers only one
        // pattern check.
        if (spUtil.getBoolean("is_lockpattern", false)) {
            if (spUtil
                    .getBoolean("is_presshome", false)) {
                Intent in = new Intent(this,
                        CheckLockPatternActivity.class);
                spUtil
                        .putBoolean("is_presshome", false);
                startActivity(in);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the map is destroyed, and the null aMap makes any later
        // search result return early.
        dissmissProgressDialog();
        aMap = null;
        mMapView.onDestroy();

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is hidden first, so every outcome removes it. Only rCode 0 draws markers.
        // Code 27 shows error_network, code 32 shows error_key, and any other code gives a toast
        // of error_other followed by the code.
        dissmissProgressDialog();// 隐藏对话框
        if (aMap == null) {
            return;
        }
        // Old markers are removed even when the new search fails.
        aMap.clear();// 清理之前的图标
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for any query other than the latest is dropped without a message. For
                // example, if the user switches from hospitals to pharmacies before the hospital
                // search returns, the hospital result is ignored.
                if (result.getQuery().equals(query)) {// 是否是同一条

                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // zoomToSpan fits the camera to all the new markers, replacing the zoom
                        // level 14 set by the map-loaded callback.
                        poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // When there are no items but suggestion cities exist, a toast says
                        // nothing was found nearby, naming the keyword. Without suggestions, the
                        // no_result message is shown instead.
                        MethodUtil.toast(RecAroudSearchByAmap.this, "附近未搜索到" + deepType);
                    } else {
                        MethodUtil.show(RecAroudSearchByAmap.this,
                                R.string.no_result);
                    }
                }
            } else {
                MethodUtil.show(RecAroudSearchByAmap.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            MethodUtil.show(RecAroudSearchByAmap.this, R.string.error_network);
        } else if (rCode == 32) {
            MethodUtil.show(RecAroudSearchByAmap.this, R.string.error_key);
        } else {
            MethodUtil.toast(RecAroudSearchByAmap.this,
                    getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused. Each call sets its style and message again and
        // shows it, and it cannot be cancelled, so it stays up until the callback or onDestroy.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索中");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Results of a POI detail search are not handled.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }
}
