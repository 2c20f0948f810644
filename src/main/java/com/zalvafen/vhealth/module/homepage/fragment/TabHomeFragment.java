/*
 * Builds the home page as a recycler list whose sections come from a server layout request, then
 * fills advert slots from a second request. Each data load also refreshes the header message
 * count. The two requests are chained: only the layout callback's onComplete ends the refresh and
 * starts the advert request. Whether an empty or failed layout response shows the empty or error
 * view depends on whether layoutAdapter already holds layout beans, so a refresh that fails keeps
 * the earlier page visible. Banner playback follows the lifecycle: stopBanner on pause and
 * releaseBanner on resume.
 */
package com.zalvafen.vhealth.module.homepage.fragment;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor.RequestBuilder;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.register.HomePageLayoutBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.module.homepage.adapter.HomePageAdapter;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一版首页
 */
public class TabHomeFragment extends BaseRecycleViewFragment<HomePageLayoutBean> {
    private HomeHeaderHandler pageHelper;

    private HomePageAdapter layoutAdapter;


    @Override
    protected HeaderFooterRecyclerAdapter<HomePageLayoutBean> createAdapter() {
        // Stored in a field as well as returned, because the callbacks and lifecycle methods below
        // reach the adapter through it; it receives the pull-to-refresh frame found in the layout.
        layoutAdapter = new HomePageAdapter(activity, (FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic));
        return layoutAdapter;
    }

    @Override
    protected boolean canLoadMore() {
        // The home list is fetched whole, with no paging.
        return false;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        StatusBarUtils.applyStatusBarPadding(view.findViewById(R.id.ll_fit), activity,false);
        pageHelper = new HomeHeaderHandler(activity);
        pageHelper.bindViews(view);

    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        if (null != layoutAdapter) {
            layoutAdapter.canLoadMore();
        }
        // Each load starts the chain again: layout first, then adverts.
        bindRefreshView();
        if (null != pageHelper) {
            pageHelper.refreshMessageCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != layoutAdapter) {
            layoutAdapter.releaseBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != layoutAdapter) {
            layoutAdapter.stopBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageHelper != null) {
            pageHelper.unregisterEventBus();
        }
    }

    /**
     * 绑定刷新的列表View
     */
    private void bindRefreshView() {
        // Sends appType "10" without the common parameters and caches the reply under the alias
        // getFirstPageLayoutInfo; onSuccess reports through fromCache whether the data came from
        // that cache.
        new RequestBuilder()
                .addParam("appType", "10")
                .setTag(activity)
                .setAddCommonParams(false)
                .setCacheAlias("getFirstPageLayoutInfo")
                .setUrl(RegisterURL.GET_HOME_PAGE_LAYOUT)
                .build().executeWithKey(new CacheableCallback<YjkBaseResponse<List<HomePageLayoutBean>>>(activity, false, false) {
            @Override
            public void onEmpty(YjkBaseResponse<List<HomePageLayoutBean>> response) {
                handleLayoutEmpty(response);
            }

            @Override
            public void onSuccess(YjkBaseResponse<List<HomePageLayoutBean>> response, boolean fromCache) {
                handleLayoutResponse(response, fromCache);
            }

            /**
             * 动态布局
             */
            public void handleLayoutResponse(YjkBaseResponse<List<HomePageLayoutBean>> response, boolean fromCache) {
                // The base success handling runs first, even when the list turns out to be empty
                // below.
                super.onSuccess(response, fromCache);
                List<HomePageLayoutBean> datas = response.getResponse();
                // A null list and a zero-size list both go to handleLayoutEmpty, which leaves an
                // already shown layout in place.
                if (null == datas) {
                    handleLayoutEmpty(response);
                    return;
                }
                if (null != datas && datas.size() <= 0) {
                    handleLayoutEmpty(response);
                    return;
                }
                // Replaces the whole layout with the new list.
                layoutAdapter.setItems(datas);
                showContent();
            }

            public void handleLayoutEmpty(YjkBaseResponse<List<HomePageLayoutBean>> response) {
                // Only when no layout is held are the empty handling and empty view used. For
                // example, after a successful load of 3 sections, a later empty reply changes
                // nothing on screen.
                if (null == layoutAdapter.layoutBeans || layoutAdapter.layoutBeans.size() == 0) {
                    super.onEmpty(response);
                    showEmpty();
                }
            }

            @Override
            public void onFailed(int exceptionReason) {
                super.onFailed(exceptionReason);
                // The error view is shown only when no layout is already held.
                if (null == layoutAdapter.layoutBeans || layoutAdapter.layoutBeans.size() == 0) {
                    showError(exceptionReason);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Ends the refresh animation, then starts the advert request, so adverts are
                // requested only after this layout callback completes.
                completeRefresh();
                bindListViews();
            }
        });
    }

    /**
     * 绑定列表数据
     */
    private void bindListViews() {
        LocationManager manager = LocationManager.getInstance();
        Map<String, String> param = new HashMap();
        // The location comes from the LocationManager singleton at request time, so the adverts
        // follow the current province and city.
        param.put("provinceId", manager.getProvinceId());
        param.put("cityId", manager.getCityId());
        param.put("advertType", "5_sy");
        param.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(activity, param, new CacheableCallback<YjkBaseListResponse<Advert>>(activity, false, false) {
            @Override
            public void onEmpty(YjkBaseListResponse<Advert> response) {
                handleAdvertEmpty(response);
            }

            @Override
            public void onSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                handleAdvertResponse(response, fromCache);
            }

            /**
             * 广告数据
             */
            public void handleAdvertResponse(YjkBaseListResponse<Advert> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Adverts are handed to the adapter separately from the layout sections.
                layoutAdapter.setAdverts(response.getResponse());
            }

            public void handleAdvertEmpty(YjkBaseListResponse<Advert> response) {
                super.onEmpty(response);
                // An empty reply clears the adverts; the cast fixes the null to the List<Advert>
                // parameter type.
                layoutAdapter.setAdverts((List<Advert>) null);
            }
        });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.tab_register_home_5;
    }

    @Override
    protected boolean usesStateView() {
        return true;
    }
}
