/*
 * Shows a paged hospital list for the current city and lets the user filter it by area, change its
 * sort order, or search it by keyword. Every filter action sets the shared fields `refreshing`,
 * `searching`, `sortType` and `areaId`, then calls `refreshList`, which starts the refresh
 * layout's auto refresh. `loadData` reads those fields to pick the endpoint and build the request
 * body. Distance sorting ("4") needs a location first, which `locateCity` and `locateAddress`
 * provide before they refresh. A city picked in `SelectCity` (request code 10) reloads the area
 * list and resets the area and search filters.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util.CityCache;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.storage.RegionDao;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.ui.adapter.register.HospitalListAdapter;
import com.zalvafen.vhealth.ui.activities.SelectCity;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.popup.DropDownPopup;
import com.zalvafen.vhealth.ui.helper.popup.PopupListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择医院
 */
public class SelectHospitalActivity extends BaseRecycleViewActivity implements View.OnClickListener {
    /**
     * 默认每页的个数
     */
    private final int pageSize = 10;
    /**
     * Name of the current city; onActivityResult resets filters only when the picked city's name
     * differs from it.
     */
    private String cityName;
    /**
     * 是否支持选择地区,默认是支持
     */
    private boolean showAreaFilter = true;
    /**
     * When true, loadData restarts at page 1 and clears the adapter; a successful response sets it
     * back to false. It starts true so the first load begins on page 1.
     */
    private boolean refreshing = true;
    /**
     * Selects the keyword search endpoint in loadData instead of the city/area query; set by the
     * search action, cleared by cancel or a city change.
     */
    private boolean searching;
    private DropDownPopup<Area> areaPopup;
    private DropDownPopup<Area> sortPopup;
    /**
     * Sort code sent as "sortBy": "1" default, "2" popular, "4" distance (which also adds
     * lat/lon).
     */
    private String sortType = "1";
    /**
     * "-1" matches the "all areas" entry that loadAreas puts at the top of the area popup.
     */
    private String areaId = "-1";
    private TextView areaText;
    private TextView sortText;
    private TextView cancelButton;
    private EditText searchEditText;
    private View addressLayout;
    private TextView addressText;
    private ProgressBar localProgress;
    private View localIcon;
    private LinearLayout hospitalSelectLayout;


    /**
     * Wires the search bar: the cancel button is shown only while the field has focus, and a
     * search key press with non-empty text switches the list to search mode.
     */
    private void initSearchBar() {
        cancelButton = (TextView) findViewWithClick(R.id.common_search_cancel, this);
        searchEditText = (EditText) findView(R.id.common_search_et);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setHint(R.string.tip_hospital1);
        cancelButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // `&&` binds tighter than `||`, so the null check only guards the Enter-key test;
                // an IME search action passes on its own.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Empty or blank text shows a toast and returns false, so the action is not
                    // consumed and the list is left unchanged.
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        refreshing = true;
                        searching = true;
                        ((HospitalListAdapter) adapter).setShowDistance(false);
                        //关闭输入法
                        ScreenUtil.hideKeyboard(activity);
                        // The area/sort bar is hidden in search mode; cancel and a city change
                        // make it visible again.
                        hospitalSelectLayout.setVisibility(View.GONE);
                        refreshList();
                        return true;
                    } else {
                        ToastUtils.show(R.string.common_search_hint);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void readIntentData() {
        // Reads the "data" extra (default true) that decides whether the adapter shows the area
        // column.
        showAreaFilter = this.getIntent().getBooleanExtra("data", true);
        cityName = LocationManager.getInstance().getCityName();
    }

    @Override
    protected void setupViews() {
        setRightButton(R.mipmap.recity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换城市
                Intent intent = new Intent(activity, SelectCity.class);
                // The result comes back under request code 10 in onActivityResult.
                startActivityForResult(intent, 10);
            }
        });
        initSearchBar();
        areaText = (TextView) findViewWithClick(R.id.tv_area, this);
        sortText = (TextView) findViewWithClick(R.id.tv_sort_type, this);
        ((HospitalListAdapter) adapter).setShowArea(showAreaFilter);
        // Area popup: on selection, stores the area id as a string and reloads from page 1 with
        // that area.
        areaPopup = new DropDownPopup<Area>(activity, rootView, new PopupListeners.SelectListener<Area>() {
            @Override
            public void onSelected(Area data) {
                areaText.setText(data.getAreaName());
                areaId = String.valueOf(data.getAreaId());
                areaPopup.dismiss();
                refreshing = true;
                refreshList();
            }
        }) {
            @Override
            protected RecyclerAdapter<Area> createListAdapter() {
                return new RecyclerAdapter<Area>(SelectHospitalActivity.this.activity, R.layout.item_popup) {
                    @Override
                    protected void convert(ViewHolder holder, Area data, int position, int itemType) {
                        holder.setText(R.id.tv_popup, getItem(position).getAreaName());
                    }
                };
            }
        };
        // Runs after areaPopup is assigned because the response callback fills
        // areaPopup.listAdapter.
        loadAreas();

