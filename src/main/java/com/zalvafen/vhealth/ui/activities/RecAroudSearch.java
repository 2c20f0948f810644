/*
 * Shows hospitals or pharmacies found within 2000 metres of the device as a distance-sorted list
 * or as map markers, and the right button switches between the two views. onCreate reads the
 * stored location, sets up the map and picks the search type from the intent and the saved
 * province, then getHospitals starts an asynchronous PoiSearch. onPoiSearched turns the returned
 * PoiItems into Hospital objects (changeToMyHos), and refreshMapAndList merges them into the
 * shared hospitals list, sorts it, feeds the adapter and draws markers after a delay. Orientation
 * sensor events drive rorate, which spins the compass icon in every list row created so far. init
 * must run before getHospitals, because the search code uses aMap.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.widget.LdryQueryAdapter;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocationListenerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own marker click listener, info window adapter and POI search listener, so map and
 * search callbacks all arrive on this instance.
 */
public class RecAroudSearch extends Activity implements AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener {

    private static final float mLocationUpdateMinDistance = 10.0F;
    private static final long mLocationUpdateMinTime = 1000L;
    private ListView listView;
    private AMap aMap;
    private MapView mMapView;
    private Button btn_right;

    /**
     * Search type: 0 for hospitals, 1 or 11 for pharmacies, and forced to 10 in onCreate when
     * isWaiSheng is set; it is mirrored into Constant.curType.
     */
    private int type = -1;
    private String url;
    /**
     * 1 shows the list layout and 0 shows the map layout; the right button flips it and changeMode
     * applies it.
     */
    private int mode = 1;
    private TextView title_tv_name;
    private SensorManager sensormanager;
    private View btn_to_mypoint;
    /**
     * The starting values 1000 and 1000 make the first sensor event always pass the throttle in
     * MySensor. Current time minus 1000 ms is far above 200, and an azimuth of 0–360 is always
     * more than 2 from 1000.
     */
    private long lastRefresh = 1000;
    private float last2D = 1000;
    private MySensor mysensorlistenner = new MySensor();
    /**
     * Holds every row holder the adapter has inflated, so rorate can reach each compass view.
     * Recycled rows are not added again, and Holder uses identity equality.
     */
    private Set<Holder> views = new HashSet<RecAroudSearch.Holder>();
    private ProgressDialog progDialog = null;// 搜索时进度条
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;// POI搜索
    private PoiOverlay poiOverlay;// poi图层
    private List<PoiItem> poiItems;// poi数据
    private Double geoLat;
    private Double geoLng;
    /**
     * Latitude at index 0 and longitude at index 1, or null when no location is stored; several
     * clicks and drawMyPoint return early on null.
     */
    private double[] cuLocation;
    private Marker detailMarker; // 显示Marker的详情
    /**
     * True when the saved admin_area preference is non-empty and does not contain "广东".
     */
    private boolean isWaiSheng; // 是否非广东省
    /**
     * Text passed to PoiSearch.Query; toSetSearchType switches it between "医院" and "药店".
     */
    String deepType = "医院";
    private PoiSearch.Query query;
    private float DegressQuondam = 0; // 上次旋转角度
    /**
     * Accumulates results across searches; toSetSearchType sets it to null so the next search
     * starts a fresh list instead of appending.
     */
    List<Hospital> hospitals = null;
    private AroundHospitalAdapter adapter;
    private PrefsStore spUtil;
    private int count = 0;
    Handler handler = new Handler();

    public RecAroudSearch() {
    }

