/*
 * Plans a bus or driving route from the position LocationManager reports to a hospital or check
 * department, and shows the result. onCreate runs readIntentData, which sets hospitalName,
 * latitude and longitude, then initViews, which builds the map, the destination marker and the
 * RouteSearch, selects bus mode and starts a search. calculateRoute picks the query from
 * currentMode and runs it asynchronously. onBusRouteSearched or onDriveRouteSearched then closes
 * the loading dialog, clears the map and draws the first returned path, and the bus case also
 * lists every path. Switching tabs sets a new mode and searches again from the current position.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.adapter.route.BusRouteAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.util.PrefsStore;

/**
 * The activity itself serves as the map's click listeners, its info-window adapter and the route
 * search listener.
 */
public class HospitalRouteActivity extends BaseContentActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Same key strings that HospitalNavigationActivity uses for its own extras.
     */
    private static final String DATA_HOSPITAL = "DATA_HOSPITAL";

    private static final String DATA_CHECK_DEPARTMENT = "DATA_CHECK_DEPARTMENT";

    /**
     * The two mode tabs; switchMode swaps their on and off backgrounds.
     */
    private View busTab;

    /**
     * Lists every bus path returned; hidden while a search runs.
     */
    private ListView busResultList;

    private View carTab;

    /**
     * Shows driving time and taxi fee; hidden while a search runs, and tappable for route details
     * after a drive result.
     */
    private View carResultLayout;

    private ImageView busIcon;

    private ImageView carIcon;

    private MapView mapView;

    private AMap aMap;

    /**
     * Replaced by a new instance on every calculateRoute call and dismissed in each search
     * callback.
     */
    private LoadingDialogF loadingDialog;
    /** Fragment tag the loading dialog is added under. */
    private final String pageTag = getClass().getSimpleName();

    /**
     * Created in initMap, so calculateRoute works only after initMap has run.
     */
    private RouteSearch routeSearch;

    /**
     * Set by planRouteFromCurrentLocation; both stay null while no position is known.
     */
    private LatLonPoint startPoint;

    private LatLonPoint endPoint;

    private String hospitalName;

    /**
     * Parsed from the extras in readIntentData and unboxed when destination and endPoint are
     * built.
     */
    private Double longitude;

    private Double latitude;

    private TextView driveTimeText;

    private TextView driveFeeText;

    /**
     * Kept so the car panel's click handler can pass the whole result to the detail screen.
     */
    private DriveRouteResult driveRouteResult;

    /**
     * Values for currentMode, which calculateRoute reads to choose the query; the screen starts in
     * bus mode.
     */
    private final int BUS_MODE = 1;

    private final int CAR_MODE = 2;

    private int currentMode = BUS_MODE;


    /**
     * Either object may be null; readIntentData uses the Hospital when present and falls back to
     * the department.
     */
    public static void launch(@NonNull Activity activity, Hospital hospital, CheckDepartmentBean department) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_HOSPITAL, hospital);
        bundle.putSerializable(DATA_CHECK_DEPARTMENT, department);
        ActivityNavigator.startActivity(activity, HospitalRouteActivity.class, bundle);
    }

    private void initViews(Bundle savedInstanceState) {
        // The MapView must get onCreate before initMap asks for its map.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // Built before initMap because the map-loaded listener and addDestinationMarker both read
        // it.
        destination = new LatLng(latitude, longitude);
        initMap();
        busTab = bindClick(R.id.ll_bus, this);
        carTab = bindClick(R.id.ll_car, this);
        busIcon = (ImageView) findView(R.id.iv_bus);
        carIcon = (ImageView) findView(R.id.iv_car);
        busResultList = (ListView) findView(R.id.lv_bus_result);
        carResultLayout = findView(R.id.rl_car);
        driveTimeText = (TextView) findView(R.id.tv_drive_time);
        driveFeeText = (TextView) findView(R.id.tv_drive_fee);

        ((TextView) findView(R.id.tv_begin)).setText(R.string.register_map_now);
        ((TextView) findView(R.id.tv_end)).setText(hospitalName);
        // Runs after the tabs and icons are bound, since switchMode changes their backgrounds; the
        // first search then runs in bus mode.
        switchMode(BUS_MODE);
        planRouteFromCurrentLocation();
    }

    /**
     * Stores the mode before changing any views, so a following calculateRoute builds the matching
     * query. Bus mode hides the map, since its results appear as a list, and car mode shows the
     * map for the drawn route. An unknown mode is stored but changes no view.
     */
    private void switchMode(int mode) {
        currentMode = mode;
        switch (mode) {
            case BUS_MODE:
                mapView.setVisibility(View.GONE);
                busTab.setBackgroundResource(R.mipmap.btn_route_on);
                carTab.setBackgroundResource(R.mipmap.btn_route);
                busIcon.setBackgroundResource(R.mipmap.aroud_bus_on);
                carIcon.setBackgroundResource(R.mipmap.aroud_self);
                break;
            case CAR_MODE:
                mapView.setVisibility(View.VISIBLE);
                busTab.setBackgroundResource(R.mipmap.btn_route);
                carTab.setBackgroundResource(R.mipmap.btn_route_on);
                busIcon.setBackgroundResource(R.mipmap.around_bus);
                carIcon.setBackgroundResource(R.mipmap.aroud_self_on);
                break;
        }
    }

    /**
     * Double.parseDouble throws on a null or non-numeric coordinate, so the chosen extra must
     * carry numeric strings. HospitalNavigationActivity opens this screen only after parsing both
     * coordinates from the same extra it forwards. For a department, pointY is the latitude and
     * pointX the longitude.
     */
    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        Hospital hospital = (Hospital) bundle.getSerializable(DATA_HOSPITAL);
        CheckDepartmentBean checkDepartment = (CheckDepartmentBean) bundle.getSerializable(DATA_CHECK_DEPARTMENT);
        if (hospital != null) {
            hospitalName = hospital.getHospitalName();
            latitude = Double.parseDouble(hospital.getLatitude());
            longitude = Double.parseDouble(hospital.getLongitude());
        } else if (checkDepartment != null) {
            hospitalName = checkDepartment.getHospitalName();
            latitude = Double.parseDouble(checkDepartment.getPointY());
            longitude = Double.parseDouble(checkDepartment.getPointX());
        }

    }

    private void initMap() {
        // Runs once; besides the map, it wires every map listener and creates routeSearch with
        // this activity as its listener.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(destination));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            // Removed again by aMap.clear() when any bus or drive result arrives.
            addDestinationMarker();

        }
    }

    /**
     * Package-private; set in initViews before initMap reads it.
     */
    LatLng destination;

    private void addDestinationMarker() {
        aMap.addMarker(new MarkerOptions().
                position(destination)
                .title(hospitalName)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_1)));
    }

    private void planRouteFromCurrentLocation() {
        // Index 0 is used as the latitude and index 1 as the longitude. A null array means no
        // position, and then no markers are added and no search or loading dialog starts.
        double[] myLoc = LocationManager.getInstance().getLatLng();
        if (myLoc != null) {
            startPoint = new LatLonPoint(myLoc[0], myLoc[1]);
            endPoint = new LatLonPoint(latitude, longitude);
            addStartEndMarkers();
            calculateRoute(startPoint, endPoint);
        }
    }


    /**
     * These markers last only until a result callback calls aMap.clear().
     */
    private void addStartEndMarkers() {
        aMap.addMarker(new MarkerOptions().position(MapCoordinateUtils.toLatLng(startPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)));
        aMap.addMarker(new MarkerOptions()
                .position(MapCoordinateUtils.toLatLng(endPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Each call shows a new loading dialog under pageTag and hides both result views until a
     * callback shows one again. The bus query uses the "locality" preference as its city, with a
     * fixed default city when it is unset. The drive query passes no waypoints or avoid areas.
     */
    public void calculateRoute(final LatLonPoint startPoint, final LatLonPoint endPoint) {
        loadingDialog = LoadingDialogF.newInstance(-1);
        loadingDialog.showDialog(currentActivity, pageTag);
        carResultLayout.setVisibility(View.GONE);
        busResultList.setVisibility(View.GONE);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);

        if (currentMode == BUS_MODE) {
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0,
                    PrefsStore.getInstance().getString("locality", "广州市"), 0);
            routeSearch.calculateBusRouteAsyn(query);

        } else if (currentMode == CAR_MODE) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }


    }


    /**
     * Returning null from both adapter methods leaves the map's default info window in use.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_hospital_route);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_route;
    }

    @Override
    public void setupViews() {

    }

    /**
     * Result codes are handled as the branches show: 1000 as success, 1804 with the network toast,
     * 32 with the key toast, and any other code appended to the generic error text, so 1005 shows
     * that text followed by 1005. A success with no paths shows the no-result toast.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        loadingDialog.dismissDialog(currentActivity);
        // Clearing first drops the destination and start/end markers along with any earlier route.
        aMap.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                busResultList.setVisibility(View.VISIBLE);
                // Only the first path is drawn on the map, while the adapter receives every path
                // for the list.
                BusPath path = result.getPaths().get(0);
                BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this,
                        aMap, path, result.getStartPos(), result.getTargetPos());
                busRouteOverlay.removeFromMap();
                busRouteOverlay.addToMap();
                busRouteOverlay.zoomToSpan();
                BusRouteAdapter busRouteAdapter = new BusRouteAdapter(currentActivity);
                busRouteAdapter.setBusRouteResult(result);
                busRouteAdapter.setData(result.getPaths());
                busResultList.setAdapter(busRouteAdapter);

            } else {
                ToastUtils.show(R.string.no_result);
            }
        } else if (errorCode == 1804) {
            ToastUtils.show(R.string.error_network);
        } else if (errorCode == 32) {
            ToastUtils.show(R.string.error_key);
        } else {
            ToastUtils.show(getString(R.string.error_other) + errorCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the active tab does nothing; tapping the other one switches mode and searches
        // again from the current position.
        switch (v.getId()) {
            case R.id.ll_bus:
                if (currentMode != BUS_MODE) {
                    switchMode(BUS_MODE);
                    planRouteFromCurrentLocation();
                }
                break;
            case R.id.ll_car:
                if (currentMode != CAR_MODE) {
                    switchMode(CAR_MODE);
                    planRouteFromCurrentLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentData();
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Handles result codes the same way as onBusRouteSearched, but shows the time and fee of the
     * first path in the car panel.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        loadingDialog.dismissDialog(currentActivity);
        aMap.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                driveRouteResult = result;
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                carResultLayout.setVisibility(View.VISIBLE);
                // Distance, duration and taxi cost are each truncated to int before display, so a
                // cost of 35.8 is shown as 35.
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String des = MapCoordinateUtils.formatTime(dur) + "(" + MapCoordinateUtils.formatDistance(dis) + ")";
                driveTimeText.setText(des);
                driveFeeText.setVisibility(View.VISIBLE);
                driveFeeText.setText(String.format(getString(R.string.registrer_map_car_rmb), String.valueOf((int) driveRouteResult.getTaxiCost())));
                // Set again on every successful result, so the detail screen receives the latest
                // path and result.
                carResultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DriveRouteDetailActivity.start(currentActivity, drivePath, driveRouteResult);
                    }
                });


            } else {
                ToastUtils.show(R.string.no_result);
            }
        } else if (errorCode == 1804) {
            ToastUtils.show(R.string.error_network);
        } else if (errorCode == 32) {
            ToastUtils.show(R.string.error_key);
        } else {
            ToastUtils.show(getString(R.string.error_other) + errorCode);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window on each tap. Returning true stops the default click handling
        // from showing the window again.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * No walking search is started here; this only closes the loading dialog.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        loadingDialog.dismissDialog(currentActivity);
    }

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    protected void reload() {
        loadData();
    }
}
