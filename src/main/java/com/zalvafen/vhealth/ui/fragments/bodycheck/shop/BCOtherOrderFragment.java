/*
 * Shows a paged list of unified order briefs and keeps single rows up to date. loadData fetches
 * pages of ten from the order-list URL and hands them to the base list fragment, and hasLoaded
 * records that this has happened. loadOrder re-queries one order by id. With refresh set, it
 * copies the new status into the matching row. Without it, the order either goes to payment or,
 * when it is no longer payable, only its row is updated. OrderRefreshEvent posts drive the refresh
 * path, and the adapter reports row actions back to this fragment as its OrderItemListener.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.shop;

import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.event.OrderRefreshEvent;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderBriefJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.order.OrderBriefAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCOtherOrderFragment extends BaseRecycleViewFragment<UnifiedOrderBriefJson> implements OrderBriefAdapter.OrderItemListener {

    /**
     * Set by the first loadData call. Until then refresh events are ignored, because there is no
     * list to patch.
     */
    private boolean hasLoaded;

    /**
     * Only status "1" opens payment, passing the order id, pay type and amount. Any other status
     * updates the list row instead. getStat must not return null here, since equals is called on
     * it.
     */
    private void payOrder(UnifiedOrderBriefJson order) {
        if (order.getStat().equals("1")) {
            BodyCheckBusiness.startPay(getActivity(), order.getId(), order.getHealthPayType(), order.getPayMoney(), "", true);
        } else {
            updateOrderStat(order);
        }
    }

    /**
     * Matches by id and stops at the first match. Only the status field is copied, not the whole
     * object. When nothing matches, the list is still rebound unchanged.
     */
    private void updateOrderStat(UnifiedOrderBriefJson order) {
        for (UnifiedOrderBriefJson json : items) {
            if (order.getId().equals(json.getId())) {
                json.setStat(order.getStat());
                break;
            }
        }
        adapter.setData(items);
    }

    @Override
    protected RecyclerAdapter<UnifiedOrderBriefJson> createAdapter() {
        // Registering this fragment as the row listener routes row actions back through the
        // listener callbacks.
        OrderBriefAdapter adapter = new OrderBriefAdapter(getActivity(), R.layout.item_other_order);
        adapter.setOrderItemListener(this);
        return adapter;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void loadOrder(String orderId, final boolean refresh) {
        // The second constructor argument true, together with the loading text below, shows a
        // waiting message while the single-order query runs.
        BodyCheckBusiness.queryOrder(getActivity(), orderId, new ResponseCallback<YjkBaseResponse<UnifiedOrderBriefJson>>(activity, true) {
            @Override
            protected int getLoadingTextRes() {
                return R.string.bc_loading_waiting;
            }

            @Override
            public void onSuccess(YjkBaseResponse<UnifiedOrderBriefJson> response, boolean isFromCache) {
                super.onSuccess(response, isFromCache);
                UnifiedOrderBriefJson order = response.getResponse();
                // A null body is ignored, so neither the row nor payment is touched.
                if (order != null) {
                    if (refresh) {
                        updateOrderStat(order);
                    } else {
                        payOrder(order);
                    }
                }
            }
        });
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected void loadData() {
        hasLoaded = true;
        // The page number comes from the base class's pageIndex, and the page size is fixed at 10.
        new HttpRequest.RequestBuilder()
                .addParam("page", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(10))
                .setContext(activity)
                .setTag("nextPage")
                .setUrl(BodyCheckUrl.BC_U_ORDER_LIST)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<UnifiedOrderBriefJson>>(activity) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onLoadError(errorCode);
                    }

                    @Override
                    public void onFailure(YjkBaseListResponse<UnifiedOrderBriefJson> response) {
                        super.onFailure(response);
                        // A failure only ends the loading state; unlike onError, it does not go
                        // through onLoadError.
                        finishLoad();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<UnifiedOrderBriefJson> response, boolean isFromCache) {
                        super.onSuccess(response, isFromCache);
                        // The server's total item count goes to the base class along with the
                        // page. For example, a total of 23 with pages of 10 spans three pages.
                        onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(OrderRefreshEvent event) {
        // Runs on the main thread because it may change the adapter. An empty or null order id is
        // skipped.
        if (hasLoaded && !TextUtils.isEmpty(event.orderId)) {
            loadOrder(event.orderId, true);
        }
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }
}
