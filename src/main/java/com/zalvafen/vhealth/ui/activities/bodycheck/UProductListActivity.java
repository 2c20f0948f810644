/*
 * Lists products of one type, taken from the "productType" intent extra. That type drives the page
 * title, the adapter and the request parameters, all through BodyCheckBusiness. Pages of 10 items
 * are requested from the product list endpoint and handed to the base list class.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedProductDetailJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.RecommendPackAdapter;

public class UProductListActivity extends BaseRecycleViewActivity {
    private String productType;

    @Override
    public String getPageTitle() {
        // Returns null because the real title is set from the product type in initTitleBar.
        return null;
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        if (it != null) {
            // productType stays null when there is no intent or extra, and that null is still
            // passed to the title, adapter and parameter builders.
            productType = it.getStringExtra("productType");
        }
    }

    @Override
    protected void initTitleBar() {
        setTitleText(BodyCheckBusiness.getProductTypeTitle(this,productType));
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        RecommendPackAdapter adapter = new RecommendPackAdapter(context, R.layout.recommend_pack_item);
        // The adapter gets the same type used for the request, so each item is shown as that kind
        // of product.
        adapter.setProductType(productType);
        return adapter;
    }

    @Override
    public void loadData() {
        new HttpRequest.RequestBuilder()
                .addParams(BodyCheckBusiness.getProductTypeParams(productType))
                .addParam("page", page)
                .addParam("pageSize", 10)
                .setContext(context)
                .setTag("nextPage")
                .setUrl(BodyCheckUrl.BC_U_PRODUCT_LIST)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<UnifiedProductDetailJson>>(context, false, false) {

                    @Override
                    public void onError(int errorType) {
                        super.onError(errorType);
                        onLoadError(errorType);
                    }

                    @Override
                    public void onFail(YjkBaseListResponse<UnifiedProductDetailJson> response) {
                        super.onFail(response);
                        // A failure response shows the base class's empty view instead of an
                        // error.
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<UnifiedProductDetailJson> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        // Passes the items and the server's total item count to the base class, as
                        // ReportListActivity does.
                        onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());
                    }

                });
    }
}
