/*
 * Shows a paged list of doctors that the user narrows with three filters (region, department, sort
 * order), plus advert banners, search hint labels and a sticky copy of the filter bar. Picking a
 * filter arrives as a SelectChangeEvent in onSelectChange, which stores the choice in one of the
 * four filter fields, closes the open panel and reloads page 1 through loadDoctors. loadDoctors
 * builds its request from those same fields and the device location. The first page is always
 * padded with five blank items ahead of the real ones. onLoadData fires all list and advert
 * requests, but skips the unfiltered doctor load once when a preset department event is already
 * queued.
 */
package com.zalvafen.vhealth.ui.fragments.famousdoc;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.IndexEvent;
import com.zalvafen.vhealth.business.event.model.SelectChangeEvent;
import com.zalvafen.vhealth.business.famousdoc.FamousDocApi;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocDepartment;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocTabItem;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocTabOrderItem;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.famousdoc.CityTabAdapter;
import com.zalvafen.vhealth.ui.adapter.famousdoc.DepartmentTabAdapter;
import com.zalvafen.vhealth.ui.adapter.famousdoc.FamousDocTabAdapter;
import com.zalvafen.vhealth.ui.adapter.famousdoc.OrderTabAdapter;
import com.zalvafen.vhealth.ui.adapter.famousdoc.ProvinceTabAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.storage.RegionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class drives paging through pageIndex and onDataLoaded and owns recyclerView and
 * refreshHelper, which this class relies on.
 */
public class FamousDocTabFragment extends BaseRecycleViewFragment<FamousDocTabItem> {

    /**
     * Equal to the initial value of departmentFilterId, and to the id given to the "全部科室" entry in
     * loadDepartments.
     */
    public final String defaultDepartmentId = "";
    /**
     * Equal to the initial value of orderFilterType, and to the id of the "默认排序" option built in
     * loadOrderOptions.
     */
    public final String defaultOrderType = "0";

    private LinearLayout selectLayout, selectContentLayout, selectProvinceLayout, selectDepartmentLayout, selectOrderLayout;
    private LinearLayout provinceLayout, departmentLayout, orderLayout;
    private TextView provinceText, departmentText, orderText;
    private ImageView provinceArrow, departmentArrow, orderArrow;
    private RecyclerView provinceRecycler, cityRecycler, departmentRecycler, orderRecycler;

    private FamousDocTabAdapter listAdapter;
    private ProvinceTabAdapter provinceAdapter;
    private CityTabAdapter cityAdapter;
    private DepartmentTabAdapter departmentAdapter;
    private OrderTabAdapter orderAdapter;
    private HomeHeaderHandler bannerController;

    /**
     * Which filter panel is open: -1 none, 0 region, 1 department, 2 order. showFilter keeps it in
     * step with the visible panels.
     */
    private int selectedFilter = -1;

    /**
     * Read once, when the fragment is constructed, so the list starts filtered to the located
     * province until the user picks another region.
     */
    private String provinceFilterId = LocationManager.getInstance().getProvinceId();
    /**
     * "-1" means the whole province; loadDoctors then leaves cityId out of the request.
     */
    private String cityFilterId = "-1";// 默认"-1"
    private String departmentFilterId = "";// 默认"";
    private String orderFilterType = "0";// 默认"0"

    /**
     * Preset department values taken from the launching intent's extras in setupFilterViews.
     */
    private FamousDocDepartment presetDepartment;
    private String presetDepartmentName;
    private String presetDepartmentId;

    private LoadingDialogF loadingDialog = LoadingDialogF.newInstance(R.string.bc_loading_waiting);

    /**
     * Set when a preset department event has been posted. The next onLoadData then skips its own
     * loadDoctors call and clears the flag, so the event's filtered load is the only one.
     */
    private boolean skipNextLoad = false;
    /**
     * Set by onSelectChange so the first page of a new filter can scroll the list when it comes
     * back empty; every response clears it.
     */
    private boolean scrollOnLoad = false;