    /**
     * Animates each compass from its last end angle, shifted by the MethodUtil.gps2d value for
     * this device and the row, to -degree. Example: stored tag -30, gps2d 45, degree 90 gives an
     * animation from 15 to -90, and -90 is stored in the tag.
     */
    public void rorate(float degree) {
        for (Holder h : views) {
            // Rows whose Holder still has the -1 defaults, or any non-positive coordinate, are
            // skipped.
            if (h.lat <= 0 || h.longi <= 0)
                continue;
            double gps2d = MethodUtil.gps2d(geoLat, geoLng, h.lat, h.longi);
            Object tag2 = h.compass.getTag();
            Float predegree = (tag2 == null) ? (float) gps2d
                    : (Float) tag2 + (float) gps2d;
            RotateAnimation animation = new RotateAnimation(predegree,
                    -degree, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            predegree = -degree;
            h.compass.setTag(predegree);
            h.compass.startAnimation(animation);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Only the first call does the setup, so repeated calls do not stack listeners or extra
        // location markers.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // point is assigned in onCreate before init runs, so the load callback always
                    // has a target; it centres there and zooms to level 14.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));// 缩放至14
                }
            });
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            drawMyPoint();
        }
    }

    /**
     * Centre of the 2000 m search bound; both branches of onCreate set it.
     */
    private LatLonPoint lp;
    /**
     * Camera target used when the map finishes loading.
     */
    private LatLng point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spUtil = PrefsStore.getInstance(this);
        setContentView(R.layout.around_hospital);
        AppManager.getInstance().addActivity4(this);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The MapView lifecycle must be forwarded here and in onResume, onPause, onDestroy and
        // onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        cuLocation = MethodUtil.getCuLocation(this);
        if (cuLocation != null) {
            point = new LatLng(cuLocation[0], cuLocation[1]);
            geoLat = cuLocation[0];
            geoLng = cuLocation[1];
            lp = new LatLonPoint(cuLocation[0], cuLocation[1]);
        } else {
            // Fixed fallback position used when no location is stored; geoLat and geoLng stay null
            // in this case.
            point = new LatLng(23.125438, 113.289820);
            lp = new LatLonPoint(23.125438, 113.289820);
        }

        // init must come before getHospitals at the end of onCreate, because getHospitals calls
        // aMap.setOnMapClickListener.
        init();
        btn_right = (Button) findViewById(R.id.btn_right);
        title_tv_name = (TextView) findViewById(R.id.tvtitle);
        listView = (ListView) findViewById(R.id.around_hospital_mode_listview);
        layout_list = findViewById(R.id.layout_list);
        layout_map = findViewById(R.id.layout_map);
        layout_tag = findViewById(R.id.layout_tag);
        btn_to_mypoint = findViewById(R.id.btn_to_mypoint);
        sensormanager = (SensorManager) getSystemService(SENSOR_SERVICE);

        btn_right.setOnClickListener(new View.OnClickListener() {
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
        btn_to_mypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored location the button does nothing.
                if (cuLocation == null) {
                    return;
                }
                LatLng geoPoint = new LatLng(cuLocation[0], cuLocation[1]);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(geoPoint));
            }
        });
        title_tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismisses a showing popup, then shows it again anchored under the title; any
                    // exception is reported as a toast.
                    if (m_popupWindow.isShowing()) {
                        m_popupWindow.dismiss();
                    }
                    m_popupWindow.showAsDropDown(v);
                } catch (Exception e) {
                    MethodUtil.toast(RecAroudSearch.this, e.getMessage());
                }
            }
        });
        // The "type" extra defaults to 0 when absent.
        type = getIntent().getIntExtra("type", 0);

        String proName = spUtil.getString("admin_area", "");

        // 省份为空或为广东时不视为外省
        if (proName.length() == 0 || proName.indexOf("广东") >= 0) {
            isWaiSheng = false;
        } else {
            isWaiSheng = true;
        }
        // Type 10 overrides the intent extra and matches neither title branch below, so the title
        // is not set here and deepType stays "医院".
        if (isWaiSheng) {
            type = 10;
        }
        Constant.curType = type;
        if (type == 0) {
            MethodUtil.processTitle("周边医院", this);
        } else if (type == 1 || type == 11) {
            MethodUtil.processTitle("周边药店", this);
            deepType = "药店";
            layout_tag.setVisibility(View.GONE);
        }
        // The popup must exist before the title is tapped. changeMode then applies the initial
        // mode 1, which is the list view.
        initPopup();
        changeMode();
        getHospitals(type);
    }

    /**
     * index is the popup row position: 0 searches for hospitals and shows the tag layout, 1
     * searches for pharmacies and hides it.
     */
    private void toSetSearchType(int index) {
        if (index == 0) {
            title_tv_name.setText("周边医院");
            type = 0;
            deepType = "医院";
            layout_tag.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            title_tv_name.setText("周边药店");
            deepType = "药店";
            type = 1;
            layout_tag.setVisibility(View.GONE);
        }
        Constant.curType = type;
        // Clearing the list makes refreshMapAndList build a new one, so the new category replaces
        // the old rows.
        hospitals = null;
        getHospitals(type);
    }

    private ListView droplistview;
    private View layout_list;// 医院列表布局
    private View layout_map;// 地图布局

    private View layout_tag;
    private PopupWindow m_popupWindow;
    View contentView;

    private void initPopup() {
        // 加载弹出菜单布局
        contentView = LayoutInflater.from(this).inflate(R.layout.popupmenu_search,
                null, true);
        // 创建PopupWindow实例，宽高自适应内容
        m_popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 下面两句解决点击空白处无法消失popupwindow的问题 ；
        m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_popupWindow.setOutsideTouchable(true);

        // Row order must match the indices handled by toSetSearchType.
        List<String> drowList = new ArrayList<String>();
        drowList.add("周边医院");
        drowList.add("周边药店");
        droplistview = (ListView) contentView.findViewById(R.id.leftlist);
        LdryQueryAdapter ld = new LdryQueryAdapter(this, drowList,
                R.layout.popupmenuitem);
        droplistview.setAdapter(ld);

        // Tapping the popup's own background, outside the list rows, also closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
            }
        });
        // 点击设置监听
        droplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                m_popupWindow.dismiss();
                toSetSearchType(arg2);
            }
        });
    }

    /**
     * Changes the button icon so it shows the view the next tap will switch to.
     */
    private void changeMode() {
        if (mode == 1) {
            btn_right
                    .setBackgroundResource(R.mipmap.btn_map);
            listView.setVisibility(View.VISIBLE);
            layout_list.setVisibility(View.VISIBLE);
            layout_map.setVisibility(View.GONE);

        } else {
            btn_right
                    .setBackgroundResource(R.mipmap.btn_list);
            listView.setVisibility(View.GONE);
            layout_list.setVisibility(View.GONE);
            layout_map.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress dialog, builds a first-page query of up to 20 items for deepType in the
     * cached city (or "广州市" by default), and searches asynchronously. The result arrives in
     * onPoiSearched, which also hides the dialog.
     */
    private void getHospitals(int type) {
        showProgressDialog();
        City navcity = MyCacheUtil.NavCity;

        if (navcity == null) {// 默认广州市
            navcity = new City();
            navcity.setCityName("广州市");
        }
        aMap.setOnMapClickListener(null);
        // The new Query replaces the field, which onPoiSearched compares against to drop results
        // from older searches.
        query = new PoiSearch.Query(deepType, "", navcity.getCityName());
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围2000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }

    }


    /**
     * Caches one row's views plus the coordinates rorate needs; -1 marks coordinates that are not
     * yet known.
     */
    class Holder {
        TextView hotpitalName;
        TextView hospitalAddr;
        TextView hospitalLevel;
        View layoutDetail;
        ImageView compass;
        double lat = -1;
        double longi = -1;
    }

    /**
     * Binds the hospitals list to list rows and registers each new row holder in views for the
     * compass animation.
     */
    class AroundHospitalAdapter extends BaseAdapter {
        private List<Hospital> hospitals;
        private LayoutInflater inflater;
        private Context context;
        private float degree;

        public void setDegree(float degree) {
            this.degree = degree;
        }

        public AroundHospitalAdapter(List<Hospital> hospitals, Context context) {
            super();
            this.hospitals = hospitals;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return hospitals == null ? 0 : hospitals.size();
        }

        @Override
        public Object getItem(int position) {
            return hospitals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in a new list before notifying, so refreshMapAndList can hand over a rebuilt list.
         */
        public void notifyDataSetChanged(List<Hospital> hospitals) {
            this.hospitals = hospitals;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Hospital hospital = hospitals.get(position);
            // The tag must be a numeric string or parseInt throws. changeToMyHos always sets "2",
            // so the detail indicator stays invisible for search results.
            final int tag = Integer.parseInt(hospital.getTag());
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.around_hospital_item,
                        null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.hotpitalName = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospitalname);
                holder.hospitalAddr = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospital_address);
                holder.hospitalLevel = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_level);
                holder.layoutDetail = convertView
                        .findViewById(R.id.select_hospital_item_todetail);
                holder.compass = (ImageView) convertView
                        .findViewById(R.id.compass);
                // Only newly inflated holders are registered; a recycled view's holder is already
                // in the set.
                views.add(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String latitude = hospital.getLatitude();
            String longitude = hospital.getLongitude();
            // Coordinates are taken only when the longitude is not empty. Otherwise the holder keeps
            // its previous values.
            if (latitude != null && longitude != null && !longitude.isEmpty()) {
                holder.lat = Double.parseDouble(latitude);
                holder.longi = Double.parseDouble(longitude);
            }
            holder.layoutDetail.setVisibility(tag == 1 ? View.VISIBLE
                    : View.INVISIBLE);

            holder.hotpitalName.setText(hospital.getHospitalName());
            holder.hospitalAddr.setText(hospital.getAddress());
            holder.hospitalLevel.setText(hospital.getDistance() + "米");
            // A new listener is set on every bind so a recycled row opens the hospital it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(hospital);
                }
            });
            return convertView;
        }

    }

    /**
     * Appends the new items to hospitals, sorts the whole list by distance and either creates the
     * adapter or hands it the list. Markers for every entry are drawn one second later on the main
     * thread.
     */
    protected void refreshMapAndList(List<Hospital> hoss) {
        if (adapter == null) {
            if (hospitals == null) {
                hospitals = new ArrayList<Hospital>();
            }
            hospitals.addAll(hoss);
            sortHos(hospitals);
            adapter = new AroundHospitalAdapter(hospitals, this);
            listView.setAdapter(adapter);
        } else {
            if (hospitals == null) {
                hospitals = new ArrayList<Hospital>();
            }
            hospitals.addAll(hoss);
            sortHos(hospitals);
            adapter.notifyDataSetChanged(hospitals);
        }
        if (hospitals != null && hospitals.size() > 0) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the Runnable runs, so it draws whatever hospitals
                    // holds after the delay.
                    for (int i = 0; i < hospitals.size(); i++) {
                        drawHos(hospitals.get(i));
                    }
                }
            }, 1000);
        }

    }

    /**
     * Ascending by distance, parsed from the numeric strings set in changeToMyHos. Example: "350"
     * against "1200" gives -850, so 350 sorts first. A non-numeric distance throws
     * NumberFormatException.
     */
    private void sortHos(List<Hospital> hoss) {
        if (hoss != null) {
            Collections.sort(hoss, new Comparator<Hospital>() {
                @Override
                public int compare(Hospital object1, Hospital object2) {
                    return (int) (Long.parseLong(object1.getDistance()) - Long
                            .parseLong(object2.getDistance()));
                }
            });
        }
    }


    private void toDetail(Hospital hospital) {
        Intent intent = new Intent(RecAroudSearch.this, AroundHospitalDetail.class);
        // The Hospital object travels as the "data" extra, which compiles only because Hospital is
        // Serializable or Parcelable.
        intent.putExtra("data", hospital);
        startActivity(intent);
    }

    /**
     * Reads the azimuth in values[0] and throttles compass updates. A new angle is accepted only
     * if more than 200 ms have passed since the last accepted one and it differs by more than 2
     * degrees; otherwise the rows are rotated to the last accepted angle again.
     */
    class MySensor implements SensorEventListener {
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        public void onSensorChanged(SensorEvent event) {
            float degree = event.values[0];
            long cur = System.currentTimeMillis();
            // Example: last accepted 90 at t=0. An event of 91 at t=300 fails the 2-degree test
            // and rotates to 90; an event of 95 at t=300 is accepted.
            if (((cur - lastRefresh) > 200) && Math.abs(last2D - degree) > 2) {
                last2D = degree;
                lastRefresh = cur;
                if (adapter != null) {
                    rorate(degree);
                }
            } else {
                if (adapter != null) {
                    rorate(last2D);
                }
            }
        }

    }

    private LocationManagerProxy locationManager = null;
    private LocationListenerProxy mLocationListener = null;

    public void onProviderDisabled(String provider) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * For types 0 and 2 while count is below 2, starts another search, passing 10 when isWaiSheng
     * and 2 otherwise.
     */
    private void toRequestNoTagHospital(int type) {
        if ((type == 0 || type == 2)
                && count < 2) {
            if (isWaiSheng) {// 如果是外省用户
                getHospitals(10);
            } else {
                getHospitals(2);
            }
        }
    }

    @Override
    public boolean onMarkerClick(final Marker arg0) {
        // The location marker carries a null object, so tapping it does nothing. Returning true
        // marks every marker click as handled.
        if (arg0.getObject() != null) {
            toDetail((Hospital) arg0.getObject());
        }
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both info window callbacks build the same layout and fill it through render.
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        // Title is drawn red at size 15 and snippet green at size 20; a null value clears the
        // field.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    titleText.length(), 0);

            titleUi.setTextSize(15);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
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

    public void drawMyPoint() {
        if (cuLocation == null) {
            return;
        }
        LatLng geoPoint = new LatLng(cuLocation[0], cuLocation[1]);
        Marker reMarker = aMap.addMarker(new MarkerOptions().position(geoPoint).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mypoint)));
        // The null object lets onMarkerClick tell this marker apart from hospital markers.
        reMarker.setObject(null);
    }

    public void drawHos(Hospital hos) {
        // The stored latitude and longitude strings are parsed here; changeToMyHos fills them from
        // the POI's LatLonPoint, so they are numeric.
        LatLng geoPoint = new LatLng(Double.parseDouble(hos.getLatitude()), Double.parseDouble(hos.getLongitude()));
        Marker reMarker = aMap.addMarker(new MarkerOptions()
                .position(geoPoint)
                .title(hos.getHospitalName())
                .icon(getBitMap(hos.getHospitalName())));
        // Attaching the Hospital lets a marker tap open its detail screen.
        reMarker.setObject(hos);
    }

    /**
     * Renders a layout with the red badge and the red name text into a bitmap, so each marker
     * shows the hospital name directly on the map.
     */
    public BitmapDescriptor getBitMap(String text) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents1, null);
        ImageView im = (ImageView) infoContent.findViewById(R.id.badge);
        im.setImageResource(R.mipmap.da_marker_red);

        TextView titleUi = ((TextView) infoContent.findViewById(R.id.title));

        if (text != null) {
            SpannableString titleText = new SpannableString(text);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(15);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        BitmapDescriptor bitmapDes = BitmapDescriptorFactory
                .fromView(infoContent);
        return bitmapDes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The sensor is registered at game rate here and unregistered in onPause, so compass
        // updates run only while the screen is visible.
        Sensor sensor = sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensormanager.registerListener(mysensorlistenner, sensor,
                SensorManager.SENSOR_DELAY_GAME);
        locationManager = LocationManagerProxy.getInstance(this);
        super.onResume();
        mMapView.onResume();
        // When both flags are set, is_presshome is cleared before the lock screen starts, so the
        // check fires once per return.
        if (spUtil.getBoolean("is_lockpattern",
                false) && spUtil.getBoolean("is_presshome", false)) {
            Intent in = new Intent(this, CheckLockPatternActivity.class);
            spUtil.putBoolean("is_presshome", false);
            startActivity(in);
        }
    }

    @Override
    protected void onPause() {
        sensormanager.unregisterListener(mysensorlistenner);
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dissmissProgressDialog();
        // Clearing aMap makes a search result that arrives after destruction return early in
        // onPoiSearched.
        aMap = null;
        mMapView.onDestroy();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // One dialog is reused across searches; it cannot be cancelled by the user and is
        // dismissed when results arrive or on destroy.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索中");
        progDialog.show();
    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is dismissed before any other check, so it closes on every outcome.
        dissmissProgressDialog();// 隐藏对话框
        if (aMap == null) {
            return;
        }
        // Removes all previous markers before the accumulated list is redrawn by
        // refreshMapAndList.
        aMap.clear();// 清理之前的图标
        if (rCode == 0) {

            if (result != null && result.getQuery() != null) {
                // Results for a query other than the latest one are ignored without any message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    // Non-empty POIs are shown. Suggestion cities with no POIs produce a "附近未搜索到"
                    // toast naming deepType, and anything else shows no_result.
                    if (poiItems != null && poiItems.size() > 0) {
                        changeToMyHos(poiItems);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        MethodUtil.toast(RecAroudSearch.this, "附近未搜索到" + deepType);
                    } else {
                        MethodUtil.show(RecAroudSearch.this, R.string.no_result);
                    }
                }
            } else {
                MethodUtil.show(RecAroudSearch.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            MethodUtil.show(RecAroudSearch.this, R.string.error_network);
        } else if (rCode == 32) {
            MethodUtil.show(RecAroudSearch.this, R.string.error_key);
        } else {
            MethodUtil.toast(RecAroudSearch.this,
                    getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Copies address, distance, name, phone and coordinates from each PoiItem into a Hospital.
     * Numbers are stored as strings, which sortHos and drawHos parse back.
     */
    private void changeToMyHos(List<PoiItem> poiItems) {
        List<Hospital> hoss = new ArrayList<Hospital>();
        for (int i = 0; i < poiItems.size(); i++) {
            Hospital hos = new Hospital();
            hos.setAddress(poiItems.get(i).getSnippet());
            hos.setDistance(String.valueOf(poiItems.get(i).getDistance()));
            hos.setHospitalName(poiItems.get(i).getTitle());
            hos.setTelephone(poiItems.get(i).getTel());
            hos.setLatitude(poiItems.get(i).getLatLonPoint().getLatitude() + "");
            hos.setLongitude(poiItems.get(i).getLatLonPoint().getLongitude() + "");
            // Tag 2 keeps the detail indicator hidden, because getView shows it only for tag 1.
            hos.setTag(String.valueOf(2));
            hoss.add(hos);
        }
        refreshMapAndList(hoss);
    }


}
