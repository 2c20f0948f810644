/*
 * Shows a paged list of one hospital's doctors and their schedules, for either a first-level
 * department or a second-level department passed in the launch bundle. initBody reads the bundle,
 * builds the views and three filter popups (resource availability, date, sort order), then loads
 * the first page. The three popups share one list and one adapter, and picking an item resets
 * paging and reloads. nextPage sends the current filter fields and the paging index, then appends
 * the results to the doctor adapter. isFirstLoad decides whether the list is cleared first, and
 * isLoadDone gates loads triggered by scrolling or by the retry dialog.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.common.CommonBusiness;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.register.HospitalBusiness;
import com.zalvafen.vhealth.business.patient.AdvertStatistics;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithIndex;
import com.zalvafen.vhealth.ui.adapter.register.PopupAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SelectDoctorAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.RatioImageView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkPopupWindow;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择医生界面
 */
public class SelectDoctorActivity extends SuperActivity implements View.OnClickListener {
    private RatioImageView ivAd;
    private LinearLayout llSelect;
    private TextView tvDoctorHas;
    private TextView tvSelectday;
    private TextView tvSelectsort;
    /**
     * All three popups wrap the same content view, and each is tied to the text view for its own
     * filter.
     */
    private YjkPopupWindow yjkPopupWindowDoctor, yjkPopupWindowDate, yjkPopupWindowOrder;

    private Department department;
    private SecondDpt secondDpt;
    private Hospital hospital;

    /**
     * selectType takes one of these values so the shared item click listener knows which filter
     * the tapped entry belongs to.
     */
    private final int SELECT_DOCTOR = 1;
    private final int SELECT_DATE = 2;
    private final int SELECT_ORDER = 3;

    private PopupAdapter popupAdapter;
    private SelectDoctorAdapter selectDoctorAdapter;
    private int selectType;
    /**
     * Paging cursor sent to the server. It is reset to 0 whenever a filter changes and replaced by
     * the index returned with each successful page.
     */
    private int index = 0;

    private List<String> popupDoctorList = new ArrayList<>();
    private List<String> popupDateList = new ArrayList<>();
    private List<String> popupOrderList = new ArrayList<>();
    private TextView tvHospitalInfo;
    /**
     * Date range sent with every request: the full bookable window at first or after choosing the
     * first date entry, or one single day when a concrete date is picked.
     */
    private String beginDate, endDate;
    /**
     * Sent as a request parameter; it stays true unless the "all doctors" entry is picked or the
     * hospital cannot take registrations.
     */
    private boolean hasResource = true;
    /**
     * The sort entry's position plus one, as a string, so the initial "1" matches the first entry
     * of the sort popup.
     */
    private String sortBy = "1";