        // Sort popup reuses Area: areaId carries the sort code and areaName the label.
        sortPopup = new DropDownPopup<Area>(activity, rootView, new PopupListeners.SelectListener<Area>() {
            @Override
            public void onSelected(Area data) {
                sortPopup.dismiss();
                sortText.setText(data.getAreaName());
                sortType = String.valueOf(data.getAreaId());
                // Distance sort needs a location, so locateCity performs the refresh; other sorts
                // hide the address bar and reload right away.
                if (sortType.equals("4")) {
                    locateCity();
                } else {
                    addressLayout.setVisibility(View.GONE);
                    refreshing = true;
                    refreshList();
                }
            }
        }) {
            @Override
            protected RecyclerAdapter<Area> createListAdapter() {
                return new RecyclerAdapter<Area>(SelectHospitalActivity.this.activity, R.layout.item_popup) {
                    @Override
                    protected void convert(ViewHolder helper, Area data, int position, int itemType) {
                        helper.setText(R.id.tv_popup, getItem(position).getAreaName());
                    }
                };
            }
        };
        List<Area> sortAreas = new ArrayList<>();

        // The ids here are the sortBy values sent by loadData.
        Area sort1 = new Area("1", activity.getString(R.string.register_select_default_order));
        Area sort2 = new Area("2", activity.getString(R.string.register_select_hot));
        Area sort3 = new Area("4", activity.getString(R.string.register_select_distance));
        sortAreas.add(sort1);
        sortAreas.add(sort2);
        sortAreas.add(sort3);

        sortPopup.listAdapter.setData(sortAreas);

        // These views are looked up after the popups are built; the popup listeners use them only
        // later, on user action.
        addressLayout = findView(R.id.layout_address);
        addressText = (TextView) findView(R.id.tv_address);
        localIcon = (View) findViewWithClick(R.id.iv_local, this);
        localProgress = (ProgressBar) findView(R.id.pb_local);

        hospitalSelectLayout = (LinearLayout) findView(R.id.ll_hospital_select);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getTopLayoutId() {
        return R.layout.activity_select_hospital_top;
    }

    @Override
    protected int getBottomLayoutId() {
        return R.layout.activity_select_hospital_bottom;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return this.getString(R.string.tip_hospital1);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new HospitalListAdapter(activity, R.layout.item_select_hospital);
    }

