/*
 * Shows one hospital's address, level, phone and position on a 2D AMap. The data comes from a
 * Hospital extra or, failing that, from a CheckDepartmentBean extra. onCreate fills the text
 * views, builds marker1 from the parsed coordinates and then calls init, which sets up the map and
 * draws the marker. Tapping the marker opens street view, the route button opens
 * AroundHospitalRoute, the phone icon asks before calling, and select-department stores a Register
 * and opens SelectDptActivity. The MapView lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package com.zalvafen.vhealth.ui.activities.map;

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
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.activities.CheckLockPatternActivity;
import com.zalvafen.vhealth.ui.activities.SelectDptActivity;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ActivityUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;

/**
 * 医院详情
 * 增加进入 手势密码
 */
public class AroundHospitalDetail extends SuperActivity implements View.OnClickListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter {
    private Hospital hospital;// 医院
    private Hospital hospital2; //科室医院
    private TextView tvTitle;// 医院名称
    private TextView tvWelcome;
    private TextView tvAddr;
    private TextView tvLevel;
    private TextView tvPhone;
    private ProgressDialog pd;
    private Button btnOpenMap;
    private View layout_content;
    private View layout_selectDept;
    private Button btnViewRoute, btn_selectDept;
    /**
     * These default to empty strings, so the text views show nothing when neither extra supplies a
     * value; hosLevel is only filled from a Hospital.
     */
    private String hosTelephone = "";
    private String hosAddress = "";
    private String hosLevel = "";
    private String hosName = "";
    /**
     * These stay null when neither extra is present; marker1 and the street-view check both test
     * them for null.
     */
    private Double longitude;
    private Double latitude;
    private MapView mMapView;
    private InitDataReceiver receiver;
    /**
     * The hospital's map position, built in onCreate only when both coordinates exist; the marker,
     * camera and route steps all check it for null.
     */
    LatLng marker1;
    private AMap aMap;
    /**
     * Must be true before the data receiver stores a Register and finishes the screen.
     */
    private boolean isSelect;
    private PrefsStore spUtil;
    private Dialog dialog;
    private CheckDepartmentBean checkDepartment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spUtil = PrefsStore.getInstance();
        hospital = (Hospital) getIntent().getSerializableExtra("data");
        // hospital2 is the same object as hospital, and it is what select-department and the
        // receiver put into the Register.
        hospital2 = hospital;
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
        if (hospital != null) {

            hosAddress = hospital.getAddress();
            hosLevel = hospital.getLevel();
            hosTelephone = hospital.getTelephone();
            hosName = hospital.getHospitalName();
            longitude = HospitalNavigationActivity.parseCoordinate(hospital.getLongitude());
            latitude = HospitalNavigationActivity.parseCoordinate(hospital.getLatitude());
            // A Hospital tagged "1" hides the select-department area; the department path never
            // hides it.
            if ("1".equals(hospital.getTag())) {
                layout_selectDept.setVisibility(View.GONE);
            }
        } else if (checkDepartment != null) {//体检 预约挂号使用   通过checkDepartmentBean 传递值
            hosAddress = checkDepartment.getAddress();
            hosTelephone = checkDepartment.getTel();
            hosName = checkDepartment.getHospitalName();
            // pointX is read as the longitude and pointY as the latitude.
            longitude = HospitalNavigationActivity.parseCoordinate(checkDepartment.getPointX());
            latitude = HospitalNavigationActivity.parseCoordinate(checkDepartment.getPointY());
        }

        tvAddr.setText(hosAddress);
        tvLevel.setText(hosLevel);
        ActivityUtils.processTitle(hosName, this);
        // A null or blank phone hides both phone rows instead of showing an empty number.
        if (hosTelephone == null || hosTelephone.trim().length() <= 0) {
            findViewById(R.id.layout1).setVisibility(View.GONE);
            findViewById(R.id.layout2).setVisibility(View.GONE);
        } else {
            tvPhone.setText(hosTelephone);
        }

        // The receiver is only registered while the loading flag is set, which is why onDestroy
        // unregisters it only when it is non-null.
        if (com.zalvafen.vhealth.config.Constant.IS_LOADINGDATA) {
            // 注册广播，并显示数据loading
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("allDataOk");
            receiver = new InitDataReceiver();
            registerReceiver(receiver, mIntentFilter);
        }

