/*
 * Shows one hospital's details and its position on a map, taking the data from either a Hospital
 * or a CheckDepartmentBean passed in the launching intent. onCreate copies address, level, phone
 * and name into string fields and parses the coordinates into marker1. init then wires the map
 * listeners and draws a single marker. For a Hospital whose tag is 1, getHospital chains two
 * requests that resolve a full record into hospital2, which the department button hands to
 * SelectDptActivity. Taps on the phone icon, the map toggle, the route button and the marker lead
 * to a dial prompt, a layout toggle, the route screen and street view.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.ui.activities.map.StreetScapeActivity;
import com.zalvafen.vhealth.ui.activities.map.HospitalNavigationActivity;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.zalvafen.vhealth.ui.activities.map.AroundHospitalRoute;

/**
 * 周边医院信息
 */
public class AroundHospitalDetail extends Activity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    private TextView tvAddr;
    private TextView tvLevel;
    private TextView tvPhone;
    private TextView tvTitle;
    /**
     * Set from the "data" extra; when present it takes precedence over checkDepartment for
     * everything shown.
     */
    private Hospital hospital;
    private View layout_content;
    private ProgressDialog pd;
    /**
     * Set from the "department" extra; supplies the display fields only when hospital is null, but
     * is forwarded to the route screen either way.
     */
    private CheckDepartmentBean checkDepartment;
    private Button btn_selectDept;
    /**
     * Registered in onCreate only while Constant.IS_LOADINGDATA is true, so it can be null in
     * onDestroy.
     */
    private InitDataReceiver receiver;

    /**
     * Full hospital record fetched by getHospital; stays null until the second request returns
     * "0000" with a parsable record.
     */
    private Hospital hospital2;
    private View layout_selectDept;
    private AMap amap;
    /**
     * Kept so toConfirmDial can tell whether a dial prompt is already showing.
     */
    private Dialog dialog;
    private PrefsStore spUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.around_hospital_details);
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance(this);
        hospital = (Hospital) getIntent().getSerializableExtra("data");
        checkDepartment = (CheckDepartmentBean) getIntent().getSerializableExtra("department");
        btnOpenMap = (Button) findViewById(R.id.around_hospital_detail_openmap);
        btnViewRoute = (Button) findViewById(R.id.around_hospital_detail_viewroute);
        btn_selectDept = (Button) findViewById(R.id.btn_selectDept);

        findViewById(R.id.ivPhone).setOnClickListener(this);
        btnOpenMap.setOnClickListener(this);
        btnViewRoute.setOnClickListener(this);
        btn_selectDept.setOnClickListener(this);

        tvWelcome = (TextView) findViewById(R.id.around_hospital_detail_tv_welcom);
        tvAddr = (TextView) findViewById(R.id.around_hospital_detail_addr);
        tvLevel = (TextView) findViewById(R.id.around_hospital_detail_level);
        tvPhone = (TextView) findViewById(R.id.around_hospital_detail_phone);
        tvTitle = (TextView) findViewById(R.id.tvtitle);
        layout_content = findViewById(R.id.layout_content);
        layout_selectDept = findViewById(R.id.layout_selectDept);

        String userName = "userName";
        tvWelcome.setText(userName);

        // The hospital extra wins when both extras are present; with neither, the text fields keep
        // their empty-string defaults and no marker is made.
        if (hospital != null) {
            hosAddress = hospital.getAddress();
            hosLevel = hospital.getLevel();
            hosTelephone = hospital.getTelephone();
            hosName = hospital.getHospitalName();

            // Coordinates arrive as strings; a null, empty or non-numeric one stays null.
            longitude = HospitalNavigationActivity.parseCoordinate(hospital.getLongitude());
            latitude = HospitalNavigationActivity.parseCoordinate(hospital.getLatitude());

            // Only tag 1 takes the department selection path. The tag must be an integer string,
            // because parseInt throws on anything else.
            if (Integer.parseInt(hospital.getTag()) != 1) {
                layout_selectDept.setVisibility(View.GONE);
            } else {
                // The selection layout stays as inflated until getHospital's second reply decides
                // whether to show the button.
                getHospital(hospital);
            }

        } else if (checkDepartment != null) {
            // A department record carries no level, so hosLevel stays empty in this branch.
            hosAddress = checkDepartment.getAddress();
            hosTelephone = checkDepartment.getTel();
            hosName = checkDepartment.getHospitalName();

            // pointX is read as the longitude and pointY as the latitude.
            longitude = HospitalNavigationActivity.parseCoordinate(checkDepartment.getPointX());
            latitude = HospitalNavigationActivity.parseCoordinate(checkDepartment.getPointY());
        }
        tvAddr.setText(hosAddress);
        tvLevel.setText(hosLevel);
        MethodUtil.processTitle(hosName, this);
        // With a blank or missing number, both phone rows are hidden instead of showing an empty
        // value.
        if (null != hosTelephone && hosTelephone.trim().length() > 0) {
            tvPhone.setText(hosTelephone);
        } else {
            findViewById(R.id.layout1).setVisibility(View.GONE);
            findViewById(R.id.layout2).setVisibility(View.GONE);
        }
        // Listens for the "allDataOk" broadcast only while global data loading is flagged as in
        // progress.
        if (Constant.IS_LOADINGDATA) {
            // 动态注册广播
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("allDataOk");
            receiver = new InitDataReceiver();
            registerReceiver(receiver, mIntentFilter);
        }
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);//此方法必须重写  
        // marker1 must be set before init(), because drawMarkers and onMapLoaded both read it.
        // LatLng takes latitude first. Without both coordinates it stays null and no marker is
        // placed.
        if (latitude != null && longitude != null) {
            marker1 = new LatLng(latitude, longitude);
        }
        init();
    }

    /**
     * Sets the map up once: after amap is obtained, later calls do nothing. Camera moves wait for
     * onMapLoaded, but the marker is added straight away.
     */
    private void init() {
        if (amap == null) {
            amap = mMapView.getMap();
            amap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    if (marker1 != null) {
                        amap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                    }
                    // The zoom is applied even without a marker, so the map then shows its default
                    // centre at level 14.
                    amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });
            // This activity handles marker taps (street view) and supplies both info-window views.
            amap.setOnMarkerClickListener(this);
            amap.setInfoWindowAdapter(this);
            if (marker1 != null) {
                drawMarkers();
            }
        }

    }

    /**
     * Builds a new dialog only when none is showing, so repeated taps don't stack prompts;
     * confirming calls toDial and cancelling does nothing.
     */
    private void toConfirmDial(Context context, final String phone) {
        if ((dialog == null) || (!dialog.isShowing())) {
            dialog = UIFactory.createAlertDialog("是否拨打电话:" + phone + "?",
                    context, new UIFactory.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            toDial(phone);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs each lifecycle callback forwarded; here it is released together with
        // the activity.
        mMapView.onDestroy();
        // Unregistering a receiver that was never registered throws, so this runs only when
        // onCreate created one.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Resolves the hospital's cid, read from getHospNotice, to a hospital id, then fetches the
     * full record by that id. The second request is sent only when the first returns resultCode
     * "0000". An empty cid sends nothing and leaves the selection layout unchanged.
     */
    private void getHospital(final Hospital hospital) {
        String url = "https://203.0.113.10:8020/health//hospital/queryHospitalIdByCid.do";
        Map<String, String> map = new HashMap<String, String>();
        String cId = hospital.getHospNotice();
        if (!MethodUtil.isStringEmpty(cId)) {
            map.put("cid", cId);
            new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    // Casting null is allowed in Java, so the null check that follows still
                    // catches a failed request.
                    JSONObject jo = (JSONObject) obj;
                    if (obj != null) {
                        if ("0000".equals(jo.optString("resultCode"))) {
                            // optInt yields 0 when "response" is missing or not a number, and that
                            // 0 is still sent as the hospitalId.
                            final int id = jo.optInt("response");

                            String url = "https://203.0.113.10:8020/health//hospital/queryHospital.do";
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("hospitalId", String.valueOf(id));
                            new HttpUtil(AroundHospitalDetail.this, map, url, false, new HttpUtil.CallBack() {
                                @Override
                                public void returnObj(Object obj) {
                                    JSONObject jo = (JSONObject) obj;
                                    if (obj != null) {
                                        if ("0000".equals(jo.optString("resultCode"))) {
                                            // Only a "0000" reply with a record that parses
                                            // reveals the button and its layout. Any other code,
                                            // or a null reply here, changes nothing and shows no
                                            // message.
                                            hospital2 = JsonUtil.getInstance().jsonToHospital(jo.optJSONObject("response"), null);
                                            if (null != hospital2) {
                                                btn_selectDept.setEnabled(true);
                                                btn_selectDept.setVisibility(View.VISIBLE);
                                                layout_selectDept.setVisibility(View.VISIBLE);
                                            } else {
                                                btn_selectDept.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }).execute();
                        } else {
                            // The first request was answered, but without "0000", so no matching
                            // hospital exists.
                            MethodUtil.toast(getApplicationContext(), "未找到匹配医院!");
                        }
                    } else {
                        // A null reply from the first request is reported as a network error.
                        MethodUtil.toast(getApplicationContext(), getString(R.string.net_error));
                    }
                }

            }).execute();

        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {

            case R.id.ivPhone:
                toConfirmDial(this, hosTelephone);
                break;
            case R.id.btn_selectDept:
                // The chosen hospital is stored in a newly cached Register and also sent as the
                // "hospital" extra.
                Register register = new Register();
                register.setHospital(hospital2);
                MyCacheUtil.setRegister(register);
                it = new Intent(getApplicationContext(), SelectDptActivity.class);
                it.putExtra("hospital", hospital2);
                startActivity(it);
                break;
            case R.id.around_hospital_detail_openmap:
                // Toggles layout_content and swaps the button label and background to match the
                // new state.
                if (layout_content.getVisibility() == View.VISIBLE) {
                    layout_content.setVisibility(View.GONE);
                    btnOpenMap.setText("收起地图");
                    btnOpenMap.setBackgroundResource(R.drawable.map_close_selector);
                } else {
                    layout_content.setVisibility(View.VISIBLE);
                    btnOpenMap.setText("展开地图");
                    btnOpenMap.setBackgroundResource(R.drawable.map_open_selector);

                }
                break;

            case R.id.around_hospital_detail_viewroute:
                // Without both coordinates there is nothing to route to, so a location-error toast
                // is shown instead.
                if (marker1 == null) {
                    MethodUtil.toast(this, "该医院定位信息有误!");
                    break;
                }
                Intent it1 = new Intent(this, AroundHospitalRoute.class);
                // Both extras are forwarded as received, so the route screen works from the same
                // source as this one.
                it1.putExtra("data", hospital);
                it1.putExtra("department", checkDepartment);
                startActivity(it1);
                break;
        }
    }

    private void toDial(String phone) {
        // ACTION_CALL places the call directly, without first opening the dialer, and requires the
        // CALL_PHONE permission.
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(it);
    }

    private TextView tvWelcome;
    private Button btnOpenMap;
    private Button btnViewRoute;
    private MapView mMapView;
    /**
     * These empty defaults stay in place when neither extra is supplied.
     */
    private String hosTelephone = "";
    private String hosAddress = "";
    private String hosLevel = "";
    private String hosName = "";

    /**
     * InitDataReceiver acts only while this is true and clears it after a successful broadcast.
     */
    private boolean isSelect;

    /**
     * Null until parsed from an extra; both must be non-null for marker1, the route button and
     * street view.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Opens street view only when both coordinates exceed 10. For example, latitude 31.2 with
     * longitude 121.5 passes, while 0 and 0 get the location-error toast.
     */
    private void toStreetView() {
        if (latitude != null && longitude != null) {
            double x = -1, y = -1;
            try {
                x = latitude;
                y = longitude;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (x > 10 && y > 10) {
                // Street view takes the longitude first; the hospital passed only names the marker.
                Hospital named = new Hospital();
                named.setHospitalName(hosName);
                StreetScapeActivity.launch(this, y, x, named);
            } else {
                MethodUtil.toast(this, "该医院定位信息有误!");
            }
        } else {
            MethodUtil.toast(this, "该医院定位信息有误!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        //解锁手势密码
        if (spUtil.getBoolean("is_lockpattern", false)) {
            if (spUtil.getBoolean("is_presshome", false)) {
                Intent in = new Intent(this, CheckLockPatternActivity.class);
                // The home-key flag is cleared before the pattern check starts, so coming back
                // from that check doesn't trigger it again.
                spUtil.putBoolean("is_presshome", false);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its state into the same bundle that onCreate later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Dismisses pd on any matching broadcast. When isSelect is set and the broadcast is
     * "allDataOk" with result "0000", it caches a new Register holding hospital2, clears isSelect
     * and closes this screen.
     */
    private class InitDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("broadcastresultCode");
            String action = intent.getAction();
            if ((null != pd) && pd.isShowing()) {
                pd.dismiss();
            }
            if (isSelect) {
                if ("0000".equals(result) && "allDataOk".equals(action)) {
                    MyCacheUtil.setRegister(new Register());
                    MyCacheUtil.getRegister().setHospital(hospital2);
                    isSelect = false;
                    AroundHospitalDetail.this.finish();
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        toStreetView();
        // Returning false leaves the map's default marker-tap handling in place after street view
        // is launched.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * Shows the title in red at size 15 and the snippet in green at size 20, and writes an empty
     * string when either is null. drawMarkers sets only a title, so the snippet stays empty for
     * this screen's marker.
     */
    public void render(Marker marker, View view) {
        // 设置所在地标题
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            // 设置标题字体颜色
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(15);

            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }

        // 设置所在地摘要信息
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            // 设置摘要信息字体颜色
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(20);
            snippetUi.setText(snippetText);

        } else {
            snippetUi.setText("");
        }

    }

    /**
     * The hospital's position, built in onCreate before init and read by drawMarkers, onMapLoaded
     * and the route button.
     */
    LatLng marker1;

    /**
     * 往地图上添加marker
     */
    public void drawMarkers() {
        // Needs amap and a non-null marker1, which is the only case in which init calls it. The
        // info window opens at once and shows hosName through render.
        Marker marker = amap.addMarker(new MarkerOptions()
                .position(marker1)
                .title(hosName)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ico_cam)));
        marker.showInfoWindow();
    }

}