    /**
     * Page size sent to the server, and also the number of blank placeholder items put in front of
     * page 1.
     */
    private final int pageSize2 = 5;

    public static FamousDocTabFragment newInstance() {
        return new FamousDocTabFragment();
    }

    @Override
    protected HeaderFooterRecyclerAdapter<FamousDocTabItem> createAdapter() {
        // Kept in a field because the filter, advert, department and label callbacks all push data
        // into this same adapter.
        listAdapter = new FamousDocTabAdapter(activity);
        return listAdapter;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_famous_doc_tab;
    }

    @Override
    protected boolean hasHeadBar() {
        return false;
    }

    @Override
    protected boolean usesStateView() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // Applies status-bar padding to the top container so the in-page bar sits below the system
        // status bar.
        StatusBarUtils.applyStatusBarPadding(findView(R.id.ll_fit), activity, false);

        // Must run before setupFilterViews, which uses every field this assigns.
        bindFilterViews();
        bannerController = new HomeHeaderHandler(activity);
        bannerController.bindViews(root);
        setupFilterViews();
    }

    private void bindFilterViews() {
        selectLayout = (LinearLayout) findView(R.id.ll_select);

        // Clickable so a tap on the dimmed panel area reaches onClick and closes the open filter.
        selectContentLayout = (LinearLayout) findClickableView(R.id.ll_select_content);
        selectProvinceLayout = (LinearLayout) findView(R.id.ll_select_province);
        selectDepartmentLayout = (LinearLayout) findView(R.id.ll_select_department);
        selectOrderLayout = (LinearLayout) findView(R.id.ll_select_order);

        // These three bar entries are clickable, and onSelectClick triggers them with
        // performClick.
        provinceLayout = (LinearLayout) findClickableView(R.id.ll_province);
        provinceText = (TextView) findView(R.id.tv_province);
        provinceArrow = (ImageView) findView(R.id.iv_province);

        departmentLayout = (LinearLayout) findClickableView(R.id.ll_department);
        departmentText = (TextView) findView(R.id.tv_department);
        departmentArrow = (ImageView) findView(R.id.iv_department);

        orderLayout = (LinearLayout) findClickableView(R.id.ll_order);
        orderText = (TextView) findView(R.id.tv_order);
        orderArrow = (ImageView) findView(R.id.iv_order);

        provinceRecycler = (RecyclerView) findView(R.id.rv_province);
        cityRecycler = (RecyclerView) findView(R.id.rv_city);
        departmentRecycler = (RecyclerView) findView(R.id.rv_department);
        orderRecycler = (RecyclerView) findView(R.id.rv_order);
    }

    private void setupFilterViews() {
        // The sticky bar starts hidden; the scroll listener below shows it once the list's own
        // filter row scrolls up out of view.
        selectLayout.setVisibility(View.GONE);
        refreshHelper.bindPtrHandler(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 吸顶筛选栏：根据列表顶部条目的标记显示或隐藏
                int selectY = selectLayout.getMeasuredWidth() / 2;
                // Probes a point centred across the bar's measured width and 5 px below the list
                // top, then reads the tag of the row found there. Tag 256 shows the sticky bar,
                // 257 hides it, and any other tag or an untagged row leaves it as it is.
                View child = recyclerView.findChildViewUnder(selectY, 5);
                if (null != child && null != child.getTag()) {
                    int tag = (int) child.getTag();
                    if (tag == 256) {
                        selectLayout.setVisibility(View.VISIBLE);
                    } else if (tag == 257) {
                        selectLayout.setVisibility(View.GONE);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        departmentRecycler.setLayoutManager(new LinearLayoutManager(activity));
        departmentRecycler.setHasFixedSize(true);
        departmentRecycler.setAdapter(departmentAdapter = new DepartmentTabAdapter(activity));

        orderRecycler.setLayoutManager(new LinearLayoutManager(activity));
        orderRecycler.setHasFixedSize(true);
        orderRecycler.setAdapter(orderAdapter = new OrderTabAdapter(activity));

        provinceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        provinceRecycler.setHasFixedSize(true);
        provinceRecycler.setAdapter(provinceAdapter = new ProvinceTabAdapter(activity));

        cityRecycler.setLayoutManager(new LinearLayoutManager(activity));
        cityRecycler.setHasFixedSize(true);
        cityRecycler.setAdapter(cityAdapter = new CityTabAdapter(activity));

        // Links the two region lists so that choosing a province can drive the city list next to
        // it.
        provinceAdapter.setCityAdapter(cityAdapter);

        ((SimpleItemAnimator) provinceRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) cityRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Shows the name of the located province in both this bar and the list adapter's copy of
        // the bar. If no province matches the id, both keep their layout text.
        Province province = RegionDao.getInstance().findProvinceById(provinceFilterId);
        if (province != null) {
            String provinceName = province.getProvinceName();
            provinceText.setText(provinceName);
            listAdapter.setSelectBarText(0, provinceName);
        }

        // 如果上个页面传过来了默认科室,使用默认科室去过滤
        Bundle extras = null;
        if (activity != null) {
            extras = activity.getIntent().getExtras();
        }
        // Two preset sources are read. Each one sets skipNextLoad and posts its own event, so
        // onLoadData skips its unfiltered load. If both are present, two events are posted and the
        // later one sets the department last.
        if (null != extras) {
            // A FamousDocDepartment under "DATA_FDOCTOR" is posted as a type 1 event, so
            // onSelectChange applies it on the main thread after setup.
            presetDepartment = (FamousDocDepartment) extras.getSerializable("DATA_FDOCTOR");
            if (null != presetDepartment) {
                skipNextLoad = true;
                EventBusHelper.postOnMainThread(new SelectChangeEvent(1,
                        presetDepartment.getName(), presetDepartment.getDepartmentId()));
            }

            presetDepartmentName = extras.getString("fDptName");
            presetDepartmentId = extras.getString("fDptId");
            // Both the name and the id must be non-empty. One without the other is ignored.
            if (!TextUtils.isEmpty(presetDepartmentName) && !TextUtils.isEmpty(presetDepartmentId)) {
                skipNextLoad = true;
                EventBusHelper.postOnMainThread(new SelectChangeEvent(1,
                        presetDepartmentName, presetDepartmentId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_message:
                SubActivityLauncher.startDefaultSubActivity(activity);
                break;
            case R.id.ll_scan:
                QRCodeActivateActivity.compatStart(activity,false);
                break;
            case R.id.ll_search:
                UriLinkHelper.openLink(activity,App5Url.SEACH_RESULT_BASE_URL,null,true,null);
                break;
            case R.id.ll_select_content:
                // Tapping the dimmed panel area closes any open filter, because showFilter(-1)
                // hides every panel.
                showFilter(-1);
                break;
            case R.id.ll_province:
                UedTracker.trackEvent("my_frontpage_regionfilter");
                showFilter(0);
                // The province list is filled lazily on the first open of the region panel; the
                // guard inside loadProvinces stops repeat loads.
                loadProvinces();
                break;
            case R.id.ll_order:
                UedTracker.trackEvent("my_frontpage_orderby");
                showFilter(2);
                break;
            case R.id.ll_department:
                UedTracker.trackEvent("my_frontpage_departmentfilter");
                showFilter(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldCheckNetwork() {
        // While a filter panel is open, this closes it and returns true without asking the base
        // class. The base check runs only when no panel is open.
        return cancelRequests() || super.shouldCheckNetwork();
    }

    private boolean cancelRequests() {
        if (selectedFilter != -1) {
            showFilter(-1);
            return true;
        }
        return false;
    }

    private void loadProvinces() {
        //避免重复加载省份
        if (null != provinceAdapter && provinceAdapter.canLoadMore()) {
            return;
        }
        loadingDialog.showDialog(activity, "");
        // The database work runs on a background thread. The adapter update and the dialog
        // dismissal are posted back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                final RegionDao regionDao = RegionDao.getInstance();

                // Each province keeps only cities whose famous status is "0". A province whose
                // city list is null gets an empty list, so the summary entry can still be added.
                final List<Province> provinces = regionDao.queryProvinces(null, true);
                for (Province province : provinces) {

                    List<City> cities = province.getCities();
                    if (null == cities) {
                        cities = new ArrayList<>();
                        province.setCities(cities);
                    }
                    for (Iterator<City> cityIterator = cities.iterator(); cityIterator.hasNext(); ) {
                        City city = cityIterator.next();
                        if (!"0".equals(city.getFamousStatus())) {
                            cityIterator.remove();
                        }
                    }

                    // Each province's city list starts with a summary entry named after the
                    // province and with city id -1. This matches the "-1" value that loadDoctors
                    // reads as the whole province.
                    City sumCity = new City();
                    sumCity.setCityName(province.getProvinceName());
                    sumCity.setCityId(-1);

                    if (province.getProvinceId() != null) {
                        sumCity.setProvinceId(province.getProvinceId());
                    }
                    cities.add(0, sumCity);
                }
                // The hot cities are put first under a pseudo-province named "热门城市", which has no
                // province id and no summary entry.
                final List<City> cities = regionDao.getHotCities();
                Province hotProvince = new Province();
                hotProvince.setProvinceName("热门城市");
                hotProvince.setCities(cities);

                provinces.add(0, hotProvince);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != provinceAdapter) {
                            provinceAdapter.setItems(provinces);
                            // select() runs after setItems, so a selection is applied to the new
                            // list. The dialog is dismissed whether or not the adapter still
                            // exists.
                            provinceAdapter.select();
                        }

                        loadingDialog.dismissDialog(activity);
                    }
                });
            }
        }.start();
    }

    @SuppressWarnings("ResourceType")
    private void showFilter(int type) {
        // Every panel is reset to closed with grey text and down arrows before the requested one
        // is opened. That keeps at most one panel open.
        selectLayout.setVisibility(View.GONE);
        selectContentLayout.setVisibility(View.GONE);
        selectProvinceLayout.setVisibility(View.GONE);
        selectDepartmentLayout.setVisibility(View.GONE);
        selectOrderLayout.setVisibility(View.GONE);

        provinceText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_888888));
        departmentText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_888888));
        orderText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_888888));

        provinceArrow.setImageResource(R.mipmap.icon_select_down);
        departmentArrow.setImageResource(R.mipmap.icon_select_down);
        orderArrow.setImageResource(R.mipmap.icon_select_down);

        // Asking again for the panel that is already open closes it. For example, with
        // selectedFilter 0, showFilter(0) leaves everything hidden and sets selectedFilter to -1.
        // showFilter(-1) always ends with nothing open.
        if (selectedFilter == type) {
            selectedFilter = -1;
            return;
        } else if (type != -1) {
            selectLayout.setVisibility(View.VISIBLE);
            selectContentLayout.setVisibility(View.VISIBLE);
        }

        // The chosen panel gets the highlight colour and an up arrow on its bar entry.
        switch (type) {
            case 2:
                selectOrderLayout.setVisibility(View.VISIBLE);
                orderText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_3d91fe));
                orderArrow.setImageResource(R.mipmap.icon_select_up);
                break;
            case 0:
                selectProvinceLayout.setVisibility(View.VISIBLE);
                provinceText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_3d91fe));
                provinceArrow.setImageResource(R.mipmap.icon_select_up);
                break;
            case 1:
                selectDepartmentLayout.setVisibility(View.VISIBLE);
                departmentText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.yjk_3d91fe));
                departmentArrow.setImageResource(R.mipmap.icon_select_up);
                break;
        }

        selectedFilter = type;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        // Every load below is started without waiting for the others. Each callback fills its own
        // part of listAdapter.
        showLoading();
        loadTopAdverts();
        loadBottomAdverts();
        loadDepartments();
        loadOrderOptions();
        loadSearchHints();

        if (null != bannerController) {
            // Refreshes the message count shown in the bound home header views.
            bannerController.refreshMessageCount();
        }
        //默认科室优先
        if (!skipNextLoad) {
            loadDoctors(false);
        } else {
            skipNextLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bannerController) {
            bannerController.unregisterEventBus();
        }
    }

    @Override
    public void requestData() {
        // Reloads the current page with the current filters and no forced scroll.
        loadDoctors(false);
    }

    private void loadOrderOptions() {
        // The order ids "0" to "3" go to the server unchanged as the "type" parameter, through
        // orderFilterType.
        List<FamousDocTabOrderItem> items = new ArrayList<>();
        items.add(new FamousDocTabOrderItem("默认排序", "0"));
        items.add(new FamousDocTabOrderItem("热门医生", "1"));
        items.add(new FamousDocTabOrderItem("离我最近", "2"));
        items.add(new FamousDocTabOrderItem("最快可约", "3"));
        orderAdapter.setItems(items);
    }

    @Override
    protected int getPageSize() {
        // Points the base class's paging at the same size used in the request.
        return pageSize2;
    }

    private void loadDoctors(final boolean fire) {
        // Each request reads the latest known location, so distance ordering uses the current fix
        // when one exists.
        double[] location = LocationManager.getInstance().getLocation();

        HashMap<String, String> params = new HashMap<>();
        params.put("provinceId", provinceFilterId);
        // The whole-province choice ("-1") sends no cityId, so the server filters by province
        // alone.
        if (!"-1".equals(cityFilterId)) {
            params.put("cityId", cityFilterId);
        }
        params.put("departmentId", departmentFilterId);
        params.put("type", orderFilterType);

        if (null != location && location.length >= 2) {
            // 0索引为经度,1索引为纬度
            params.put("longitude", String.valueOf(location[0]));
            params.put("latitude", String.valueOf(location[1]));
        }
        // pageIndex comes from the base class. onSelectChange resets it to 1 before a new filter
        // search.
        params.put("pageNum",String.valueOf(pageIndex));
        params.put("pageSize",String.valueOf(pageSize2));


        FamousDocApi.getDoctors(activity, params, new CacheableCallback<YjkBaseResponseWithSum<List<FamousDocTabItem>>>(activity) {
            // A page 1 empty result still gets the five placeholder rows, so the list header area
            // keeps its layout. The scroll is reset to 0 first, and the list is moved to position
            // 4 only when this load came from a filter change.
            public void handleEmpty(YjkBaseResponseWithSum<List<FamousDocTabItem>> response) {
                super.onEmpty(response);
                if (1 == pageIndex) {//新出数据,或者重新筛选之后
                    resetScrollState();

                    List<FamousDocTabItem> docTabs = new ArrayList<>();
                    addPlaceholders(docTabs);
                    listAdapter.setItems(docTabs);
                    ToastUtils.showShort("暂无数据");
                    showContent();

                    if (scrollOnLoad) {
                        scrollListToTop();
                    }
                    scrollOnLoad = false;
                } else {
                    // An empty later page keeps the existing rows and only shows a toast.
                    ToastUtils.showShort("没有更多数据了！");
                }
                // Set in both branches, so an empty result always ends paging.
                listAdapter.setHasMore(false);
            }

            @Override
            public void onSuccess(YjkBaseResponseWithSum<List<FamousDocTabItem>> data, boolean io) {
                handleSuccess(data, io);
            }

            @Override
            public void onEmpty(YjkBaseResponseWithSum<List<FamousDocTabItem>> response) {
                handleEmpty(response);
            }

            public void handleSuccess(YjkBaseResponseWithSum<List<FamousDocTabItem>> data, boolean io) {
                super.onSuccess(data, io);

                List<FamousDocTabItem> response = data.getResponse();
                // A success with a null or empty list is handled as empty, with the same
                // placeholders and toasts.
                if (response == null || response.isEmpty()) {
                    handleEmpty(data);
                    return;
                }
                // size is taken before the placeholders are added, so the has-more test sees only
                // real rows. For example, 5 doctors on page 1 become 10 items, but size stays 5,
                // which is not below the page size, so paging continues. 3 doctors would end it.
                int size = response.size();
                if (1 == pageIndex) {//新出数据,或者重新筛选之后
                    addPlaceholders(response);
                }
                onDataLoaded(response, data.getSum());
                if (size < pageSize) {
                    listAdapter.setHasMore(false);
                }
                // fire is true only for loads started by onSelectChange. It moves the list to
                // position 4 after the new rows are set.
                if (fire) {
                    scrollListToTop();
                }
                scrollOnLoad = false;
                showContent();
            }

            private void addPlaceholders(List<FamousDocTabItem> response) {
                // Each insert at index 0 pushes earlier ones back, so five blank FamousDocTabItem
                // objects end up in front of the real rows.
                for (int i = 0; i < pageSize2; i++) {
                    response.add(0, new FamousDocTabItem());
                }
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                // Page 1 failures replace the list with the error state view. Failures on later
                // pages keep the rows already loaded and show a toast.
                if (1 == pageIndex) {
                    showError(errorCode);
                } else {
                    ToastUtils.showResource(R.string.net_error);
                }
            }

            @Override
            public void onAfter() {
                // Ends the pull-to-refresh and dismisses the dialog that onSelectChange or
                // loadProvinces may have shown, for every outcome that reaches onAfter.
                super.onAfter();
                completeRefresh();
                loadingDialog.dismissDialog(activity);
            }
        });
    }


    private void loadDepartments() {
        FamousDocApi.getDepartments(activity, new CacheableCallback<YjkBaseResponse<List<FamousDocDepartment>>>(activity) {
            public void handleEmpty(YjkBaseResponse<List<FamousDocDepartment>> response) {
                super.onEmpty(response);
                // With no departments, the list adapter's department data is cleared.
                listAdapter.setDepartments((List<FamousDocDepartment>) null);
            }

            @Override
            public void onSuccess(YjkBaseResponse<List<FamousDocDepartment>> data, boolean io) {
                handleSuccess(data, io);
            }

            @Override
            public void onEmpty(YjkBaseResponse<List<FamousDocDepartment>> response) {
                handleEmpty(response);
            }

            public void handleSuccess(final YjkBaseResponse<List<FamousDocDepartment>> data, boolean io) {
                super.onSuccess(data, io);

                List<FamousDocDepartment> response = data.getResponse();

                // A "全部科室" entry with id "" is put first. Choosing it sets departmentFilterId back
                // to its default.
                FamousDocDepartment allDepartments = new FamousDocDepartment();
                allDepartments.setName("全部科室");
                allDepartments.setDepartmentId("");
                response.add(0, allDepartments);

                // The list adapter gets a subList view that leaves out the "全部科室" entry. The
                // department picker gets the full list including it.
                listAdapter.setDepartments(response.subList(1, response.size()));
                departmentAdapter.setItems(response);

            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                ToastUtils.showShort("科室数据查询失败！");
            }
        });
    }


    private void loadSearchHints() {
        FamousDocApi.getSearchHints(activity, new CacheableCallback<YjkBaseResponse<String>>(activity) {
            @Override
            public void onSuccess(YjkBaseResponse<String> data, boolean io) {
                handleSuccess(data, io);
            }

            public void handleSuccess(YjkBaseResponse<String> data, boolean io) {
                super.onSuccess(data, io);
                String labels = data.getResponse();
                // The server sends one string with labels separated by ";". For example "a;b"
                // becomes ["a", "b"]. It is copied into an ArrayList because Arrays.asList returns
                // a fixed-size list.
                listAdapter.setLabels(new ArrayList<String>(Arrays.asList(labels.split(";"))));
            }
        });
    }

    private void loadTopAdverts() {
        Map<String, String> params = new HashMap<String, String>();
        // Adverts are requested for the current region filter. Unlike loadDoctors, cityId is sent
        // even when it is "-1".
        params.put("provinceId", provinceFilterId);
        params.put("cityId", cityFilterId);
        params.put("advertType", "5_zys_h");
        // 图片类型
        params.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(activity, params, new CacheableCallback<YjkBaseListResponse<Advert>>(activity) {

            public void handleEmpty(YjkBaseListResponse<Advert> response) {
                super.onEmpty(response);
                // With no top adverts, the list adapter is given null for them.
                listAdapter.setTopAdverts((List<Advert>) null);
            }

            @Override
            public void onSuccess(YjkBaseListResponse<Advert> data, boolean io) {
                handleSuccess(data, io);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Advert> response) {
                handleEmpty(response);
            }

            public void handleSuccess(YjkBaseListResponse<Advert> data, boolean io) {
                super.onSuccess(data, io);

                List<Advert> adverts = data.getResponse();
                listAdapter.setTopAdverts(adverts);
            }
        });
    }

    private void loadBottomAdverts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("provinceId", provinceFilterId);
        params.put("cityId", cityFilterId);
        params.put("advertType", "5_zys_m");
        // 图片类型
        params.put("picType", AdvertApi.getPicType());
        // This callback handles success only, so an empty result changes nothing on the bottom
        // banner.
        AdvertApi.requestAdverts(activity, params, new CacheableCallback<YjkBaseListResponse<Advert>>(activity) {
            @Override
            public void onSuccess(YjkBaseListResponse<Advert> data, boolean io) {
                handleSuccess(data, io);
            }

            public void handleSuccess(YjkBaseListResponse<Advert> data, boolean io) {
                super.onSuccess(data, io);
                List<Advert> adverts = data.getResponse();
                // The pull-to-refresh layout is handed over along with the adverts, for the
                // adapter's bottom banner.
                listAdapter.setBannerAdverts((FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic), adverts);
            }
        });
    }

    private void scrollListToTop() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Puts adapter position 4 at the very top of the list.
        llm.scrollToPositionWithOffset(4, 0);
        llm.setSmoothScrollbarEnabled(true);
    }

    private void resetScrollState() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Jumps to the first row with no animation, and turns smooth scrollbar sizing off.
        llm.scrollToPosition(0);
        llm.setSmoothScrollbarEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectClick(IndexEvent event) {
        scrollListToTop();
        switch (event.getIndex()) {
            case 0:
                provinceLayout.performClick();
                break;
            case 1:
                departmentLayout.performClick();
                break;
            case 2:
                orderLayout.performClick();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChange(SelectChangeEvent event) {
        // type picks the filter: 0 sets both city and province from the event, 1 sets the
        // department, and 2 sets the order type.
        int type = event.getType();
        switch (type) {
            case 0:
                cityFilterId = event.getId();
                provinceFilterId = event.getProvinceId();
                provinceText.setText(event.getName());
                break;
            case 1:
                departmentFilterId = event.getId();
                departmentText.setText(event.getName());
                departmentText.invalidate();
                break;
            case 2:
                orderFilterType = event.getId();
                orderText.setText(event.getName());
                break;
            default:
                break;
        }

        // The open panel is closed, and the chosen name is copied into the list adapter's own
        // filter row so both bars match.
        showFilter(-1);
        listAdapter.setSelectBarText(type, event.getName());
        loadingDialog.showDialog(activity, "");

        // A filter change always restarts at page 1. scrollOnLoad and fire make sure both a full
        // and an empty first page move the list.
        pageIndex = 1;
        scrollOnLoad = true;
        loadDoctors(true);
    }
}
