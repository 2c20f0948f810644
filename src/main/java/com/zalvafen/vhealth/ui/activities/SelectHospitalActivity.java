/*
 * Screen that lists hospitals in the current default city, page by page, with an area filter, a
 * sort order, a keyword search and an optional distance sort based on the device location.
 * initBody sets up the views, loads the area names for the filter popup and asks for the first
 * page. Every reload goes through nextPage, which reads the shared state (isSearch, areaId,
 * sortBy, pageNum, isFirstLoad) to build the request. A sequence counter makes sure only the
 * newest request updates the list. Picking another city in SelectCity resets the filters and
 * reloads both the areas and the hospitals.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.register.PopupAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SelectHospitalAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkPopupWindow;
import com.zalvafen.vhealth.utils.SearchUtils;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 描述：选择医院  Activity
 */
public class SelectHospitalActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Name of the city the list is for; onActivityResult compares the chosen city against it and
     * only reloads when the name differs.
     */
    private String defaultCityName;
    private SelectHospitalAdapter selectHospitalAdapter;
    private View layoutAddress;
    private TextView tvAddress;
    private View ivLocal;
    private ProgressBar pbLocal;
    private View emptyView;
    /**
     * Request code for the SelectCity screen, matched again in onActivityResult.
     */
    private final int START_ACTIVITY_TO_CITY = 10;
    /**
     * When true, nextPage sends the search keyword to the search endpoint and ignores area and
     * sort; when false, it uses the city/area list endpoint.
     */
    private boolean isSearch;
    private View layoutSearchResultInfo;
    private TextView tvSearchKey;
    private TextView commonSearchCancel;
    private EditText commonSearchET;
    /**
     * Passed to the adapter in initView; defaults to true when the launching intent carries no
     * "data" flag.
     */
    private boolean isNeedAdd = true;
    private TextView tvArea, tvSortType;
    /**
     * 区域popupWindow和排序popupWindow
     */
    private YjkPopupWindow yjkPopupWindowArea, yjkPopupWindowSortType;

    private PopupAdapter popupAdapter;
    /**
     * Set by showPopup to SELECT_AREA or SELECT_SORT_TYPE. The popup item listener reads it,
     * because both popups share one list view and one adapter.
     */
    private int selectType;
    private final int SELECT_AREA = 1;
    private final int SELECT_SORT_TYPE = 2;
    private View layoutSelect;
    private View footViewLayout;
    /**
     * True means the next nextPage call starts over: it goes back to page 1 and empties the
     * adapter. onSuccess clears it after the first page arrives.
     */
    private boolean isFirstLoad = true;
    /**
     * Page to ask for next. It starts at 1 and only moves forward when a page returns at least one
     * hospital.
     */
    private int pageNum = 1;
    /**
     * False while a hospital request is in flight. The scroll listener checks it so it does not
     * start a second load for the same page.
     */
    private boolean isLoadDone = true;
    /**
     * Incremented by every nextPage() call; responses of older requests are ignored.
     */
    private int requestSeq;
    /**
     * 全城（0）区域名称集合
     */
    private List<String> popupAreaList = new ArrayList<>();
    /**
     * 排序名称集合
     */
    private List<String> popupSortList = new ArrayList<>();
    /**
     * Areas from the last getAreaData response, in the same order as popupAreaList minus its
     * leading whole-city entry.
     */
    private List<Area> areaList;
    /**
     * 最后一个Item
     */
    private int lastItem;

    /**
     * 默认排序 1  热门度 2 距离 4
     */
    private String sortBy = "1";
    /**
     * 全城为-1
     */
    private String areaId = "-1";

    /**
     * @param mContext     上下文
     * @param isNeedAdd    是否需要添加按钮
     */
    public static void startActivity(@NonNull Activity mContext, boolean isNeedAdd) {
        // A null request code makes the other overload start the screen without expecting a
        // result.
        startActivity(mContext, isNeedAdd, null);
    }

    /**
     * With a request code the caller gets onActivityResult; without one the screen is started
     * plainly. In both cases isNeedAdd travels as the data.
     */
    public static void startActivity(@NonNull Activity mContext, boolean isNeedAdd, Integer REQUEST_CODE) {
        if (REQUEST_CODE != null) {
            ActivitySwitcher.startActivityWithData(mContext, SelectHospitalActivity.class,
                    isNeedAdd, REQUEST_CODE);
        } else {
            ActivitySwitcher.startActivityWithData(mContext, SelectHospitalActivity.class,
                    isNeedAdd);
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.tip_hospital1);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_hospital;
    }

    @Override
    public void initBody() {
        // Falls back to true when the starter did not pass the flag.
        isNeedAdd = getIntent().getBooleanExtra("data", true);

        defaultCityName = LocationBusiness.getInstance().getDefaultCityName();
        // Order matters: the popup position maps to sortBy in the item listener. Index 0 gives
        // "1", index 1 gives "2", and index 2 (distance) is forced to "4".
        popupSortList.add(getString(R.string.register_select_default_order));
        popupSortList.add(getString(R.string.register_select_hot));
        popupSortList.add(getString(R.string.register_select_distance));

        // Views must exist before the two requests, because their callbacks touch the adapter, the
        // footer and the empty view.
        initView();

        getAreaData();

        nextPage();
    }


    /**
     * 初始化view
     */
    private void initView() {
        setRightIV(R.mipmap.recity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectCity.class), START_ACTIVITY_TO_CITY);
            }
        });
        // 设置搜索部分
        setSearchView();
        layoutSearchResultInfo = findViewById(R.id.layout_search_result_info);
        tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
        ListView lvHospital = (ListView) findViewById(R.id.lv_hospital);
        //加载更多布局
        footViewLayout = UIFactory.createFootView(this);
        // Footer is added before setAdapter, since ListView expects footers to be registered
        // first. It shows the loading state while a page request runs.
        lvHospital.addFooterView(footViewLayout);
        selectHospitalAdapter = new SelectHospitalAdapter(mContext);
        selectHospitalAdapter.setNeedAdd(isNeedAdd);

        lvHospital.setAdapter(selectHospitalAdapter);
        lvHospital.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when the user has scrolled past the last row, no load is
                // running, and at least one full page of 10 is shown. Example: firstVisible 5 +
                // visible 6 + 1 gives lastItem 12, which is at least 10 rows, so page 2 is
                // requested. A first page shorter than 10 never triggers this.
                if (lastItem >= selectHospitalAdapter.getCount() && isLoadDone && selectHospitalAdapter.getCount() >= 10) {
                    nextPage();
                }
            }

            // Sets lastItem to first + visible + 1, one past the footer row, so the comparison
            // with the adapter count is met once the list bottom is in view.
            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 计算最后可见条目的索引
                lastItem = firstVisibleItem + visibleItemCount + 1;
            }
        });
        emptyView = findViewById(R.id.empty_view);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvArea.setOnClickListener(this);

        tvSortType = (TextView) findViewById(R.id.tv_sort_type);
        tvSortType.setOnClickListener(this);

        View vPopupConvertView = getLayoutInflater().inflate(R.layout.popup_select_doctor, null, true);
        ListView lvPopup = (ListView) vPopupConvertView.findViewById(R.id.lv_popup);
        popupAdapter = new PopupAdapter(mContext);
        lvPopup.setAdapter(popupAdapter);
        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any choice leaves search mode and restarts paging, so the reload shows page 1 of
                // the new filter.
                String str = popupAdapter.getItem(position);
                isSearch = false;
                isFirstLoad = true;
                switch (selectType) {
                    case SELECT_AREA:
                        yjkPopupWindowArea.dismiss();
                        tvArea.setText(str);
                        // Position 0 is the added whole-city entry, so real areas are shifted by
                        // one. Example: position 3 reads areaList index 2.
                        if (position == 0) {
                            areaId = "-1";
                        } else {
                            areaId = String.valueOf(areaList.get(position - 1).getAreaId());
                        }
                        nextPage();
                        break;
                    case SELECT_SORT_TYPE:
                        yjkPopupWindowSortType.dismiss();
                        tvSortType.setText(str);
                        // Default and hot map straight to "1" and "2". Distance is replaced by "4"
                        // and goes through toNav, which reloads only once a location is available.
                        sortBy = String.valueOf(position + 1);
                        if (position == 2) {
                            sortBy = String.valueOf("4");
                            toNav();
                        } else {
                            // Leaving distance sort hides the location bar that toNav shows.
                            layoutAddress.setVisibility(View.GONE);
                            nextPage();
                        }
                        break;
                }
            }
        });
        layoutSelect = findViewById(R.id.layout_select);
        // Both popups use the same content view vPopupConvertView. Only one is shown at a time,
        // and showPopup swaps the adapter list to match.
        yjkPopupWindowArea = new YjkPopupWindow(vPopupConvertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, tvArea);
        // Setting a background drawable lets the popup close on outside touches together with
        // setOutsideTouchable.
        yjkPopupWindowArea.setBackgroundDrawable(new BitmapDrawable());
        yjkPopupWindowArea.setOutsideTouchable(true);

        yjkPopupWindowSortType = new YjkPopupWindow(vPopupConvertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, tvSortType);
        yjkPopupWindowSortType.setBackgroundDrawable(new BitmapDrawable());
        yjkPopupWindowSortType.setOutsideTouchable(true);
        layoutAddress = findViewById(R.id.layout_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivLocal = findViewById(R.id.iv_local);
        ivLocal.setOnClickListener(this);
        pbLocal = (ProgressBar) findViewById(R.id.pb_local);
    }

    /**
     * 设置搜索部分
     */
    private void setSearchView() {
        commonSearchCancel = (TextView) findViewById(R.id.common_search_cancel);
        commonSearchCancel.setOnClickListener(this);
        commonSearchET = (EditText) findViewById(R.id.common_search_et);
        // Focus drives the search panel: gaining focus opens it, losing focus closes it and hides
        // the keyboard.
        commonSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openCloseSearch(true);
                } else {
                    openCloseSearch(false);
                }
            }
        });
        commonSearchET.setHint(R.string.tip_hospital1);
        commonSearchCancel.setOnClickListener(this);
        commonSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text opens the panel, so clearing the field with setText("") on
                // cancel does not reopen it.
                if (!TextUtils.isEmpty(s.toString())) {
                    openCloseSearch(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commonSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or a hardware Enter key; event may be null
                // for IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = commonSearchET.getText().toString().trim();
                    // An empty or whitespace-only keyword shows a toast and returns false, so
                    // nothing is reloaded.
                    if (!TextUtils.isEmpty(keyWord)) {
                        tvSearchKey.setText(keyWord);
                        isFirstLoad = true;
                        isSearch = true;
                        // Search results are not distance sorted, so the adapter's distance
                        // display is turned off before the reload.
                        selectHospitalAdapter.setSortByDistance(false);
                        nextPage();
                        return true;
                    } else {
                        ToastUtils.showShortToast(R.string.common_search_hint);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 打开或开关搜索框
     */
    private void openCloseSearch(boolean open) {
        if (open) {
            layoutSearchResultInfo.setVisibility(View.VISIBLE);
            commonSearchCancel.setVisibility(View.VISIBLE);
        } else {
            commonSearchCancel.setVisibility(View.GONE);
            layoutSearchResultInfo.setVisibility(View.GONE);
            commonSearchET.clearFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commonSearchET.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                showPopup((TextView) v, SELECT_AREA);
                break;
            case R.id.tv_sort_type:
                showPopup((TextView) v, SELECT_SORT_TYPE);
                break;
            case R.id.iv_local://再次定位
                toNav();
                break;
            case R.id.common_search_cancel:
                openCloseSearch(false);
                // Cancel leaves search mode and reloads the normal list from page 1 with the
                // current area and sort.
                isFirstLoad = true;
                isSearch = false;
                commonSearchET.setText("");
                tvSearchKey.setText("");
                nextPage();
                break;

        }
    }


    /**
     * 获取区域数据
     */
    private void getAreaData() {
        // Cancels requests tagged with mContext before asking for the areas of the current default
        // city.
        cancelNetTask();
        new OkHttpEngine.Builder().addParams("cityId", LocationBusiness.getInstance().getDefaultCityId())
                .tag(this)
                .alias("getAreaList")
                .url("https://api.example:8020/health//cityArea/queryAreaList.do").build().execute(new CacheableCallback<YjkBaseResponse<List<Area>>>(mContext, false, true) {
            @Override
            public void onSuccess(YjkBaseResponse<List<Area>> result, boolean cache) {
                super.onSuccess(result, cache);
                // The list is rebuilt from scratch, with the whole-city label first, so its
                // indexes line up with the item listener's position - 1 lookup.
                areaList = result.getResponse();

                popupAreaList.clear();
                popupAreaList.add(getString(R.string.register_all_area));
                for (Area area : areaList) {
                    popupAreaList.add(area.getAreaName());
                }
            }
        });
    }

    /**
     * 请求医院列表
     */
    private void nextPage() {
        // Marks a load as running before anything else, which blocks the scroll listener from
        // starting another one.
        isLoadDone = false;
        // Each call takes a new number. Callbacks compare it with requestSeq, so a reply to an
        // older request (for example, one sent before a filter change) cannot append to or finish
        // the new list.
        final int seq = ++requestSeq;
        // On a restart the adapter is emptied at once, so rows from the old filter disappear
        // before the new page comes in.
        if (isFirstLoad) {
            pageNum = 1;
            selectHospitalAdapter.changeList(new ArrayList<Hospital>());
        }
        Map<String, String> map = new HashMap<>();
        String url;
        if (isSearch) {//搜索列表
            map.put("value", commonSearchET.getText().toString().trim());
            url = "https://api.example:8020/health//indexSearch/searchRtHospAdvJson.do";
        } else {//普通列表
            url = "https://api.example:8020/health//hospital/queryHospitalByCityAreaId.do";
            map.put("type", "0");
            map.put("sortBy", sortBy);
            // Distance sort sends the current location: index 0 as lat and index 1 as lon. The
            // adapter is told whether to show distances.
            if("4".equals(sortBy)){
                double[] cuLocation=LocationBusiness.getInstance().getCuLocation();
                map.put("lat",""+cuLocation[0]);
                map.put("lon",""+cuLocation[1]);
                selectHospitalAdapter.setSortByDistance(true);
            }else{
                selectHospitalAdapter.setSortByDistance(false);
            }
            // areaId is "-1" for the whole city, so in the paths shown it is always sent.
            if (!TextUtils.isEmpty(areaId))
                map.put("areaId", areaId);
        }

        LocationBusiness locationBusiness = LocationBusiness.getInstance();
        // Paging, province and city parameters are added for both endpoints; the page size of 10
        // matches the load-more threshold in the scroll listener.
        map.put("page", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(10));
        map.put("provinceId", locationBusiness.getDefaultProId());
        map.put("cityId", locationBusiness.getDefaultCityId());

        new OkHttpEngine.Builder().setParams(map)
                .tag(this)
                .alias("SelectHospitalnextPage")
                .url(url).build().execute(new CacheableCallback<YjkBaseResponseWithSum<List<Hospital>>>(mContext, false, true) {
            @Override
            public void onPrepare() {
                super.onPrepare();
                // Shows the loading footer as soon as the request starts.
                footViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stale requests stop here, so isLoadDone stays false until the newest request
                // completes.
                if (seq != requestSeq) {
                    return;
                }
                footViewLayout.setVisibility(View.GONE);
                isLoadDone = true;

                // The empty view follows the adapter count after each finished load, including
                // failed ones.
                if (selectHospitalAdapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(YjkBaseResponseWithSum<List<Hospital>> result, boolean cache) {
                super.onSuccess(result, cache);
                if (seq != requestSeq) {
                    return;
                }
                // Pages are appended; the adapter was already emptied in nextPage when this is
                // page 1.
                selectHospitalAdapter.appentToList(result.getResponse());
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // An empty page leaves pageNum as is, so the next load-more asks for the same page
                // again.
                if (result.getResponse().size() > 0) {
                    pageNum++;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_ACTIVITY_TO_CITY:
                // Cancelled or empty results from SelectCity leave the screen unchanged.
                if (resultCode == RESULT_OK&&data!=null) {
                    City city = (City) data.getSerializableExtra("data");
                    // Choosing the same city name again does nothing.
                    if (city != null&&!city.getCityName().equals(defaultCityName)) {
                        defaultCityName = city.getCityName();
                        SearchUtils.saveCity(mContext,city);
                        // The city change resets everything: new area list, whole-city filter, no
                        // search, and paging from page 1.
                        getAreaData();
                        isFirstLoad = true;
                        isSearch = false;
                        tvArea.setText(R.string.register_all_area);
                        areaId = "-1";
                        nextPage();
                    }
                }
                break;
        }
    }

    /**
     * 取消请求网络
     */
    private void cancelNetTask() {
        // Cancels network requests registered under mContext.
        OkHttpEngine.cancelRequestByTag(mContext);
    }

    /**
     * 展开popup
     *
     * @param tv
     */
    private void showPopup(TextView tv, int type) {
        // Stored first, because the shared item listener reads it to decide which popup was used.
        selectType = type;
        tv.setTextColor(ViewUtils.getColor(mContext, R.color.conditiontext));
        Drawable iconDownON = ViewUtils.getDrawable(mContext, R.mipmap.icon_down_on);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum size
        // is applied first.
        iconDownON.setBounds(0, 0, iconDownON.getMinimumWidth(), iconDownON.getMinimumHeight());
        tv.setCompoundDrawables(null, null, iconDownON, null);

        switch (type) {
            case SELECT_AREA:
                // If the same popup is already open it is dismissed and shown again, anchored half
                // the filter bar's width to the left.
                if (yjkPopupWindowArea.isShowing()) {
                    yjkPopupWindowArea.dismiss();
                }
                yjkPopupWindowArea.showAsDropDown(layoutSelect, -layoutSelect.getWidth() / 2, 0);
                // The shared popup adapter gets the list for this popup type.
                popupAdapter.changeList(popupAreaList);
                break;
            case SELECT_SORT_TYPE:
                if (yjkPopupWindowSortType.isShowing()) {
                    yjkPopupWindowSortType.dismiss();
                }
                yjkPopupWindowSortType.showAsDropDown(layoutSelect, -layoutSelect.getWidth() / 2, 0);
                popupAdapter.changeList(popupSortList);

                break;
        }

    }

    private void toNav() {
        // When no fresh location is needed, the stored address is shown and the list reloads right
        // away with distance sort.
        if (!LocationBusiness.getInstance().isNeedGetLocation()) {
            layoutAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(spUtil.getString("LOCATIONADDRESS"));
            pbLocal.setVisibility(View.GONE);
            nextPage();
        } else {
            // Clears the list while a location fix is pending, so rows in the old order are not
            // shown under distance sort.
            selectHospitalAdapter.clearList();
            if (MethodUtil.isGpsOPen(this)) {
                beginNav();
            } else {
                // With GPS off, the settings screen is opened and locating starts anyway. Any
                // exception ends in a failure toast.
                try {
                    ActivitySwitcher.openGPSView(this);
                    beginNav();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(R.string.register_local_failed);
                }
            }
        }
    }

    public void beginNav() {
        try {
            ivLocal.setVisibility(View.GONE);
            tvAddress.setText(R.string.register_localing);
            pbLocal.setVisibility(View.VISIBLE);
            final LocaltionUtil localtionUtil = new LocaltionUtil();
            // Shows the progress state, then requests one fix. The callback turns location updates
            // off as soon as it arrives.
            localtionUtil.initLocation(mContext.getApplicationContext(), true, new LocaltionUtil.CallBack() {
                @Override
                public void onFinish(@NonNull City city) {
                    localtionUtil.disableMyLocation();
                    // The fix is matched to a known city by name in the cache database, which is
                    // closed right after the lookup.
                    City navCity = MyCacheUtil.getDataBase(mContext).getCityByName(city.getCityName());
                    MyCacheUtil.closeDataBase();
                    // Only a matched city is stored as NavCity and leads to a reload. Otherwise
                    // the icon comes back and a failure toast is shown.
                    if (navCity != null) {
                        MyCacheUtil.NavCity = navCity;
                        ivLocal.setVisibility(View.VISIBLE);
                        tvAddress.setText(spUtil.getString("LOCATIONADDRESS", ""));
                        pbLocal.setVisibility(View.GONE);
                        nextPage();
                    } else {
                        ivLocal.setVisibility(View.VISIBLE);
                        pbLocal.setVisibility(View.GONE);
                        ToastUtils.showShortToast(R.string.register_local_failed);
                    }

                }
            });
        } catch (Throwable e) {
            // Any error while starting location restores the locate icon, hides the progress bar
            // and reports failure.
            e.printStackTrace();
            ivLocal.setVisibility(View.VISIBLE);
            pbLocal.setVisibility(View.GONE);
            ToastUtils.showShortToast(R.string.register_local_failed);
        }
    }
}