        // 加载医院的定位
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // marker1 must be set before init, since drawMarkers and the map-loaded callback both use
        // it. Without both coordinates it stays null and no marker is placed.
        if (latitude != null && longitude != null) {
            marker1 = new LatLng(latitude, longitude);
        }
        init();
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.around_hospital_details;
    }

    @Override
    public void initBody() {

    }

    private void init() {
        // The null check means the listeners are set and the marker is drawn only once, even if
        // init runs again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    // Centres on the hospital when there is a marker, then zooms to level 14
                    // either way.
                    if (marker1 != null) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                    }
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            });
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            if (marker1 != null) {
                drawMarkers();
            }
        }
    }

    private void toConfirmDial(Context context, final String phone) {
        // A new dialog is only built when none is showing, so repeated taps on the phone icon do
        // not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = UIFactory.createAlertDialog("是否拨打电话:" + phone + "?", context, new UIFactory.DialogCallback() {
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
        // The MapView is destroyed together with the activity.
        mMapView.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectDept://跳转到选择科室界面
                Register register = new Register();
                // The Register stored in MyCacheUtil carries the same hospital that
                // SelectDptActivity is started with.
                register.setHospital(hospital2);
                MyCacheUtil.setRegister(register);
                SelectDptActivity.startActivity(mContext, hospital2);
                break;
            case R.id.ivPhone:
                toConfirmDial(this, hosTelephone);
                break;
            case R.id.around_hospital_detail_openmap:

                // Toggles the content area; the button text and background switch each time to
                // match the new state.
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
                // Without a marker, an error toast is shown and the route screen is not opened.
                if (marker1 == null) {
                    ToastUtils.showShortToast("该医院定位信息有误!");
                    break;
                }
                Intent it = new Intent(this, AroundHospitalRoute.class);
                // Both extras are passed; whichever one this screen did not receive is null.
                it.putExtra("data", hospital);
                it.putExtra("department", checkDepartment);
                startActivity(it);
            default:
                break;
        }
    }

    private void toDial(String phone) {
        // ACTION_CALL places the call straight away, which is why toConfirmDial asks first.
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(it);
    }

    private void toStreetView() {
        if (latitude == null || longitude == null) {
            ToastUtils.showShortToast("该医院定位信息有误!");
            return;
        }
        double x = -1;
        double y = -1;
        try {
            x = latitude.doubleValue();//latitude
            y = longitude.doubleValue();// longitude
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Both values must be above 10. For example, a latitude of 30.5 and a longitude of 114.3
        // pass, while a latitude of 0 shows the error toast.
        if (x != -1 && y != -1 && x > 10 && y > 10) {
            // x holds the latitude and y the longitude; launch takes the longitude first.
            StreetScapeActivity.launch(this, y, x, hospital);
        } else {
            ToastUtils.showShortToast("该医院定位信息有误!");
        }
    }

    private class InitDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("broadcastresultCode");
            String action = intent.getAction();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Any progress dialog that is showing is dismissed whatever the broadcast carries. The
            // screen only finishes when isSelect is set, the result code equals "0000" and the
            // action is "allDataOk".
            if (isSelect && "0000".equals(result) && "allDataOk".equals(action)) {
                MyCacheUtil.setRegister(new Register());
                MyCacheUtil.getRegister().setHospital(hospital2);
                isSelect = false;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {// 重新运行时触发手势
        super.onResume();
        mMapView.onResume();
        //必须加上这一段，进行手势密码解锁检测
        if (spUtil.getBoolean("is_lockpattern", false)
                && spUtil.getBoolean("is_presshome", false)) {
            Intent in = new Intent(this, CheckLockPatternActivity.class);
            // is_presshome is cleared before the check starts, so returning from
            // CheckLockPatternActivity into onResume does not open the check a second time.
            spUtil.putBoolean("is_presshome", false);
            startActivity(in);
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
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        toStreetView();
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }


    /**
     * Titles are drawn red at size 15 and snippets green at size 20; a null title or snippet
     * clears that text view instead. drawMarkers sets no snippet, so the snippet view stays empty
     * for the hospital marker.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
            titleUi.setTextSize(15);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);
            snippetUi.setTextSize(20);

            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }

    }

    /**
     * 绘制医院定位
     */
    public void drawMarkers() {

        // The marker carries hosName as its title, and showInfoWindow opens its info window at
        // once without waiting for a tap.
        Marker marker = aMap.addMarker(new MarkerOptions().position(marker1).title(hosName).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.ico_cam)));
        marker.showInfoWindow();

    }
}
