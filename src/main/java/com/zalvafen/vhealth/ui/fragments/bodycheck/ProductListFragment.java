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
import com.zalvafen.vhealth.ui.controller.ProductTabController;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 体检产品列表管理Fragment
 */
public class ProductListFragment extends BaseRecycleViewFragment {

    private ProductTabController tabController;
    private ProductTabController.TabSelectListener tabListener = new ProductTabController.TabSelectListener() {
        @Override
        public void onTabChanged() {//选项改变后重新加载
            refreshLayout.startRefresh();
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
            tabController.setPhyTypes(response.getResponse());
        }

    };

    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("byRecom", tabController.byRecommend);
        params.put("bySoldNum", tabController.bySoldNum);
        params.put("byPrice", tabController.byPrice);

        params.put("gender", tabController.filter.getGenderType());
        params.put("marrage", tabController.filter.getMaritalType());
        params.put("typeIds", tabController.filter.getDictId());
        if (tabController.filter.getMinPrice() > 0) {
            params.put("fromPrice", String.valueOf(tabController.filter.getMinPrice()));
        } else {
            params.put("fromPrice", "");
        }
        if (tabController.filter.getMaxPrice() > 0) {
            params.put("toPrice", String.valueOf(tabController.filter.getMaxPrice()));
        } else {
            params.put("toPrice", "");
        }
        return params;
    }

    @Override
    protected View createTabView() {
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_product_list, null);
        tabController = new ProductTabController(activity, parent.findViewById(R.id.ll_tab_product_list));
        tabController.setTabSelectListener(tabListener);
        return parent;
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new ProductAdapter(getActivity(), R.layout.recommend_pack_item);
    }

    @Override
    public void onViewCreated(View view) {
        EventTracker.onEvent(activity, "PHY_PackageList");
        super.onViewCreated(view);
    }

    @Override
    protected boolean hasPullRefresh() {
        return true;
    }

    @Override
    protected boolean hasLoadMore() {
        return false;
    }


    @Override
    protected void requestPage() {
        super.requestPage();
        new HttpRequest.RequestBuilder().addParams(buildQueryParams())
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .setContext(activity)
                .setTag("nextPage")
                .setUrl(BodyCheckUrl.BC_SIFT_PRODUCT_LIST)
                .build().execute(
                new ResponseCallback<YjkBaseListResponse<CheckProduct>>(activity, false, false) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onLoadError(errorCode);
                    }

                    @Override
                    public void onFailed(YjkBaseListResponse<CheckProduct> response) {
                        super.onFailed(response);
                        onLoadFailed();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckProduct> response, boolean b) {
                        super.onSuccess(response, b);
                        onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());
                    }
                }
        );
        if (tabController != null && !tabController.hasTypes()) {
            BodyCheckBusiness.requestPhyTypes(getActivity(), "1", phyTypeCallback);
        }
    }

}