    /**
     * 二级科室界面进入
     */
    public static void startActivityBySecondDpt(@NonNull Activity activity, @NonNull Hospital hospital, @NonNull SecondDpt secondDpt) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_SECONDDPT", secondDpt);
        ActivitySwitcher.startActivityWithData(activity, SelectDoctorActivity.class, bundle);
    }

    /**
     * 一级科室界面进入
     */
    public static void startActivityByDpt(@NonNull Activity activity, @NonNull Hospital hospital, @NonNull Department dpt) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_DEPARTMENT", dpt);
        ActivitySwitcher.startActivityWithData(activity, SelectDoctorActivity.class, bundle);
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_select_doctor);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_doctor;
    }

    @Override
    public void initBody() {
        initData();
    }

    /**
     * Does nothing without extras and finishes when no hospital was passed. initView must run
     * before nextPage because it creates the adapter, footer and date range that the request and
     * its callbacks use.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hospital = (Hospital) bundle.getSerializable("DATA_HOSPITAL");
            secondDpt = (SecondDpt) bundle.getSerializable("DATA_SECONDDPT");
            department = (Department) bundle.getSerializable("DATA_DEPARTMENT");

            if (hospital == null) {
                finish();
            } else {
                initView();
                nextPage();

                // The advert banner is requested only when a second-level department was passed or
                // HospitalBusiness.isSecondDpt reports true for the hospital.
                if (secondDpt != null || HospitalBusiness.isSecondDpt(hospital)) {
                    getAD();
                }
            }
        }
    }

    /**
     * Binds the filter bar, popups, doctor list and empty view, fills the popup entry lists, and
     * sets the initial filter state before the first request.
     */
    private void initView() {
        ivAd = (RatioImageView) findViewById(R.id.iv_ad);

        llSelect = (LinearLayout) findViewById(R.id.layoutselect);
        findViewById(R.id.title_layout_refresh).setVisibility(View.GONE);
        findViewById(R.id.title_layout_set).setVisibility(View.GONE);

        TextView tvDptName = (TextView) findViewById(R.id.tv_dptname);
        tvDoctorHas = (TextView) findViewById(R.id.tv_doctorhas);
        tvDoctorHas.setOnClickListener(this);
        tvSelectday = (TextView) findViewById(R.id.tv_selectday);
        tvSelectday.setOnClickListener(this);
        tvSelectsort = (TextView) findViewById(R.id.tv_selectsort);
        tvSelectsort.setOnClickListener(this);


        //创建PopupWindow显示的界面,事实上不管显示哪个PopupWindow显示的界面都是一样的,除了选中数据不同
        View vPopupConvertView = getLayoutInflater().inflate(R.layout.popup_select_doctor, null, true);
        ListView lvPopup = (ListView) vPopupConvertView.findViewById(R.id.lv_popup);
        popupAdapter = new PopupAdapter(mContext);
        lvPopup.setAdapter(popupAdapter);
        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemText = popupAdapter.getItem(position);
                // Marks the next load as a fresh first page so onPrepare clears the old list, and
                // restarts paging from index 0.
                isFirstLoad = true;
                index = 0;
                switch (selectType) {
                    case SELECT_DOCTOR:
                        yjkPopupWindowDoctor.dismiss();
                        tvDoctorHas.setText(itemText);
                        // Only the "all doctors" entry turns off the resource filter; any other
                        // entry turns it on.
                        hasResource = !getString(R.string.register_select_all_doctor).equals(itemText);
                        break;
                    case SELECT_DATE:
                        yjkPopupWindowDate.dismiss();
                        tvSelectday.setText(itemText);
                        // Entry 0 is the "all dates" item and restores the full window. Every
                        // other entry is a date string used as both begin and end, so the query
                        // covers that single day.
                        if (position == 0) {
                            Calendar c = Calendar.getInstance();
                            beginDate = MethodUtil.getBeginDate(c);
                            endDate = MethodUtil.getEndDate(c, hospital);
                        } else {
                            beginDate = popupAdapter.getItem(position);
                            endDate = popupAdapter.getItem(position);
                        }
                        break;
                    case SELECT_ORDER:
                        yjkPopupWindowOrder.dismiss();
                        tvSelectsort.setText(itemText);
                        // For example, tapping the third sort entry (position 2) sends sortBy "3".
                        sortBy = String.valueOf(position + 1);
                        break;
                }
                nextPage();
            }
        });
        yjkPopupWindowDoctor = new YjkPopupWindow(vPopupConvertView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, tvDoctorHas);
        yjkPopupWindowDoctor.setBackgroundDrawable(new BitmapDrawable());
        yjkPopupWindowDoctor.setOutsideTouchable(true);

        yjkPopupWindowDate = new YjkPopupWindow(vPopupConvertView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, tvSelectday);
        yjkPopupWindowDate.setBackgroundDrawable(new BitmapDrawable());
        yjkPopupWindowDate.setOutsideTouchable(true);

        yjkPopupWindowOrder = new YjkPopupWindow(vPopupConvertView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, tvSelectsort);
        yjkPopupWindowOrder.setBackgroundDrawable(new BitmapDrawable());
        yjkPopupWindowOrder.setOutsideTouchable(true);

        ListView lvDoctor = (ListView) findViewById(R.id.select_doctor_listview);
        // The footer is the loading indicator. It is shown in onPrepare and hidden in onComplete
        // or when the retry dialog is cancelled.
        llFoot = UIFactory.createFootView(this);
        lvDoctor.addFooterView(llFoot);

        selectDoctorAdapter = new SelectDoctorAdapter(mContext);
        selectDoctorAdapter.setSecondDpt(secondDpt);
        lvDoctor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when the last visible position has reached the adapter count, no
                // request is in flight, and at least one full page of 10 is already listed. A
                // first page shorter than 10 therefore never triggers further loads.
                if (lastItem >= selectDoctorAdapter.getCount() && isLoadDone && selectDoctorAdapter.getCount() >= 10) {
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with rows 0 to 10 visible (ten doctors plus the footer) this gives
                // 0 + 11 + 1 = 12, which reaches the adapter count of 10.
                lastItem = firstVisibleItem + visibleItemCount + 1;
            }
        });
        lvDoctor.setAdapter(selectDoctorAdapter);

        llNoResult = (LinearLayout) findViewById(R.id.noresultlayout);
        tvHospitalInfo = (TextView) findViewById(R.id.tv_hospital_info);

        //初始化数据
        tvDptName.setText(secondDpt != null ? hospital.getHospitalName() + " > " + secondDpt.getName() :
                hospital.getHospitalName() + ">" + department.getDepartmentName());
        // Entry order matters: the item listener checks position 0 of the date list and converts
        // sort positions into sortBy values.
        popupDoctorList.add(getString(R.string.register_select_all_doctor));
        popupDoctorList.add(getString(R.string.register_select_resource_doctor));
        popupDateList.add(getString(R.string.register_select_all_date));
        popupOrderList.add(getString(R.string.register_select_default_order));
        popupOrderList.add(getString(R.string.register_select_hot));
        popupOrderList.add(getString(R.string.register_select_first));

        //放入可选日期
        int day;
        // letOutDay must be numeric or parseInt throws. The loop adds day + 1 entries for i from 0
        // to day inclusive, so a value of 7 adds 8 date entries after "all dates".
        day = Integer.parseInt(hospital.getLetOutDay());
        Date date = new Date();

        for (int i = 0; i < day + 1; i++) {
            popupDateList.add(MethodUtil.getDate(date, i));
        }

        // A hospital that cannot take registrations forces the unfiltered doctor query and shows
        // the "all doctors" label. This runs before the first nextPage, so that first request
        // already uses it.
        if (!hospital.getIsRegAble()) {//医院不可挂号
            hasResource = false;
            tvDoctorHas.setText(R.string.register_select_all_doctor);
        }

        // The initial range is the same one the "all dates" entry restores.
        Calendar c = Calendar.getInstance();
        beginDate = MethodUtil.getBeginDate(c);
        endDate = MethodUtil.getEndDate(c, hospital);
    }

    /**
     * Requests department adverts using the second-level category id, or the department id when no
     * second-level department exists, plus the hospital and the default province and city. Only
     * the first advert returned is displayed.
     */
    private void getAD() {
        new OkHttpEngine.Builder()
                .url("https://api.clinic.example:8020/health//advert/queryDeptAdvert.do")
                .addParams("advertType", "dept")
                .addParams("picType", CommonBusiness.getPicType())
                .addParams("depCategoryId", secondDpt == null ? String.valueOf(department.getDepartmentId()) : secondDpt.getCategoryId())
                .addParams("hospitalId", hospital.getHospitalId())
                .addParams("provinceId", LocationBusiness.getInstance().getDefaultProId())
                .addParams("cityId", LocationBusiness.getInstance().getDefaultCityId())
                .tag(mContext)
                .alias("getAD")
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<Advert>>(mContext, false, false) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Advert> result, boolean cache) {
                        super.onSuccess(result, cache);
                        List<Advert> adverts = result.getResponse();
                        // With no adverts the banner container is left as the layout defines it.
                        if (adverts.isEmpty()) {
                            return;
                        }
                        final View lvAd = findViewById(R.id.rl_ad);
                        lvAd.setVisibility(View.VISIBLE);

                        final Advert info = adverts.get(0);
                        String picUrl = info.getPicUrl();
                        // A URL containing ".gif" is loaded through the animated-image path; any
                        // other URL, including an empty one, goes through the static path.
                        if (!TextUtils.isEmpty(picUrl) && picUrl.contains(".gif")) {
                            ImageLoaderGlideUtils.displayGifImage(ivAd, info.getPicUrl(), R.mipmap.darke);
                        } else {
                            ImageLoaderGlideUtils.displayImage(ivAd, info.getPicUrl(), R.mipmap.darke);
                        }
                        ivAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping opens the link with share data and uploads a behaviour
                                // statistic; with no link, the tap does nothing.
                                if (info.getRelUrl() != null) {
                                    Announcement an = new Announcement();
                                    an.setWebsite(info.getRelUrl());
                                    an.setTitle(info.getAdName());
                                    an.setContent(info.getAdName());
                                    an.setImgUrl(info.getPicUrl());
                                    ActivitySwitcher.openUrlWithShare(mContext, info.getRelUrl(), info.getAdName(), an);

                                    AdvertStatistics.uploadAdvertBehavior(info, "sy", "0");
                                }
                            }
                        });
                        findViewById(R.id.iv_ad_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lvAd.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Cancels pending tagged requests, then builds one page query from the current filter fields.
     * Page size is fixed at 10, which the scroll listener's threshold relies on.
     */
    private void nextPage() {
        cancelNetRequest();
        String url;
        Map<String, String> argusMap = new HashMap<>();
        argusMap.put("beginDate", beginDate);
        argusMap.put("endDate", endDate);
        argusMap.put("hospitalId", String.valueOf(hospital.getHospitalId()));
        argusMap.put("hasResource", String.valueOf(hasResource));
        argusMap.put("pageSize", String.valueOf(10));
        argusMap.put("index", String.valueOf(index));
        argusMap.put("sortBy", sortBy);
        // A second-level department is queried by category and relation id on one endpoint;
        // otherwise the department id is used on another.
        if (secondDpt != null) {
            url = "https://api.clinic.example:8020/health//doctor/queryScheduleByRelation4.do";
            argusMap.put("sortBy", sortBy);
            argusMap.put("categoryId", secondDpt.getCategoryId());
            argusMap.put("relationId", secondDpt.getId());
        } else {
            url = "https://api.clinic.example:8020/health//doctor/queryDoctorSchedule4.do";
            argusMap.put("departmentId", String.valueOf(department.getDepartmentId()));
        }
        new OkHttpEngine.Builder()
                .url(url)
                .url(url)
                .setParams(argusMap)
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseResponseWithIndex<List<Doctor>>>(mContext, false, false) {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        // The list is cleared only for the first page after launch or after a
                        // filter change, so later pages append to what is shown.
                        if (isFirstLoad) {
                            selectDoctorAdapter.changeList(new ArrayList<Doctor>());
                        }

                        llFoot.setVisibility(View.VISIBLE);
                        llNoResult.setVisibility(View.GONE);
                        isLoadDone = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        llFoot.setVisibility(View.GONE);
                        // An empty result shows the no-result view with the hospital's letOutHour
                        // formatted into the message.
                        if (selectDoctorAdapter.getCount() <= 0) {
                            llNoResult.setVisibility(View.VISIBLE);
                            tvHospitalInfo.setText(String.format(getString(R.string.register_hospital_doctor_empty), hospital.getLetOutHour()));
                        }
                        // Reopening the gate here lets scroll loads and the retry dialog issue the
                        // next request.
                        isLoadDone = true;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failure opens a dialog offering to retry the same query.
                        super.onFailed(errorCode);
                        toRepeat();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithIndex<List<Doctor>> result, boolean cache) {
                        super.onSuccess(result, cache);
                        // isFirstLoad is cleared only when the server reports a positive sum, so
                        // after an empty first page the next load still clears the list. The
                        // returned index becomes the next request's index.
                        int sum = result.getSum();
                        if (sum > 0) {
                            isFirstLoad = false;
                        }
                        index = result.getIndex();
                        selectDoctorAdapter.appentToList(result.getResponse());
                    }
                });
    }

    /**
     * Confirm reloads only if no request is still in flight; cancel just hides the loading footer.
     */
    protected void toRepeat() {
        UIFactory.createAlertDialog(getString(R.string.register_net_fail), this, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                if (isLoadDone) {
                    nextPage();
                }
            }

            @Override
            public void onCancelClick() {
                llFoot.setVisibility(View.GONE);
            }
        }).show();
    }

    /**
     * Each filter label opens its own popup type through showPopup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doctorhas://选择是否有号源
                showPopup((TextView) v, SELECT_DOCTOR);
                break;

            case R.id.tv_selectday://选择时间
                showPopup((TextView) v, SELECT_DATE);
                break;

            case R.id.tv_selectsort://排序选择
                showPopup((TextView) v, SELECT_ORDER);
                break;
        }
    }

    /**
     * Records which filter is open for the shared item listener, highlights the label with the
     * colored text and the "on" arrow icon, then reopens that popup below the filter bar and loads
     * its entries into the shared adapter.
     */
    private void showPopup(TextView tv, int type) {
        selectType = type;
        tv.setTextColor(ViewUtils.getColor(mContext, R.color.conditiontext));
        Drawable iconDownON = mContext.getResources().getDrawable(R.mipmap.icon_down_on);
        iconDownON.setBounds(0, 0, iconDownON.getMinimumWidth(), iconDownON.getMinimumHeight());
        tv.setCompoundDrawables(null, null, iconDownON, null);

        switch (type) {
            case SELECT_DOCTOR:
                if (yjkPopupWindowDoctor.isShowing()) {
                    yjkPopupWindowDoctor.dismiss();
                }
                // The negative x offset is half the filter bar's width.
                yjkPopupWindowDoctor.showAsDropDown(llSelect, -llSelect.getWidth() / 2, 0);
                popupAdapter.changeList(popupDoctorList);
                break;
            case SELECT_DATE:
                if (yjkPopupWindowDate.isShowing()) {
                    yjkPopupWindowDate.dismiss();
                }
                yjkPopupWindowDate.showAsDropDown(llSelect, -llSelect.getWidth() / 2, 0);
                popupAdapter.changeList(popupDateList);
                break;
            case SELECT_ORDER:
                if (yjkPopupWindowOrder.isShowing()) {
                    yjkPopupWindowOrder.dismiss();
                }
                yjkPopupWindowOrder.showAsDropDown(llSelect, -llSelect.getWidth() / 2, 0);
                popupAdapter.changeList(popupOrderList);
                break;
        }
    }

    /**
     * Shown by onComplete when the adapter holds no doctors, and hidden again at the start of each
     * request.
     */
    private LinearLayout llNoResult;
    private View llFoot;
    /**
     * isFirstLoad makes onPrepare clear the list; isLoadDone is false from onPrepare until
     * onComplete, blocking overlapping loads.
     */
    private boolean isFirstLoad = true, isLoadDone = true;
    /**
     * Set by onScroll and compared with the adapter count in onScrollStateChanged.
     */
    private int lastItem = 0;

    /**
     * Runs at the start of every nextPage call, so a new query cancels the requests tagged with
     * this activity.
     */
    private void cancelNetRequest() {
        OkHttpEngine.cancelRequestByTag(SelectDoctorActivity.this);
    }
}
