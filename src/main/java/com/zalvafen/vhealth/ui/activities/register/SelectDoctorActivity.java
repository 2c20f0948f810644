/*
 * Lists the doctors of one hospital department, with filters for resource availability, date and
 * sort order. The department is either a regular Department or a SecondDpt, and only the SecondDpt
 * case may also show an advertisement. The three drop-down popups built in initPopups write into
 * hasResource, beginDate, endDate and sortBy. Each then resets pageIndex and restarts the refresh,
 * so loadData sends the new filters from the first index. Paging follows the index returned by the
 * server in each response rather than a page number, and a pull refresh puts it back to 0.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.register.HospitalBusiness;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.patient.AdvertStatistics;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithIndex;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.helper.popup.DropDownPopup;
import com.zalvafen.vhealth.ui.helper.popup.PopupListeners;
import com.zalvafen.vhealth.ui.widget.RatioImageView;
import com.elnoro.image.ImageLoader2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择科室医生
 */
public class SelectDoctorActivity extends BaseRecycleViewActivity implements View.OnClickListener {
    private Hospital hospital;
    private SecondDpt secondDpt;
    private Department department;

    /**
     * Sent as "hasResource". It is true when the user picked the option limiting the list to
     * doctors with available appointments.
     */
    private boolean hasResource = false;//是否有号源
    /**
     * Sort code sent as "sortBy". It is set from the chosen sort option's id, which is 1, 2 or 4.
     */
    private String sortBy = "1";//1.默认排序|2.热门|4.距离
    /**
     * Date range sent with each request. Both ends are the same single date when one day is
     * chosen, or a range from MethodUtil when all dates are chosen or by default.
     */
    private String beginDate;
    private String endDate;
    private boolean emptyResult = true;//是否第一页没有数据, true表示没有
    /**
     * Index of the next page as returned by the last response, sent as "index". It is reset to 0
     * when a filter is chosen or on pull refresh.
     */
    private int pageIndex = 0;//加载更多时不跳到第一页

    private TextView doctorFilterView;
    private TextView dayFilterView;
    private TextView sortFilterView;
    private LinearLayout filterLayout;
    private TextView hospitalInfoView;
    /**
     * Footer inflated in bindViews and set as the adapter's empty view. It tells the user when the
     * hospital releases appointments.
     */
    private View emptyView;

    private DropDownPopup<Area> doctorPopup;//是否有号源
    private DropDownPopup<Area> sortPopup;//排序
    private DropDownPopup<Area> dayPopup;//号源日期

    private RatioImageView adImageView;