    /**
     * Builds the request from the shared filter fields. Example: refreshing true, not searching,
     * sortType "4", areaId "-1" and a known location gives page=1, type=0, sortBy=4, lat, lon,
     * areaId=-1, pageSize=10, plus provinceId and cityId.
     */
    @Override
    public void loadData() {
        if (refreshing) {
            page = 1;
            adapter.clear();
        }
        String interfaceName;
        Map<String, String> body = new HashMap<>();
        // Search mode sends only the trimmed keyword as "value"; sort and area are ignored.
        if (searching) {
            body.put("value", searchEditText.getText().toString().trim());
            interfaceName = RegisterURL.CMD_SEARCHRTHOSPADVJSON;
        } else {
            interfaceName = RegisterURL.QUERY_HOSPITAL_BY_CITY_AREA_ID;
            body.put("type", "0");
            body.put("sortBy", sortType);
            if ("4".equals(sortType)) {
                double[] coordinates = LocationManager.getInstance().getLatLng();
                // Without coordinates, no lat/lon is sent and the distance display keeps its
                // previous setting.
                if (coordinates != null) {
                    body.put("lat", coordinates[0] + "");
                    body.put("lon", coordinates[1] + "");
                    ((HospitalListAdapter) adapter).setShowDistance(true);
                }
            } else {
                ((HospitalListAdapter) adapter).setShowDistance(false);
            }
            // In the code shown, areaId is always non-empty ("-1" or a selected id), so it is
            // always sent.
            if (!TextUtils.isEmpty(areaId)) {
                body.put("areaId", areaId);
            }
        }
        // Paging and province/city ids are added in both modes.
        LocationManager locationManager = LocationManager.getInstance();
        body.put("page", String.valueOf(page));
        body.put("pageSize", String.valueOf(pageSize));
        body.put("provinceId", locationManager.getProvinceId());
        body.put("cityId", locationManager.getCityId());

        new HttpRequest.RequestBuilder()
                .params(body)
                .bindTo(this)
                .requestName("SelectHospitalloadMore")
                .url(interfaceName)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponseWithSum<List<Hospital>>>(activity, false, true) {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                SelectHospitalActivity.this.onLoadFailed(errorCode);
            }

            @Override
            public void onSuccess(YjkBaseResponseWithSum<List<Hospital>> dataYjkBaseResponseWithSum, boolean localData) {
                super.onSuccess(dataYjkBaseResponseWithSum, localData);
                // refreshing is cleared only on success, so after a failure or an empty result the
                // next load still starts from page 1.
                if (SelectHospitalActivity.this.refreshing) {
                    SelectHospitalActivity.this.refreshing = false;
                }
                // Hands the page's hospitals and the total count to the base list handling.
                SelectHospitalActivity.this.onPageLoaded(dataYjkBaseResponseWithSum.getResponse(), dataYjkBaseResponseWithSum.getSum());

            }

            @Override
            public void onEmpty(YjkBaseResponseWithSum<List<Hospital>> response) {
                SelectHospitalActivity.this.onLoadEmpty();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 (city selection) is handled, and only for an OK result carrying a
        // City.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK && data != null) {
                    City city = (City) data.getSerializableExtra("data");
                    // Choosing the same city again changes nothing.
                    if (city != null && !city.getCityName().equals(cityName)) {
                        cityName = city.getCityName();
                        //切换城市
                        CityCache.save(activity, city);
                        loadAreas();
                        //刷新列表
                        refreshing = true;
                        searching = false;
                        areaText.setText(R.string.register_all_area);
                        areaId = "-1";
                        searchEditText.setText("");
                        hospitalSelectLayout.setVisibility(View.VISIBLE);
                        refreshList();
                        break;
                    }
                }
        }
    }

    /**
     * Fetches the areas for LocationManager's city id and inserts an "all areas" entry with id -1
     * at index 0 of the returned list before giving it to the area popup.
     */
    private void loadAreas() {
        new HttpRequest.RequestBuilder()
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .bindTo(this)
                .requestName("getAreaList")
                .url(RequestDao.QUERY_CITY)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<List<Area>>>(activity, false, true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<List<Area>> response, boolean localData) {
                        super.onSuccess(response, localData);
                        List<Area> areas = response.getResponse();
                        Area defaultArea = new Area();
                        defaultArea.setAreaId(-1);
                        defaultArea.setAreaName("全部地区");
                        areas.add(0, defaultArea);
                        areaPopup.listAdapter.setData(areas);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Opening one popup highlights its own label and resets the other label's arrow; both drop
        // below the filter bar.
        switch (v.getId()) {
            case R.id.iv_local:
                locateCity();
                break;
            case R.id.tv_area:
                setArrowUp((TextView) v);
                setArrowDown(sortText);
                areaPopup.showAsDropDown(hospitalSelectLayout, 0, 0);
                break;
            case R.id.tv_sort_type:
                setArrowUp((TextView) v);
                setArrowDown(areaText);
                sortPopup.showAsDropDown(hospitalSelectLayout, 0, 0);
                break;
            // Cancel leaves search mode, clears the text, shows the filter bar again and reloads
            // the list from page 1.
            case R.id.common_search_cancel:
                refreshing = true;
                searching = false;
                searchEditText.setText("");
                hospitalSelectLayout.setVisibility(View.VISIBLE);
                refreshList();

                break;
        }
    }

    /**
     * Every filter change goes through here; it triggers the refresh layout's automatic refresh
     * instead of calling loadData directly.
     */
    private void refreshList() {
        refreshLayout.autoRefresh();
    }

    /**
     * If no locating is needed, shows the stored "LOCATIONADDRESS" and reloads at once. Otherwise
     * it empties the list and starts locating, opening the location settings first when GPS is
     * off.
     */
    private void locateCity() {
        if (!LocationManager.getInstance().needsLocating()) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(preferences.getString("LOCATIONADDRESS"));
            localProgress.setVisibility(View.GONE);
            refreshing = true;
            refreshList();
        } else {
            // Clears the list while locating so the earlier, non-distance order is not left
            // showing.
            adapter.setData(new ArrayList<Hospital>());
            //判断是否打开定位服务开关
            if (MethodUtil.isGpsOPen(this)) {
                locateAddress();
            } else {
                // locateAddress is started right after the settings screen is opened, without
                // waiting for the user; any exception here only shows a failure toast.
                try {
                    ActivityNavigator.openLocationSettings(this);
                    locateAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.register_local_failed);
                }
            }
        }
    }

    /**
     * 启动选择医院页面
     */
    public static void start(@NonNull Activity from, boolean choose) {
        // Starts without expecting a result.
        start(from, choose, null);
    }

    /**
     * 启动选择医院页面
     *
     * @param requestCode 需要结果吗
     */
    public static void start(@NonNull Activity from, boolean choose, Integer requestCode) {
        // A null request code gives a plain start; any other value starts for a result with that
        // code.
        if (requestCode == null) {
            ActivityNavigator.start(from, SelectHospitalActivity.class, choose);
        } else {
            ActivityNavigator.startForResult(from, SelectHospitalActivity.class, choose, requestCode);
        }
    }

    public void locateAddress() {
        try {
            // Swaps the locate icon for a progress bar and a "locating" text until the callback
            // arrives.
            localIcon.setVisibility(View.GONE);
            addressText.setText(R.string.register_localing);
            localProgress.setVisibility(View.VISIBLE);
            // The helper is stopped on the first callback, so each call refreshes at most once. If
            // the located city name is not in RegionDao, the progress stays visible and nothing
            // is refreshed.
            final LocaltionUtil helper = new LocaltionUtil();
            helper.initLocation(activity.getApplicationContext(), true, new LocaltionUtil.CallBack() {
                @Override
                public void onFinish(@NonNull City city) {
                    //关闭定位
                    helper.disableMyLocation();
                    //根据定位得到的城市名,获取本地的城市对象
                    City city2 = RegionDao.getInstance().findCityByName(city.getCityName());
                    //设置当前城市
                    if (city2 != null) {
                        // Makes the matched local city the app's current city, then restores the
                        // icon, shows the stored address and reloads.
                        AppState.city = city2;
                        localIcon.setVisibility(View.VISIBLE);
                        addressText.setText(SelectHospitalActivity.this.preferences.getString("LOCATIONADDRESS", ""));
                        localProgress.setVisibility(View.GONE);
                        refreshing = true;
                        refreshList();
                    }
                }
            });
        } catch (Throwable e) {
            // On any throwable, hides the progress bar, shows the locate icon again and shows a
            // failure toast.
            e.printStackTrace();
            localProgress.setVisibility(View.GONE);
            localIcon.setVisibility(View.VISIBLE);
            ToastUtils.show(R.string.register_local_failed);
        }
    }

    /**
     * Marks a filter label as active with the highlight color and the "on" arrow;
     * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size first.
     */
    private void setArrowUp(TextView v) {
        v.setTextColor(ViewUtils.getColor(activity, R.color.conditiontext));
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_down_on);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Restores a filter label to the default color and the plain arrow, sizing the drawable the
     * same way as setArrowUp.
     */
    private void setArrowDown(TextView v) {
        v.setTextColor(ViewUtils.getColor(activity, R.color.conditiontextdefault));
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        v.setCompoundDrawables(null, null, drawable, null);
    }
}
