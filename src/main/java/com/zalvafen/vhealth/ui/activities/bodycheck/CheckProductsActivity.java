/*
 * Lists check packages, picking one of three endpoints in parseIntent. The appointment entry uses
 * the discount-package URL and reads a ResvOrderBatch. A non-empty dictId uses the by-type URL
 * with that type. Otherwise the general "more" list is used. buildParams and createAdapter both
 * read the fields set by parseIntent. loadData pages through the chosen endpoint ten items at a
 * time and forwards outcomes to the inherited list handlers.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrderBatch;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.ProductAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看更多套餐
 *
 */
public class CheckProductsActivity extends BaseRecycleViewActivity {

    /**
     * Endpoint for every page request, set in parseIntent.
     */
    private String listUrl;
    /**
     * Non-null only on the appointment entry. It adds the batch and reservation ids to the request
     * and gives the adapter the batch id.
     */
    private ResvOrderBatch resvOrderBatch;
    /**
     * Check type from the "dictId" extra. It is only read when the screen was not opened from an
     * appointment.
     */
    private String phyType;

    /**
     * Always sends the city code, then adds phyType when present and both batch ids when a batch
     * exists. For example, dictId "A" with no batch gives cityCode plus phyType=A.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        String cityCode = MethodUtil.getCityCode(appContext);
        params.put("cityCode", cityCode);
        if (!TextUtils.isEmpty(phyType)) {
            params.put("phyType", phyType);
        }
        if (resvOrderBatch != null) {
            params.put("groupsBatchId", resvOrderBatch.getGroupBatchId());
            params.put("resvorderId", resvOrderBatch.getResvOrderId());
        }
        return params;
    }

    @Override
    protected void parseIntent() {
        Intent intent = getIntent();
        listUrl = BodyCheckUrl.BC_PRODUCT_MORE;
        if (intent != null) {
            // The extra must hold its own key name as its value to select the appointment path. In
            // that branch dictId is ignored.
            if ("PAGE_FROM_APPOINT".equals(intent.getStringExtra("PAGE_FROM_APPOINT"))) {
                listUrl = BodyCheckUrl.BC_PHY_ORDER_DISCOUNT_PACKAGE;
                resvOrderBatch = (ResvOrderBatch) intent.getSerializableExtra("RESVORDER_BATCH");
            } else {
                phyType = intent.getStringExtra("dictId");
                if (!TextUtils.isEmpty(phyType)) {
                    // An empty or missing dictId keeps BC_PRODUCT_MORE.
                    listUrl = BodyCheckUrl.BC_PRODUCT_BY_TYPE;
                }
            }
        }
    }

    @Override
    protected void beforeLoad() {
        // Logs the package list view before loading.
        EventTracker.onEvent(context, "PHY_PackageList");
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_title_check_product);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        ProductAdapter adapter = new ProductAdapter(this, R.layout.recommend_pack_item);
        // Gives the adapter the group batch id only for appointment launches.
        if (resvOrderBatch != null) {
            adapter.setGroupBatchId(resvOrderBatch.getGroupBatchId());
        }
        return adapter;
    }

    @Override
    public void loadData() {
        // Adds page currentPage and pageSize 10 to buildParams' map, tagged "nextPage".
        new HttpRequest.RequestBuilder()
                .setParams(buildParams())
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .setContext(context)
                .setTag("nextPage").setUrl(listUrl).build()
                .execute(new ResponseCallback<YjkBaseListResponse<CheckProduct>>(context, false, false) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onRequestError(errorCode);
                    }

                    @Override
                    public void onFailed(YjkBaseListResponse<CheckProduct> result) {
                        super.onFailed(result);
                        onResponseFailed();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckProduct> result, boolean isCachedData) {
                        super.onSuccess(result, isCachedData);
                        // Passes the items and the total item count to onDataLoaded.
                        onDataLoaded(result.getResponse(), result.getPageCounter().getTotalItem());
                    }
                });
    }


}
