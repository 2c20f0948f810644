/*
 * Shows where a hospital or a check department is, with its address, phone and an AMap marker, and
 * lets the user call it, open a route screen or open street view. onCreate runs readIntentData,
 * which copies one extra into the shared fields address, phone, hospitalName, longitude and
 * latitude. It then runs initViews, which fills the views and builds hospitalLatLng and the map
 * from those fields. The activity itself is the map's marker-click listener and info-window
 * adapter, and the MapView gets the activity's onResume, onPause, onSaveInstanceState and
 * onDestroy calls. The route button and street view each need a parsed location and show an error
 * toast otherwise.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.MarqueeView;

/**
 * Registers itself as the click listener for the phone, open-map and route views, and as the map's
 * marker-click listener and info-window adapter.
 */
public class HospitalNavigationActivity extends BaseContentActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {


    /**
     * Extra key for a Hospital; HospitalRouteActivity uses the same string for the same object.
     */
    private static final String DATA_HOSPITAL = "DATA_HOSPITAL";

    /**
     * Extra key for a CheckDepartmentBean, used only when no Hospital extra is present.
     */
    private static final String DATA_CHECK_DEPARTMENT = "DATA_CHECK_DEPARTMENT";

    private String address;

    private String phone;

    private String hospitalName;

    /**
     * Boxed so that null can mean the coordinate was missing or unparsable; both initViews and
     * openStreetScape check for null before unboxing.
     */
    private Double longitude;

    private Double latitude;

    /**
     * Its label and background flip each time contentLayout is shown or hidden.
     */
    private Button openMapButton;

    private View contentLayout;

    /**
     * Kept so showCallDialog can tell whether a dialog is already on screen.
     */
    private Dialog callDialog;

    /**
     * Null until initMap first runs; the null check there makes map setup happen once.
     */
    private AMap aMap;

    private MapView mapView;

    private Hospital hospital;

