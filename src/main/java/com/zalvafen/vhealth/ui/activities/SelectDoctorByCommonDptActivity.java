/*
 * Shows a paged list of doctors for the common department passed in the launching intent, fetched
 * from a remote endpoint six at a time. initBody reads the department and a date range, then
 * requests the first page. The scroll listener records the last visible position and asks for the
 * next page once the bottom is reached and no load is running. Each request's callback shows or
 * hides the footer and no-result views, flips isLoadDone, appends the doctors and advances
 * pageNum. A failed request opens a retry dialog.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.register.SelectDoctorAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述:常用科室医生列表搜索
 */
public class SelectDoctorByCommonDptActivity extends SuperActivity {
    private View llFoot;

    private SelectDoctorAdapter selectDoctorAdapter;
    private View vNoResultLayout;

    /**
     * Set by onScroll. For example, firstVisibleItem 0 and visibleItemCount 7 (six doctors plus
     * the footer) give 8.
     */
    private int lastItem;
    /**
     * 1-based. It advances only after a successful page, so a retry after a failure asks for the
     * same page again.
     */
    private int pageNum = 1;
    public static final int PAGESIZE = 6;
    /**
     * While true, onPrepare empties the adapter. The first successful response clears it.
     */
    private boolean isFirstLoad = true;
    /**
     * Set false in onPrepare and true in onComplete. The scroll listener and the retry dialog
     * check it so that two page loads never overlap.
     */
    private boolean isLoadDone = true;

    private CommonDepartment commondepartment;
    /**
     * Computed once from the current calendar in initData and sent unchanged with every page
     * request.
     */
    private String beginDate, endDate;

    public static void startActivityByDepartment(@NonNull Activity activity, @NonNull
                                                 CommonDepartment commondepartment) {
        ActivitySwitcher.startActivityWithData(activity,
                SelectDoctorByCommonDptActivity.class, commondepartment);
    }

    @Override
    public String setTitle() {
        // The real title is set at the end of initBody, once the department has been read from the
        // intent.
        return "";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_doctor_by_common_dpt;
    }

    @Override
    public void initBody() {
        // The order matters: the request callbacks use the views and adapter built by initView,
        // and nextPage reads the department and dates that initData fills in.
        initView();
        initData();
        nextPage();
        setTitle(commondepartment.getDeptName());
    }

    private void initView() {
        findViewById(R.id.title_layout_set).setVisibility(View.GONE);
        findViewById(R.id.title_layout_refresh).setVisibility(View.GONE);
        vNoResultLayout = findViewById(R.id.noresultlayout);
        ListView lvSelectDoctor = (ListView) findViewById(R.id.lv_select_doctor);
        llFoot = UIFactory.createFootView(this);
        // The footer is added before the adapter is set below. It stays hidden except while a
        // request is in flight.
        lvSelectDoctor.addFooterView(llFoot);
        selectDoctorAdapter = new SelectDoctorAdapter(mContext);
        selectDoctorAdapter.setNeedDpt(true);
        selectDoctorAdapter.setCommonDpt(true);
        lvSelectDoctor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // The PAGESIZE check stops a list with fewer rows than a page from paging. With 3
                // doctors shown, lastItem is 0+4+1 = 5, which is below 6, so no load starts. With
                // 6 doctors and lastItem 8, page 2 is requested.
                if (lastItem >= selectDoctorAdapter.getCount() && lastItem >= PAGESIZE && isLoadDone) {  //滑到底部且上次加载已结束时加载下一页
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount + 1;  //加1是因为加了foot
            }
        });
        lvSelectDoctor.setAdapter(selectDoctorAdapter);
    }

    private void initData() {
        // Reads the department stored under the "data" extra. Every request then uses its name and
        // id.
        commondepartment = (CommonDepartment) getIntent().getSerializableExtra("data");
        Calendar calender = Calendar.getInstance();
        beginDate = MethodUtil.getBeginDate(calender);
        endDate = MethodUtil.getEndDate(calender, "");
    }

    private void nextPage() {
        // Drops any request still tagged with this activity, so only the newest page request can
        // deliver results.
        cancelNetRequest();
        new OkHttpEngine.Builder()
                .addParams("page", String.valueOf(pageNum))
                .addParams("pageSize", String.valueOf(PAGESIZE))
                .addParams("provinceId", LocationBusiness.getInstance().getDefaultProId())
                .addParams("cityId", LocationBusiness.getInstance().getDefaultCityId())
                .addParams("beginDate", beginDate)
                .addParams("endDate", endDate)
                .addParams("regSubject", commondepartment.getDeptName())
                .addParams("regId", commondepartment.getId())
                .tag(this)
                .alias("getDoctors4Regsubject")
                .url("https://api.clinic.example:8020/health//disease/getDoctors4Regsubject.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponseWithSum<List<Doctor>>>(mContext, false, false) {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        if (isFirstLoad) {
                            selectDoctorAdapter.changeList(new ArrayList<Doctor>());
                        }
                        llFoot.setVisibility(View.VISIBLE);
                        vNoResultLayout.setVisibility(View.GONE);
                        isLoadDone = false;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        // Lets the user retry the same page through a dialog.
                        toRepeat();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        llFoot.setVisibility(View.GONE);
                        // The no-result view is only shown when the adapter is still empty after
                        // the request ends, whether it succeeded or failed.
                        if (selectDoctorAdapter.getCount() <= 0) {
                            vNoResultLayout.setVisibility(View.VISIBLE);
                        }
                        isLoadDone = true;
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithSum<List<Doctor>> result, boolean cache) {
                        super.onSuccess(result, cache);
                        if (isFirstLoad) {
                            isFirstLoad = false;
                        }
                        selectDoctorAdapter.appentToList(result.getResponse());
                        // Incremented only after the page has been appended.
                        pageNum++;
                    }
                });
    }

    protected void toRepeat() {
        UIFactory.createAlertDialog(getString(R.string.register_net_fail), this, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                // A retry is ignored while another load is still running.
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

    private void cancelNetRequest() {
        OkHttpEngine.cancelRequestByTag(this);
    }
}
