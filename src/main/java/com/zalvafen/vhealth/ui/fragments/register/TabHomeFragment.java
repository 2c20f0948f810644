/*
 * Registration home tab: a list page whose adapter is filled from a home-layout request, with a
 * top banner player and advert slots. Each onLoadData clears the adapter, requests the layout and
 * starts the banner load. Once the layout request completes, it requests adverts for the stored
 * province and city. The layout result chooses between the content, empty and error states of the
 * base state view.
 */
package com.zalvafen.vhealth.ui.fragments.register;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.register.HomePageLayoutBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.module.homepage.adapter.HomePageAdapter;
import com.zalvafen.vhealth.ui.helper.layout.FitViewUtils;
import com.zalvafen.vhealth.ui.helper.PlayerHelper;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂号tab_home
 */
public class TabHomeFragment extends BaseRecycleViewFragment<HomePageLayoutBean> {

    private PlayerHelper topBannerHelper;
    private HomePageAdapter homeAdapter;

    @Override
    protected HomePageAdapter createAdapter() {
        homeAdapter = new HomePageAdapter(activity,
                (FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic));
        return homeAdapter;
    }

    @Override
    protected boolean usesStateView() {
        return true;
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.tab_register_home_5;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        View ll_fit = rootView.findViewById(R.id.ll_fit);
        FitViewUtils.fitView(ll_fit, activity, false);
        topBannerHelper = new PlayerHelper(activity);
        topBannerHelper.init(rootView);
    }

    @Override
    protected void onLoadData() {
        // The adapter is emptied before the request, so a reload does not show the previous layout
        // while loading; the banner load is started right after the layout request is sent.
        super.onLoadData();
        showLoading();
        if (homeAdapter != null) {
            homeAdapter.clear();
        }
        requestHomeLayout();
        if (topBannerHelper != null) {
            topBannerHelper.load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // releaseBanner on resume pairs with stopBanner on pause; both are skipped while the
        // adapter does not exist yet.
        if (homeAdapter != null) {
            homeAdapter.releaseBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeAdapter != null) {
            homeAdapter.stopBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner player is released after the base onDestroy has cancelled the activity's
        // requests.
        if (topBannerHelper != null) {
            topBannerHelper.release();
        }

    }

    private void requestHomeLayout() {
        // appType and the method name are fixed request values; showProgress false means the
        // request shows no progress display of its own, and the state view shows loading instead.
        new HttpRequest.Builder().addParam("appType", "10")
                .setContext(activity)
                .setShowProgress(false)
                .setMethod("getFirstPageLayoutInfo")
                .setUrl(RegisterURL.GET_HOME_PAGE_LAYOUT)
                .build().execute(new ResponseCallback<YjkBaseResponse<List<HomePageLayoutBean>>>(activity, false, false) {
            @Override
            public void onSuccess(YjkBaseResponse<List<HomePageLayoutBean>> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                List<HomePageLayoutBean> beanList = response.getResponse();
                // A null or empty list counts as empty: onEmpty shows the empty state, and content
                // is shown only when there is at least one layout item.
                if (beanList == null || beanList.size() <= 0) {
                    onEmpty(response);
                    return;
                }
                homeAdapter.setData(beanList);
                showContent();
            }

            @Override
            public void onEmpty(YjkBaseResponse<List<HomePageLayoutBean>> response) {
                super.onEmpty(response);
                showEmpty();
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                // showError can mark the page for retry, so the layout may be requested again when
                // the tab next turns visible with a network.
                showError(code);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Adverts are requested only once the layout request completes, after the refresh
                // indicator has been closed.
                completeRefresh();
                requestAdverts();
            }
        });
    }

    private void requestAdverts() {
        LocationManager locationManager = LocationManager.getInstance();
        Map<String, String> paramMap = new HashMap<>();
        // Location comes from the shared LocationManager; advertType and picType select the
        // adverts requested.
        paramMap.put("provinceId", locationManager.getProvinceId());
        paramMap.put("cityId", locationManager.getCityId());
        paramMap.put("advertType", "5_sy");
        paramMap.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(activity, paramMap, new ResponseCallback<YjkBaseListResponse<Advert>>(activity, false, false) {
            @Override
            public void onSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                homeAdapter.setAdverts(response.getResponse());
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Advert> response) {
                super.onEmpty(response);
                // An empty answer still reaches the adapter, as null.
                homeAdapter.setAdverts(null);
            }
        });
    }
}
