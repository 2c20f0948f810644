/*
 * Plans a bus or driving route from the user's position to a hospital or pharmacy passed in the
 * intent, using AMap route search. onCreate reads the destination, sets up the map and listeners,
 * selects bus mode and runs a first search. Tapping either mode tab switches mode and searches
 * again. toSearch resolves the start and end points, which pass through startSearchResult and
 * endSearchResult into an asynchronous query. The result arrives in onBusRouteSearched or
 * onDriveRouteSearched, which fill the bus list or the driving summary bar. A map tap drops a
 * marker, and tapping that marker's info window fixes it as start or end and searches again.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.activities.CheckLockPatternActivity;
import com.zalvafen.vhealth.ui.adapter.route.BusRouteAdapter;
import com.zalvafen.vhealth.utils.DialogUtil;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

/**
 * The activity itself is handed to AMap and RouteSearch as every listener and as the info window
 * adapter, so all map and search callbacks land in the methods below.
 */
public class AroundHospitalRoute extends SuperActivity implements AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch
        .OnRouteSearchListener, View.OnClickListener {
    private MapView mMapView;
    private AMap aMap;
    /**
     * Destination position, built once in onCreate. The map camera centres on it after loading,
     * and drawMarkers pins it.
     */
    LatLng marker1;// 第一个标记
    /**
     * Value passed as the bus or driving query mode; changeType leaves it at 0 for both tabs.
     */
    private int mode = 1;

    private ImageView iv1, iv2;
    private View layout1, layout2;
    private Marker startMk;
    private Marker targetMk;
    /**
     * At most one of these two flags is true at a time. They are set from the position dialog,
     * read by onMapClick, and cleared when an info window is tapped.
     */
    private boolean isClickStart = false;
    private boolean isClickTarget = false;
    private TextView tvBegin, tvEnd;
    // 起点终点坐标
    private LatLonPoint startPoint = null;
    private LatLonPoint endPoint = null;
    private String strStart, strEnd;
    private RouteSearch routeSearch;
    private int routeType = 1;// 1代表公交模式，2代表驾车模式
    private BusRouteResult busRouteResult;// 公交模式查询结果
    private DriveRouteResult driveRouteResult;// 驾车模式查询结果

    private ListView busResultList;
    private View bottomLayout;
    private TextView driveTimeDes;
    private TextView driveDetailDes;

    /**
     * Destination coordinates. They stay at 0.0 when the intent carries neither a Hospital nor a
     * department, so the pin and the route end fall at (0,0).
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private String hosName = "";
    /**
     * Destination label, either "当前医院" or "当前药店". toSearch matches the start text against it, and
     * the position dialog offers it as an option.
     */
    private String curType;

    @Override
    public String setTitle() {
        return "线路查询";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.around_hospital_route;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // Both extras are read, but the Hospital wins when both are present.
        Hospital hos = (Hospital) getIntent().getSerializableExtra("data");
        CheckDepartmentBean depart = (CheckDepartmentBean) getIntent().getSerializableExtra("department");
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);

        tvBegin = (TextView) findViewById(R.id.around_route_tv_cur);
        tvEnd = (TextView) findViewById(R.id.around_route_tv_des);
        busResultList = (ListView) findViewById(R.id.bus_result_list);
        bottomLayout = findViewById(R.id.bottom_layout);
        driveTimeDes = (TextView) findViewById(R.id.firstline);
        driveDetailDes = (TextView) findViewById(R.id.secondline);
        if (Constant.curType == 0) { // 查询医院
            curType = "当前医院";
        } else {
            curType = "当前药店";
        }
        if (hos != null) {
            hosName = hos.getHospitalName();
            // Coordinates arrive as strings, so a null or non-numeric value makes parseDouble
            // throw and onCreate fails.
            latitude = Double.parseDouble(hos.getLatitude());
            longitude = Double.parseDouble(hos.getLongitude());
        } else if (depart != null) {
            hosName = depart.getHospitalName();
            // For departments, pointY is used as latitude and pointX as longitude.
            latitude = Double.parseDouble(depart.getPointY());
            longitude = Double.parseDouble(depart.getPointX());
        }
        marker1 = new LatLng(latitude, longitude);
        // init has to follow the assignment of marker1 and hosName, because drawMarkers uses both.
        init();

        // The text views must be filled before toSearch, which refuses start or end texts that are
        // empty or equal to each other.
        tvEnd.setText(hosName);
        tvBegin.setText("当前位置");
        // changeType runs first so that routeType is 1 and the opening query is a bus query.
        changeType(1);
        toSearch();
    }

    @Override
    public void initBody() {
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null guard keeps repeat calls from re-registering listeners or building a second
        // RouteSearch.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // The camera moves to the destination at zoom 14 only once the map has finished
            // loading.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                public void onMapLoaded() {

                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });

            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // Search results come back asynchronously to this activity's on...RouteSearched
            // methods.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            drawMarkers();
        }
    }

    /**
     * 在地图上添加marker
     */
    private void drawMarkers() {
        aMap.addMarker(new MarkerOptions().position(marker1).title(hosName)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_1)));
    }

    @Override
    public void onClick(View view) {
        // Each tab click goes through the mode guard, then changeType and a new toSearch.
        switch (view.getId()) {
            case R.id.layout1:
                if (mode != 1) {
                    changeType(1);
                    toSearch();
                }
                break;
            case R.id.layout2:
                if (mode != 2) {
                    changeType(2);
                    toSearch();
                }
                break;
        }
    }

    /**
     * The start point is chosen from the start text: "当前位置" uses the LocationBusiness fix (index 0
     * latitude, index 1 longitude) and curType uses the destination. Any other text keeps the
     * previous startPoint. Example: start "当前位置", end "City Hospital" passes all three checks and
     * starts from the device location.
     */
    private void toSearch() {
        String begin = tvBegin.getText().toString();
        if ("".equals(begin)) {
            ToastUtils.showShortToast("请选择起点!");
            return;
        }
        String end = tvEnd.getText().toString();
        if ("".equals(end)) {
            ToastUtils.showShortToast("请选择终点!");
            return;
        }
        if (begin.equals(end)) {
            ToastUtils.showShortToast("起点与终点不能一样!");
            return;
        }
        double[] myLocation = LocationBusiness.getInstance().getCuLocation();
        if ("当前位置".equals(tvBegin.getText().toString())) {
            startPoint = new LatLonPoint(myLocation[0], myLocation[1]);
        } else if (curType.equals(tvBegin.getText().toString())) {
            startPoint = new LatLonPoint(latitude, longitude);
        }
        // The end point is always the destination coordinates, whatever tvEnd shows.
        endPoint = new LatLonPoint(latitude, longitude);
        // These start and end markers are wiped by aMap.clear() when the search result arrives.
        setfromandtoMarker();
        startSearchResult();
    }

    /**
     * 给起点终点设置图标
     */
    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions().position(MapCoordinateUtils.toLatLng(startPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)));
        aMap.addMarker(new MarkerOptions().position(MapCoordinateUtils.toLatLng(endPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));
    }

    /**
     * startSearchResult and endSearchResult form a chain. Each checks that its point is set and
     * its trimmed text is non-blank, and only the last one starts the query. A failed check ends
     * the chain without any message.
     */
    public void startSearchResult() {
        strStart = tvBegin.getText().toString().trim();
        if (startPoint != null && !strStart.equals("")) {
            endSearchResult();
        }
    }

    public void endSearchResult() {
        strEnd = tvEnd.getText().toString().trim();
        if (endPoint != null && !strEnd.equals("")) {
            searchRouteResult(startPoint, endPoint);
        }
    }


    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // The progress dialog is dismissed by whichever on...RouteSearched callback fires.
        DialogUtil.getInstance().showDialog(mContext, "", "正在搜索", true);
        // Both result views are hidden so that results from the other mode are not left showing
        // during the new search.
        bottomLayout.setVisibility(View.GONE);
        busResultList.setVisibility(View.GONE);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (routeType == 1) { // 公交路线查询
            // The city comes from the "locality" preference and defaults to "广州市".
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode,
                    spUtil.getString("locality", "广州市"), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {// 驾车路线查询
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * 1.公交   2.驾车
     */
    private void changeType(int i) {
        mode = i;
        switch (i) {
            case 1: // 公交
                routeType = 1;
                // This overwrites the mode assigned above, so mode is 0 when the search runs.
                mode = 0;
                mMapView.setVisibility(View.GONE);
                layout1.setBackgroundResource(R.mipmap.btn_route_on);
                layout2.setBackgroundResource(R.mipmap.btn_route);
                iv1.setBackgroundResource(R.mipmap.aroud_bus_on);
                iv2.setBackgroundResource(R.mipmap.aroud_self);
                break;
            case 2: // 驾车

                routeType = 2;
                mode = 0;
                mMapView.setVisibility(View.VISIBLE);
                layout1.setBackgroundResource(R.mipmap.btn_route);
                layout2.setBackgroundResource(R.mipmap.btn_route_on);
                iv1.setBackgroundResource(R.mipmap.around_bus);
                iv2.setBackgroundResource(R.mipmap.aroud_self_on);
                break;
        }
    }

    /**
     * where 0 edits the start and any other value edits the end. The third option arms map-tap
     * selection instead of setting text.
     */
    private void toSelectPosition(final int where) {
        new AlertDialog.Builder(this).setTitle("请选择位置:").setItems(new String[]{
                "当前位置", curType, "地图上选择"
        },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (where == 0) {
                            switch (which) {
                                case 0:
                                    tvBegin.setText("当前位置");
                                    break;
                                case 1:
                                    tvBegin.setText(curType);
                                    break;
                                case 2:
                                    ToastUtils.showShortToast("在地图上点击您的起点");
                                    isClickStart = true;
                                    isClickTarget = false;
                                    // This re-attaches the same four listeners that init already
                                    // set.
                                    registerListener();
                                    break;
                            }

                        } else {
                            switch (which) {
                                case 0:
                                    tvEnd.setText("当前位置");
                                    break;
                                case 1:
                                    tvEnd.setText(curType);
                                    break;
                                case 2:
                                    ToastUtils.showShortToast("在地图上点击您的终点");
                                    isClickTarget = true;
                                    isClickStart = false;
                                    registerListener();
                                    break;
                            }
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The "is_presshome" flag is cleared before the check screen starts, so the lock screen
        // opens once per flag and not on every resume.
        if (spUtil.getBoolean("is_lockpattern", false) && spUtil.getBoolean("is_presshome", false)) {
            Intent in = new Intent(this, CheckLockPatternActivity.class);
            spUtil.putBoolean("is_presshome", false);
            startActivity(in);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 绑定一些监听器
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Tapping a placed marker's window confirms it. The flags are cleared so further map taps add
     * nothing, the marker's position becomes the point, and the marker is removed.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        isClickStart = false;
        isClickTarget = false;
        if (marker.equals(startMk)) {
            tvBegin.setText("地图上的起点");
            startPoint = convertToLatLonPoint(startMk.getPosition());
            startMk.hideInfoWindow();
            startMk.remove();
            startSearchResult();
        } else if (marker.equals(targetMk)) {
            tvEnd.setText("地图上的终点");
            endPoint = convertToLatLonPoint(targetMk.getPosition());
            targetMk.hideInfoWindow();
            targetMk.remove();
            // Both branches call startSearchResult, which chains on to endSearchResult, so both
            // points are checked before a query runs.
            startSearchResult();
        }
        marker.hideInfoWindow();
    }

    public LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true stops the default click handling from showing the window again.
        return true;
    }

    @Override
    public void onMapClick(LatLng latng) {
        // Each tap while armed adds another marker, and the field points to the newest one. Only
        // that newest marker is recognised in onInfoWindowClick.
        if (isClickStart) {
            startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.point)).position(latng).title("点击选择为起点"));
            startMk.showInfoWindow();
        } else if (isClickTarget) {
            targetMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.point)).position(latng).title("点击选择为目的地"));
            targetMk.showInfoWindow();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // With both adapter methods returning null, the map falls back to its default window,
        // which shows the marker title.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * 公交模式的监听器
     *
     * @param busRouteResult
     * @param rCode
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        DialogUtil.getInstance().dismisDialog();
        // clear removes every marker and overlay before the new route is drawn, including the
        // destination pin and the start and end markers.
        aMap.clear();
        // 1000 is success, 1804 and 32 map to the network and key messages, and any other code is
        // appended to the generic error text.
        if (rCode == 1000) {
            if (busRouteResult != null && busRouteResult.getPaths() != null) {
                if (busRouteResult.getPaths().size() > 0) {

                    busResultList.setVisibility(View.VISIBLE);
                    this.busRouteResult = busRouteResult;
                    // Only the first path is drawn on the map, while the list adapter receives
                    // every path. In bus mode the map view is hidden by changeType, so the overlay
                    // is not visible.
                    final BusPath busPath = this.busRouteResult.getPaths().get(0);
                    BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, this
                            .busRouteResult.getStartPos(),
                            this.busRouteResult.getTargetPos());
                    // removeFromMap is called before addToMap so the overlay's own items are not
                    // drawn twice.
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                    BusRouteAdapter mBusResultListAdapter = new BusRouteAdapter(this);
                    mBusResultListAdapter.setBusRouteResult(this.busRouteResult);
                    mBusResultListAdapter.setData(this.busRouteResult.getPaths());
                    busResultList.setAdapter(mBusResultListAdapter);

                } else {
                    ToastUtils.showShortToast(R.string.no_result);
                }
            } else {
                ToastUtils.showShortToast(R.string.no_result);
            }
        } else if (rCode == 1804) {
            ToastUtils.showShortToast(R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.showShortToast(R.string.error_key);
        } else {
            ToastUtils.showShortToast(getString(R.string.error_other) + rCode);
        }

    }


    /**
     * 驾车模式的监听器
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        DialogUtil.getInstance().dismisDialog();
        aMap.clear();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Distance and duration are cast to int before formatting, which drops any
                    // fractional part.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = MapCoordinateUtils.formatTime(dur) + "("
                            + MapCoordinateUtils.formatDistance(dis) + ")";
                    driveTimeDes.setText(des);
                    driveDetailDes.setVisibility(View.VISIBLE);
                    // The cast truncates the fare, so a cost of 23.8 shows as "打车约23元".
                    int taxiCost = (int) driveRouteResult.getTaxiCost();
                    driveDetailDes.setText("打车约" + taxiCost + "元");
                    // The listener captures this result's path, and each new driving result
                    // replaces it.
                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    DriveRouteDetailActivity.class);
                            intent.putExtra("drive_path", drivePath);
                            intent.putExtra("drive_result", driveRouteResult);
                            startActivity(intent);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(R.string.no_result);
                }

            } else {
                ToastUtils.showShortToast(R.string.no_result);
            }
        } else if (rCode == 1804) {
            ToastUtils.showShortToast(R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.showShortToast(R.string.error_key);
        } else {
            ToastUtils.showShortToast(getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 步行模式的监听器
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Walking searches are never started here, so this callback only dismisses the dialog.
        DialogUtil.getInstance().dismisDialog();
    }

}