    /**
     * Entry for a regular department. Only "DATA_DEPARTMENT" is set here, so readArguments leaves
     * secondDpt null.
     */
    public static void start(@NonNull Activity activity,
                             @NonNull Hospital hospital,
                             @NonNull Department department) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_DEPARTMENT", department);
        ActivityNavigator.startWithBundle(activity, SelectDoctorActivity.class, bundle);
    }

    /**
     * Entry for a second-level department. Only "DATA_SECONDDPT" is set, so department stays null
     * and loadData takes the second-level branch.
     */
    public static void start(@NonNull Activity activity,
                             @NonNull Hospital hospital,
                             @NonNull SecondDpt secondDpt) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_HOSPITAL", hospital);
        bundle.putSerializable("DATA_SECONDDPT", secondDpt);
        ActivityNavigator.startWithBundle(activity, SelectDoctorActivity.class, bundle);
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hospital = (Hospital) bundle.getSerializable("DATA_HOSPITAL");
            secondDpt = (SecondDpt) bundle.getSerializable("DATA_SECONDDPT");
            department = (Department) bundle.getSerializable("DATA_DEPARTMENT");
            // A hospital is required by every request and by the popups, so without one the
            // activity is finished.
            if (hospital == null) {
                finish();
            }
        }
    }

    @Override
    protected void bindViews() {
        // Views, the empty footer and the popups are set up only when a hospital was passed.
        if (hospital != null) {
            //加载广告
            adImageView = (RatioImageView) findView(R.id.iv_ad);
            // The advertisement is requested only for second-level departments of hospitals that
            // HospitalBusiness.isSecondDpt accepts.
            if (null != secondDpt && HospitalBusiness.isSecondDpt(hospital)) {
                loadAd();
            }

            filterLayout = (LinearLayout) findView(R.id.layoutselect);
            doctorFilterView = (TextView) bindClick(R.id.tv_doctorhas, this);
            dayFilterView = (TextView) bindClick(R.id.tv_selectday, this);
            sortFilterView = (TextView) bindClick(R.id.tv_selectsort, this);

            emptyView = LayoutInflater.from(activity).inflate(R.layout.activity_select_doctor_bottom, null);
            hospitalInfoView = (TextView) emptyView.findViewById(R.id.tv_hospital_info);
            // The hospital's release hour is inserted into the empty-list message, or an empty
            // string when it has none.
            hospitalInfoView.setText(String.format(getString(R.string.register_hospital_doctor_empty),
                    TextUtils.isEmpty(hospital.getLetOutHour()) ? "" : hospital.getLetOutHour()));
            adapter.setEmptyView(emptyView);

            ((TextView) findView(R.id.tv_dptname)).setText(null != secondDpt ? hospital.getHospitalName() + " > " + secondDpt.getName() : hospital.getHospitalName() + ">" + department.getDepartmentName());
            // Besides building the popups, this sets the default begin and end dates that loadData
            // sends.
            initPopups();
        }
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_doctor_top;
    }

    @Override
    public void onPullRefresh(PtrFrameLayout frame) {
        // Both the base class page state and the server index are reset, so the reload starts from
        // the first page.
        resetPage();
        pageIndex = 0;
        reload();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.register_select_doctor);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new DoctorAdapter(activity, R.layout.item_select_doctor);
    }

    /**
     * Builds the request from the current filters. The endpoint and the department parameters
     * depend on which kind of department was passed.
     */
    @Override
    public void loadData() {
        String url;
        Map<String, String> param = new HashMap<>();
        param.put("beginDate", beginDate);
        param.put("endDate", endDate);

        if (null != hospital) {
            param.put("hospitalId", String.valueOf(hospital.getHospitalId()));
        }
        param.put("hasResource", String.valueOf(hasResource));
        param.put("pageSize", String.valueOf(10));
        param.put("index", String.valueOf(pageIndex));
        param.put("sortBy", sortBy);

        //带有区的科室查询用 二级科室id
        if (null != secondDpt) {
            url = RegisterURL.QUERY_DOCTOR_BY_SECOND_DPT;
            param.put("sortBy", sortBy);
            param.put("categoryId", secondDpt.getCategoryId());
            param.put("relationId", secondDpt.getId());
        } else {
            // Regular departments are queried by departmentId on the schedule endpoint.
            url = RegisterURL.QUERY_DOCTOR_SCHEDULE_4_EN;
            param.put("departmentId", String.valueOf(department.getDepartmentId()));
        }

        new HttpRequest.RequestBuilder()
                .url(url)
                .params(param)
                .context(activity)
                .tag("selectdoctor")
                .build()
                .execute(new ResponseCallback<YjkBaseResponseWithIndex<List<Doctor>>>(activity, false, true) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(YjkBaseResponseWithIndex<List<Doctor>> response) {
                        super.onFailure(response);
                        // On failure the refresh indicator is stopped and the empty footer hidden,
                        // instead of calling the base onLoadFailed.
                        stopRefresh();
                        adapter.setEmptyViewVisible(false);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithIndex<List<Doctor>> response, boolean cache) {
                        super.onSuccess(response, cache);
                        if (response.getSum() > 0) {
                            emptyResult = false;
                        }
                        // The server's index is stored so the next load-more continues where this
                        // page ended.
                        pageIndex = response.getIndex();
                        SelectDoctorActivity.this.setListData(response.getResponse(), response.getSum());//设置数据
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onLoadError(errorCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doctorhas://是否有号
                setFilterActive((TextView) v);
                setFilterInactive(dayFilterView);
                setFilterInactive(sortFilterView);
                doctorPopup.show(filterLayout, 0, 0);
                break;
            case R.id.tv_selectday://周几
                setFilterActive((TextView) v);
                setFilterInactive(doctorFilterView);
                setFilterInactive(sortFilterView);
                dayPopup.show(filterLayout, 0, 0);
                break;
            case R.id.tv_selectsort://排序按钮
                setFilterActive((TextView) v);
                setFilterInactive(dayFilterView);
                setFilterInactive(doctorFilterView);
                sortPopup.show(filterLayout, 0, 0);
                break;
        }
    }

    /**
     * Creates the three filter popups and their options, then sets the default date range. Each
     * popup's onSelect hides the popup, shows the chosen label on its filter view, updates one
     * filter field, resets pageIndex and starts a refresh.
     */
    private void initPopups() {

        doctorPopup = new DropDownPopup<Area>(activity, rootView, new PopupListeners.SelectListener<Area>() {
            @Override
            public void onSelect(Area area) {
                emptyResult = true;
                pageIndex = 0;
                doctorPopup.hide();
                doctorFilterView.setText(area.getAreaName());
                // Any option other than the "all doctors" label turns on the resource filter.
                // Matching is by label text, so it relies on the option names set below.
                hasResource = !getString(R.string.register_select_all_doctor).equals(area.getAreaName());
                refreshLayout.startRefresh();
            }
        }) {
            @Override
            protected RecyclerAdapter<Area> buildAdapter() {
                return new RecyclerAdapter<Area>(SelectDoctorActivity.this.activity, R.layout.item_popup) {
                    @Override
                    protected void convert(ViewHolder holder, Area itemData, int position, int type) {
                        holder.setText(R.id.tv_popup, getItem(position).getAreaName());
                    }
                };
            }
        };

        // Two options, id 1 for all doctors and id 2 for doctors with available appointments.
        List<Area> doctors = new ArrayList<>();
        Area doctor1 = new Area("1", activity.getString(R.string.register_select_all_doctor));
        Area doctor2 = new Area("2", activity.getString(R.string.register_select_resource_doctor));
        doctors.add(doctor1);
        doctors.add(doctor2);
        doctorPopup.listAdapter.setData(doctors);

        dayPopup = new DropDownPopup<Area>(activity, rootView, new PopupListeners.SelectListener<Area>() {
            @Override
            public void onSelect(Area area) {
                emptyResult = true;
                pageIndex = 0;
                dayPopup.hide();
                dayFilterView.setText(area.getAreaName());
                // Id 0 is the "all dates" entry, which uses a range from MethodUtil based on today
                // and the hospital. Any other entry's label is a date string, which is sent as
                // both begin and end date.
                if (area.getAreaId() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    beginDate = MethodUtil.getBeginDate(calendar);
                    endDate = MethodUtil.getEndDate(calendar, hospital);

                } else {
                    beginDate = area.getAreaName();
                    endDate = area.getAreaName();
                }

                refreshLayout.startRefresh();
            }
        }) {
            @Override
            protected RecyclerAdapter<Area> buildAdapter() {
                return new RecyclerAdapter<Area>(SelectDoctorActivity.this.activity, R.layout.item_popup) {
                    @Override
                    protected void convert(ViewHolder holder, Area itemData, int position, int type) {
                        holder.setText(R.id.tv_popup, getItem(position).getAreaName());
                    }
                };
            }
        };

        // The hospital's release-day count decides how many dates are offered. For example, "7"
        // produces entries for today plus the next 7 days (ids 1 to 8) after the "all dates" entry
        // with id 0.
        int day = Integer.parseInt(hospital.getLetOutDay());
        Date date = new Date();
        List<Area> days = new ArrayList<>();
        days.add(new Area("0", getString(R.string.register_select_all_date)));
        for (int i = 0; i < day + 1; i++) {
            days.add(new Area(String.valueOf(i + 1), MethodUtil.getDate(date, i)));
        }
        dayPopup.listAdapter.setData(days);

        sortPopup = new DropDownPopup<Area>(activity, rootView, new PopupListeners.SelectListener<Area>() {
            @Override
            public void onSelect(Area area) {
                emptyResult = true;
                pageIndex = 0;
                sortPopup.hide();
                sortFilterView.setText(area.getAreaName());
                // The option id becomes the sort code, giving "1" for default, "2" for popular and
                // "4" for distance.
                sortBy = String.valueOf(area.getAreaId());
                refreshLayout.startRefresh();
            }
        }) {
            @Override
            protected RecyclerAdapter<Area> buildAdapter() {
                return new RecyclerAdapter<Area>(SelectDoctorActivity.this.activity, R.layout.item_popup) {
                    @Override
                    protected void convert(ViewHolder holder, Area itemData, int position, int type) {
                        holder.setText(R.id.tv_popup, getItem(position).getAreaName());
                    }
                };
            }
        };
        // Option ids 1, 2 and 4 are the only sort codes this screen sends.
        List<Area> sorts = new ArrayList<>();
        Area sort1 = new Area("1", activity.getString(R.string.register_select_default_order));
        Area sort2 = new Area("2", activity.getString(R.string.register_select_hot));
        Area sort4 = new Area("4", activity.getString(R.string.register_select_distance));
        sorts.add(sort1);
        sorts.add(sort2);
        sorts.add(sort4);
        sortPopup.listAdapter.setData(sorts);

        //设置默认请求的日期
        Calendar calendar = Calendar.getInstance();
        beginDate = MethodUtil.getBeginDate(calendar);
        endDate = MethodUtil.getEndDate(calendar, hospital);
    }

    /**
     * Marks a filter as selected with the highlight colour and the active arrow icon. setBounds is
     * needed because setCompoundDrawables draws using the drawable's existing bounds, and without
     * them the icon would not appear.
     */
    private void setFilterActive(TextView textView) {
        textView.setTextColor(ViewUtils.getColor((Context) activity, R.color.conditiontext));
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_down_on);
        drawable.setBounds(
                0,
                0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Restores a filter to the default colour and the plain arrow icon, with bounds set for the
     * same reason as in setFilterActive.
     */
    private void setFilterInactive(TextView textView) {
        textView.setTextColor(ViewUtils.getColor((Context) activity, R.color.conditiontextdefault));
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_down);
        drawable.setBounds(
                0,
                0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Requests department advertisements for the current hospital and location, using the
        // second-level department's relation and category ids.
        new HttpRequest.RequestBuilder()
                .url(RegisterURL.QUERY_DEPT_ADVERT)
                .addParam("advertType", "dept")
                .addParam("depRelationId", secondDpt.getId())
                .addParam("picType", AdvertApi.getPicType())
                .addParam("depCategoryId", null == secondDpt ? String.valueOf(department.getDepartmentId()) : secondDpt.getCategoryId())
                .addParam("hospitalId", hospital.getHospitalId())
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .context(activity)
                .tag("getAD")
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<Advert>>(activity, false, false) {

                    @Override
                    public void onSuccess(YjkBaseListResponse<Advert> response, boolean cache) {
                        super.onSuccess(response, cache);
                        List<Advert> adverts = response.getResponse();
                        // The ad area is made visible only on a successful response, and the first
                        // advert in the list is the one shown.
                        final View layout = findView(R.id.rl_ad);
                        layout.setVisibility(View.VISIBLE);
                        final Advert advert = adverts.get(0);
                        String pic = advert.getPicUrl();
                        // Picture URLs containing ".gif" are loaded as animations, and all others
                        // as still images, with the same placeholder.
                        if (!TextUtils.isEmpty(pic) && pic.contains(".gif")) {
                            ImageLoader2.loadGif(activity, adImageView, advert.getPicUrl(), R.mipmap.darke);
                        } else {
                            ImageLoader2.load(activity, adImageView, advert.getPicUrl(), R.mipmap.darke);
                        }
                        adImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping opens the advert's link in the web view only when it has
                                // one. The Announcement built here carries the title, content and
                                // image for the web page, and the click is then recorded for
                                // advert statistics.
                                if (null != advert.getRelUrl()) {
                                    Announcement item = new Announcement();
                                    item.setWebsite(advert.getRelUrl());
                                    item.setTitle(advert.getAdName());
                                    item.setContent(advert.getAdName());
                                    item.setImgUrl(advert.getPicUrl());
                                    WebLauncher.openWeb(activity, advert.getRelUrl(), advert.getAdName(), false, item);
                                    //点击广告记录统计
                                    AdvertStatistics.uploadAdvertBehavior(advert, "", "");
                                }
                            }
                        });

                        // The close button hides the whole ad area for this screen.
                        bindClick(R.id.iv_ad_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layout.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Ad errors and failures are only logged, so the ad area is not made
                        // visible and the doctor list is unaffected.
                        LogUtils.d(errorCode + "");
                    }

                    @Override
                    public void onFailure(YjkBaseListResponse<Advert> response) {
                        LogUtils.d(response.getMsg());
                    }
                });
    }

    @Override
    protected boolean enablePaging() {
        return true;
    }
}
