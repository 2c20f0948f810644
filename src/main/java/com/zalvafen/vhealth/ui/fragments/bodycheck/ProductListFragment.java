/*
 * Shows a refreshable list of health check packages under a tab header whose sort and filter state
 * decides what the server returns. getTopView creates the TabProductListControl that
 * buildQueryParams reads, so the header has to exist before loadData runs. When the user changes
 * the filter screen, tabListener asks the base fragment to refresh. Each loadData call sends the
 * filters with the page number and a page size of 10. The first loads also fetch the check types
 * for the filter tabs, until the controller reports that it has them.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util.LogUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ProductAdapter;
import com.zalvafen.vhealth.ui.widget.TabProductListControl;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 体检产品列表管理Fragment
 */
public class ProductListFragment extends BaseRecycleViewFragment {

    private TabProductListControl tabController;
    /**
     * Fires whenever the user changes a filter or sort option in the header, so the list is
     * reloaded with the new query.
     */
    private TabProductListControl.ScreenListener tabListener = new TabProductListControl.ScreenListener() {
        @Override
        public void screen() {//选项改变后重新加载
            autoRefresh();
        }
    };
    //请求顶部选项卡内容
    private ResponseCallback<YjkBaseListResponse<PhyType>> phyTypeCallback = new ResponseCallback<YjkBaseListResponse<PhyType>>(getActivity()) {

        @Override
        public void onError(int errorCode) {
            LogUtils.error(errorCode);
        }

        @Override
        public void onFailed(YjkBaseListResponse<PhyType> response) {
            LogUtils.error(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseListResponse<PhyType> response, boolean b) {
            tabController.setScreenPhyTypeList(response.getResponse());
        }

    };

    /**
     * Turns the header's sort flags and filter selection into request parameters; every key is
     * always present, even when the value is empty.
     */
    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("byRecom", tabController.byRecom);
        params.put("bySoldNum", tabController.bySoldNum);
        params.put("byPrice", tabController.byPrice);

        params.put("gender", tabController.screenSelectedInfo.getGenderType());
        params.put("marrage", tabController.screenSelectedInfo.getMaritalType());
        params.put("typeIds", tabController.screenSelectedInfo.getDictId());
        // Prices that are zero or below mean "no bound" and are sent as empty strings. For
        // example, min 0 and max 500 give fromPrice "" and toPrice "500".
        if (tabController.screenSelectedInfo.getMinPrice() > 0) {
            params.put("fromPrice", String.valueOf(tabController.screenSelectedInfo.getMinPrice()));
        } else {
            params.put("fromPrice", "");
        }
        if (tabController.screenSelectedInfo.getMaxPrice() > 0) {
            params.put("toPrice", String.valueOf(tabController.screenSelectedInfo.getMaxPrice()));
        } else {
            params.put("toPrice", "");
        }
        return params;
    }

    @Override
    protected boolean hasTopView() {
        return true;
    }

    @Override
    protected View getTopView() {
        // The header layout is inflated without a parent, and the returned view is handed to the
        // base class as its top view.
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_product_list, null);
        tabController = new TabProductListControl(activity, parent.findViewById(R.id.ll_tab_product_list));
        tabController.setScreenListener(tabListener);
        return parent;
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new ProductAdapter(getActivity(), R.layout.recommend_pack_item);
    }

    @Override
    public void initView(View view) {
        // The page-view event is recorded before the base class builds the list.
        EventTracker.onEvent(activity, "PHY_PackageList");
        super.initView(view);
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Load-more is off, so the list does not page further on scroll and each load asks only
        // for the page in pageIndex.
        return false;
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The filter parameters are added first, and then the paging fields for the page in
        // pageIndex and 10 items per page.
        new HttpRequest.RequestBuilder().addParams(buildQueryParams())
                .addParam("page", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(10))
                .setContext(activity)
                .setTag("nextPage")
                .setUrl(BodyCheckUrl.BC_SIFT_PRODUCT_LIST)
                .build().execute(
                new ResponseCallback<YjkBaseListResponse<CheckProduct>>(activity, false, false) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        // A network error goes to the base error handler, while a server-side
                        // failure only ends the loading state through finishLoad.
                        onLoadError(errorCode);
                    }

                    @Override
                    public void onFailed(YjkBaseListResponse<CheckProduct> response) {
                        super.onFailed(response);
                        finishLoad();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckProduct> response, boolean b) {
                        super.onSuccess(response, b);
                        // The item list and the server's total item count go to the base class
                        // together.
                        onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());
                    }
                }
        );
        // The types are requested only while the header has none, so later refreshes skip this
        // call once the tabs are filled.
        if (tabController != null && !tabController.hasTypes()) {
            BodyCheckBusiness.requestPhyTypes(getActivity(), "1", phyTypeCallback);
        }
    }

}
