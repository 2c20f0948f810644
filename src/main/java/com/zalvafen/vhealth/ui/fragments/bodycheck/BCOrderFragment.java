/*
 * Pages through the user's body-check reservation orders in a recycler list. loadData requests
 * page pageIndex with ten items per page and marks the list as loaded. The two event subscribers
 * and reloadIfLoaded refresh only after that first load. A ModifyOrderEvent swaps the changed
 * order into the list in place rather than fetching again.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util.LogUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.business.event.bodycheck.ModifyOrderEvent;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.OrderAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 体检预约记录
 */
public class BCOrderFragment extends BaseRecycleViewFragment<ResvOrder> {

    /**
     * Set on the first loadData and never cleared, so a reservation made before the list is first
     * loaded does not start a load.
     */
    private boolean orderLoaded;

    @Override
    protected RecyclerAdapter<ResvOrder> createAdapter() {
        return new OrderAdapter(getActivity(), R.layout.phyorder_item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardReserved(CardReservedEvent event) {
        if (orderLoaded) {
            // Goes through the pull-refresh path with a null frame.
            onRefreshBegin(null);
        }
    }

    /**
     * 如果已经加载过，则重新加载
     */
    public void reloadIfLoaded() {
        if (orderLoaded) {
            loadData();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyOrderCallback(ModifyOrderEvent event) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Matches by reservation order id and replaces the first match at the same index,
                // so its position is kept. Later duplicates are left alone, and an order that is
                // not in the list is ignored.
                if (items.get(i).getResvOrderId().equals(event.order.getResvOrderId())) {
                    LogUtils.debug("modifyOrderCallback");
                    items.remove(i);
                    items.add(i, event.order);
                    adapter.refreshData();
                    break;
                }
            }
        }
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();

        orderLoaded = true;
        isVisible();
        new HttpRequest.RequestBuilder()
                .addParam("page", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(10))
                .context(context)
                .pageParam("nextPage")
                .url(BodyCheckUrl.BC_PHY_ORDER_LIST)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<ResvOrder>>(getActivity()) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<ResvOrder> response, boolean fromCache) {
                        // Fills the list with this page and the total item count from the page
                        // counter.
                        setData(response.getResponse(), response.getPageCounter().getTotalItem());
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<ResvOrder> response) {
                        // The one-argument success only ends the loading state.
                        finishLoading();
                    }

                    /**
                     * 只处理错误码
                     */
                    @Override
                    public void onFailure(int errorCode) {
                        // The error code is logged and then shown through the base error view.
                        LogUtils.error("Order list fail errorCode :" + errorCode);
                        showError(errorCode);
                    }

                });
    }
}