    /**
     * Null when launched with a Hospital; it is passed on unchanged to HospitalRouteActivity.
     */
    private CheckDepartmentBean checkDepartment;

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_navigation;
    }

    @Override
    public void setupViews() {

    }

    /**
     * Puts only the Hospital extra, so readIntentData takes its hospital branch and
     * checkDepartment stays null.
     */
    public static void launchWithHospital(@NonNull Activity activity, @NonNull Hospital hospital) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_HOSPITAL, hospital);
        ActivityNavigator.startActivity(activity, HospitalNavigationActivity.class, bundle);
    }

    /**
     * Puts only the department extra; readIntentData then takes the address, phone, name and
     * pointX/pointY from the department.
     */
    public static void launchWithCheckDepartment(@NonNull Activity activity, @NonNull CheckDepartmentBean department) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_CHECK_DEPARTMENT, department);
        ActivityNavigator.startActivity(activity, HospitalNavigationActivity.class, bundle);
    }


    /**
     * Builds a new dialog only when none exists yet or the last one is no longer showing, so
     * repeated taps on the phone icon do not stack dialogs. The message is the register_phone text
     * followed by the number and a question mark. Confirming passes the same number to callPhone,
     * and cancelling does nothing.
     */
    private void showCallDialog(Context context, final String phone) {
        if (callDialog == null || !callDialog.isShowing()) {
            String dialogString = getString(R.string.register_phone) + phone + "?";
            callDialog = ConfirmDialog2.create(dialogString, context,
                    new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            callPhone(phone);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            callDialog.show();
        }
    }

    /**
     * readIntentData must run first. latitude and longitude are unboxed into hospitalLatLng here
     * when both are present; otherwise no marker is placed.
     */
    private void initViews(Bundle savedInstanceState) {
        ((MarqueeView) findView(R.id.tv_hospital_address)).setText(address);

        // getTitleText returns null, so the title is set here from the name read out of the extra.
        setTitleText(hospitalName);
        bindClick(R.id.iv_hospital_phone, this);
        // A null or empty phone hides the whole phone row instead of showing blank text.
        if (!TextUtils.isEmpty(phone)) {
            ((TextView) findView(R.id.tv_hospital_phone)).setText(phone);
        } else {
            findView(R.id.ll_hospital_phone).setVisibility(View.GONE);
        }
        // bindClick returns the bound view, which is kept so onClick can change its text and
        // background.
        openMapButton = (Button) bindClick(R.id.btn_open_map, this);
        contentLayout = findView(R.id.ll_hospital_content);
        bindClick(R.id.btn_route, this);

        mapView = (MapView) findView(R.id.map);
        // The MapView must receive onCreate with the saved state before initMap asks it for its
        // map.
        mapView.onCreate(savedInstanceState);
        if (latitude != null && longitude != null) {
            hospitalLatLng = new LatLng(latitude, longitude);
        }
        // initMap runs after hospitalLatLng is set because it places the marker only when that
        // value is non-null.
        initMap();
    }

    /**
     * ACTION_CALL starts the call directly instead of opening the dialer, and Android allows that
     * only when the app holds the CALL_PHONE permission.
     */
    private void callPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hospital_phone:
                showCallDialog(this, phone);
                break;
            // If the content panel is visible, it is hidden and the button switches to the
            // close-map text and selector. Otherwise the panel is shown again with the open-map
            // text and selector.
            case R.id.btn_open_map:
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    openMapButton.setText(R.string.register_close_map);
                    openMapButton.setBackgroundResource(R.drawable.map_close_selector);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    openMapButton.setText(R.string.register_open_map);
                    openMapButton.setBackgroundResource(R.drawable.map_open_selector);
                }
                break;
            case R.id.btn_route:
                // hospitalLatLng is non-null only when both coordinates parsed, so a missing or
                // bad coordinate shows the location error instead of opening the route screen.
                if (hospitalLatLng == null) {
                    ToastUtils.show(R.string.register_hospital_location_error);
                } else {
                    // Both objects are forwarded as they are; when the screen was started through
                    // either launcher, one of them is null, and the route screen prefers the
                    // Hospital just as readIntentData does.
                    HospitalRouteActivity.launch(currentActivity, hospital, checkDepartment);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews reads the fields filled here, so running it first would show
        // empty text and place no marker.
        readIntentData();
        initViews(savedInstanceState);
    }

    /**
     * Package-private and null unless both coordinates parsed; read by initMap, the map-loaded
     * listener, addHospitalMarker and the route button.
     */
    LatLng hospitalLatLng;

    /**
     * Hospital wins when both extras are present. A null, empty or non-numeric coordinate string
     * leaves that coordinate null. For a department, pointX becomes longitude and pointY latitude.
     */
    private void readIntentData() {
        // Both launchers always attach a bundle, so the extras are present when the screen is
        // started through them.
        Bundle bundle = getIntent().getExtras();
        hospital = (Hospital) bundle.getSerializable(DATA_HOSPITAL);
        checkDepartment = (CheckDepartmentBean) bundle.getSerializable(DATA_CHECK_DEPARTMENT);
        if (hospital != null) {
            address = hospital.getAddress();
            phone = hospital.getTelephone();
            hospitalName = hospital.getHospitalName();
            longitude = parseCoordinate(hospital.getLongitude());
            latitude = parseCoordinate(hospital.getLatitude());
        } else if (checkDepartment != null) {
            address = checkDepartment.getAddress();
            phone = checkDepartment.getTel();
            hospitalName = checkDepartment.getHospitalName();
            longitude = parseCoordinate(checkDepartment.getPointX());
            latitude = parseCoordinate(checkDepartment.getPointY());
        }
    }

    /** The coordinate as a number, or null when it is empty or no number. */
    public static Double parseCoordinate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Double.parseDouble trims surrounding whitespace, so " 113.26 " gives 113.26, while
            // "abc" throws and becomes null; "NaN" parses to NaN rather than null.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private void initMap() {
        // Guarded so the listeners and the marker are added only on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                // Runs once the map has loaded. It centers on the hospital when its location is
                // known and zooms to level 14 either way, so without a location only the zoom
                // changes.
                @Override
                public void onMapLoaded() {
                    if (hospitalLatLng != null) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(hospitalLatLng));
                    }
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            if (hospitalLatLng != null) {
                // addHospitalMarker needs hospitalLatLng, so it is called only when that is set.
                addHospitalMarker();
            }
        }
    }

    /**
     * Precondition: aMap and hospitalLatLng are set. showInfoWindow opens the window at once, with
     * the hospital name as the red title; no snippet is set, so the snippet line stays empty.
     */
    public void addHospitalMarker() {
        aMap.addMarker(new MarkerOptions().
                position(hospitalLatLng)
                .title(hospitalName)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_cam))).showInfoWindow();
    }


    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView gets each lifecycle call the activity receives, here and in onPause,
        // onResume and onSaveInstanceState below.
        mapView.onDestroy();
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


    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker handling in place after street view is
        // requested.
        openStreetScape();
        return false;
    }

    private void openStreetScape(){
        // A missing or unparsable coordinate goes straight to the error toast.
        if (latitude != null && longitude != null) {
            double x = -1;
            double y = -1;
            try {
                y = latitude;
                x = longitude;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Both values must exceed 10: latitude 23.1 with longitude 113.3 opens street view,
            // while a 0, a negative value or 5.5 in either one shows the location error.
            if (y > 10 && x > 10) {
                // the street view expects latitude first, then longitude
                StreetScapeActivity.launch(currentActivity,y,x,hospital);
            } else {
                ToastUtils.show(R.string.register_hospital_location_error);
            }
        } else {
            ToastUtils.show(R.string.register_hospital_location_error);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both adapter methods inflate the same layout and fill it through fillInfoWindow, so the
        // window and its contents look the same.
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        fillInfoWindow(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Fills the title and snippet TextViews of the inflated layout. A title is shown in red at
     * size 15 and a snippet in green at size 20, and a null value leaves its view with empty text.
     * Each span covers the whole string, from 0 to its length.
     */
    public void fillInfoWindow(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            SpannableString tittleText = new SpannableString(title);
            tittleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    tittleText.length(), 0);
            titleUi.setTextSize(15);
            titleUi.setText(tittleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(20);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
    }

    @Override
    protected void reload() {
       loadData();
    }
}
