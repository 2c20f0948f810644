/*
 * Compound view with a horizontal row of department tabs above a sideways-paging grid of doctor
 * cards and a page indicator. The first tab, "推荐", shows the cached list set by setRecommendDatas.
 * Every other tab requests up to nine doctors for that department, using the current province and
 * city, and applies the reply only if that tab is still selected. The field doctors always refers
 * to the list last handed to the adapter, so updateIndicator can count its columns of three.
 * setViews passes the pull-to-refresh layout to the grid, and tapping the message text opens the
 * doctor index link.
 */
package com.zalvafen.vhealth.module.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.faceconsultation.FaceConsultationDoctor;
import com.zalvafen.vhealth.http.response.YjkFaceDoctorListResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.module.homepage.adapter.FaceTitleAdapter;
import com.zalvafen.vhealth.module.homepage.adapter.RecommendedDoctorAdapter;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.DisallowParentTouchRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FaceConsultationView extends RelativeLayout {
    private View rootView;
    private Context context;
    private RecyclerView titleRecyclerView;
    private FaceTitleAdapter titleAdapter;
    private List<String> departments = new ArrayList<>();
    private int index = 0;
    /**
     * Tab order matters: position 0 is the recommended tab, which is served from cache, and
     * setRecommendDatas selects position 0.
     */
    private String[] departmentNames = {"推荐", "内科", "妇科", "儿科", "皮肤科", "中医科", "耳鼻喉科", "外科"};
    private GridLayoutManager gridLayoutManager;
    private DisallowParentTouchRecyclerView doctorRecyclerView;
    private RecommendedDoctorAdapter doctorAdapter;
    private List<FaceConsultationDoctor> doctors = new ArrayList<>();
    /**
     * The starting value matches the first tab, so doctor clicks use the recommended-tab link form
     * until another tab is picked.
     */
    private String selectedDepartment = "推荐";
    private AutoPagerIndicator5 pagerIndicator;
    private TextView msgView;
    //缓存推荐的数据
    private List<FaceConsultationDoctor> recommendedDoctors = new ArrayList<>();
    private FixRequestDisallowTouchEventPtrFrameLayout ptrFrameLayout;
    public FaceConsultationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout to this view, and inflate then
        // returns this view, so rootView is the view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_faceconsultation, this);
        msgView = (TextView) rootView.findViewById(R.id.tv_msg);
        // The tab adapter binds to the list, so the array names are copied into departments before
        // initTitleView builds it.
        for (int i = 0; i < departmentNames.length; i++) {
            departments.add(departmentNames[i]);
        }
        initTitleView(context);
        initDoctorView(context);
        msgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UriLinkHelper.openLink(context,"native://fdoctor/index");
            }
        });
    }



    public FaceConsultationView(Context context) {
        this(context, null);
    }

    public FaceConsultationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * department is final because the callback compares it with selectedDepartment when the reply
     * arrives, which may be after the user has switched tabs.
     */
    private void loadDoctorsByDepartment(final String department) {
        LocationManager locationManager=LocationManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("departmentName", department);
        params.put("provinceId", locationManager.getProvinceId());
        params.put("cityId", locationManager.getCity().getCityId()+"");
        params.put("page", "1");
        // Nine cards fill three columns of the three-row grid, which is three indicator pages.
        params.put("pageSize", "9");
        params.put("sortBy", "0");
        new RequestExecutor.RequestBuilder()
                .setUrl(RegisterURL.FACE_CONSULTATION_URL)
                .setTag(context)
                .setParams(params)
                .build()
                .executeWithKey(new CacheableCallback<YjkFaceDoctorListResponse<FaceConsultationDoctor>>() {
                    @Override
                    public void onSuccess(YjkFaceDoctorListResponse<FaceConsultationDoctor> response, boolean isFromCache) {
                        handleDoctorList(response, isFromCache);
                    }

                    public void handleDoctorList(YjkFaceDoctorListResponse<FaceConsultationDoctor> response, boolean isFromCache) {
                        super.onSuccess(response, isFromCache);
                        // If the user taps another tab while a request is in flight, department no
                        // longer equals selectedDepartment, and the late reply is dropped instead
                        // of replacing the newer tab's list.
                        if (response != null && response.getData() != null
                                && department.equals(selectedDepartment)) {
                            doctorAdapter.setData(response.getData());
                            // The grid returns to its first column so the new list starts at the
                            // first page.
                            doctorRecyclerView.scrollToPosition(0);
                            // The list is reassigned before updateIndicator so that the page count
                            // reflects the new data.
                            doctors = response.getData();
                            updateIndicator();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // A failed request is only logged, and the grid keeps showing the previous
                        // tab's doctors.
                        Log.e("requestDisallowData", e.toString());
                    }
                });
    }

    private void initDoctorView(Context context) {
        doctorRecyclerView = (DisallowParentTouchRecyclerView) rootView.findViewById(R.id.faceconsulationrecyclerview);
        pagerIndicator = (AutoPagerIndicator5) rootView.findViewById(R.id.api_indicator);

        doctorRecyclerView.setNestedScrollingEnabled(false);
        doctorAdapter = new RecommendedDoctorAdapter(0,context, doctors);
        // With a span count of 3 and horizontal orientation, the grid has three rows and its
        // columns scroll sideways.
        gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        doctorRecyclerView.setLayoutManager(gridLayoutManager);
        doctorRecyclerView.setAdapter(doctorAdapter);
        doctorAdapter.setOnDoctorClickListener(new RecommendedDoctorAdapter.OnDoctorClickListener() {
            @Override
            public void onDoctorClicked(FaceConsultationDoctor doctor) {
                // On the recommended tab, standardDoctorId is passed to openLink as the link
                // itself. Other tabs build a URL from the doctor-page prefix, the id and "/2".
                if (selectedDepartment.equals("推荐")) {
                    UriLinkHelper.openLink(getContext(), doctor.getStandardDoctorId());
                } else {
                    String uri = RegisterURL.FACE_CONSUTLATION_DOCTORURL + doctor.getStandardDoctorId() + "/2";
                    UriLinkHelper.openLink(getContext(), uri);
                }
            }
        });
        doctorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The indicator is bound before the first updateIndicator call. With the initial empty
        // list that call changes nothing.
        pagerIndicator.bindRecyclerView(doctorRecyclerView);
        updateIndicator();
    }

    private void updateIndicator() {
        // A null or empty list leaves the indicator at its previous page count.
        if (doctors != null && doctors.size() > 0) {
            int count = doctors.size();
            // Each page is one column of three cards, so the count is rounded up. For example, 9
            // doctors give 3 pages, and 7 doctors give 7/3 = 2 plus one, which is 3 pages.
            if (count % 3 == 0) {
                pagerIndicator.setIndicator(count / 3);
            } else {
                pagerIndicator.setIndicator(count / 3 + 1);
            }
        }
    }

    private void initTitleView(Context context) {
        titleRecyclerView = (RecyclerView) rootView.findViewById(R.id.facetitlerecyclerview);
        titleAdapter = new FaceTitleAdapter(0,context, departments);
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        titleRecyclerView.setAdapter(titleAdapter);
        titleRecyclerView.setNestedScrollingEnabled(false);
        titleAdapter.setOnTitleSelectedListener(new FaceTitleAdapter.OnTitleSelectedListener() {
            @Override
            public void onTitleSelected(String name) {
                // A null tab name is ignored, leaving both the selection and the grid unchanged.
                if (name != null) {
                    selectedDepartment = name;
                    if (name.equals("推荐")) {
                        // No request is made for this tab. It shows the list from
                        // setRecommendDatas, or the empty initial list if that method has not been
                        // called.
                        doctorAdapter.setData(recommendedDoctors);
                        doctorRecyclerView.scrollToPosition(0);
                        // doctors and recommendedDoctors now share one list object.
                        doctors = recommendedDoctors;
                        updateIndicator();
                    } else {
                        loadDoctorsByDepartment(selectedDepartment);
                    }
                }
            }
        });
    }

    public void setViews(FixRequestDisallowTouchEventPtrFrameLayout ptrFrameLayout) {
         this.ptrFrameLayout=ptrFrameLayout;
         doctorRecyclerView.setNestParent(ptrFrameLayout);
    }

    /**
     * Fills the grid without touching recommendedDoctors, selectedDepartment or the scroll
     * position. Tapping the first tab later therefore shows the recommended cache, not this list.
     */
    public void setFirstData(YjkFaceDoctorListResponse<FaceConsultationDoctor> response) {
        if (response != null && response.getData() != null) {
            doctors = response.getData();
            doctorAdapter.setData(response.getData());
            updateIndicator();
        }
    }

    /**
     * Stores the list as the recommended cache, shows it from the first column, and marks tab 0
     * selected in the tab adapter.
     */
    public void setRecommendDatas(List<FaceConsultationDoctor> list) {
        recommendedDoctors = list;
        doctorAdapter.setData(recommendedDoctors);
        doctorRecyclerView.scrollToPosition(0);
        doctors = recommendedDoctors;
        updateIndicator();
        titleAdapter.setSelectedPosition(0);
    }
}
