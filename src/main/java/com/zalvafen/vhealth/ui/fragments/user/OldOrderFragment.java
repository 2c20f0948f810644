/*
 * Shows the history order list, loading ten orders per page from CMD_HISTORY_ORDER into the base
 * recycler fragment. After each page arrives, it asks for the report count of orders whose status
 * extension is 4. Each count is written into its row only if the same order object is still at the
 * computed position, since a resume can clear and reload the list while the query runs. The first
 * resume is skipped; later ones reload from page 1.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.order.OrderListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.List;

public class OldOrderFragment extends BaseRecycleViewFragment<Order> {
    /**
     * 是否忽略初次 Resume
     */
    private boolean skipInitialResume = true;

    public static OldOrderFragment newInstance() {
        return new OldOrderFragment();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setBackgroundRes(R.color.normal_bg);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return createOrderAdapter();
    }

    protected OrderListAdapter createOrderAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(getContext(), R.layout.item_new_order);
        // Order type 1 sets this list apart from NewOrderFragment's 0, with the same item layout.
        adapter.setOrderType(1);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes empty the list and restart from page 1; the first only clears the flag.
        if (!skipInitialResume) {
            resetList();
            page = 1;
            loadData();
        } else {
            skipInitialResume = false;
        }

    }

    @Override
    public void loadData() {
        // This command takes its page number as pageNum, where NewOrderFragment sends page.
        new HttpRequest.RequestBuilder()
                .cmd(RequestDao.CMD_HISTORY_ORDER)
                .param("pageNum", String.valueOf(page))
                .param("pageSize", String.valueOf(10))
                .owner(requestTag)
                .tag("queryHistoryOrder")
                .build()
                .execute(new ResponseCallback<YjkBaseResponseWithSum<List<Order>>>() {
                    @Override
                    public void onFailed(int e) {
                        super.onFailed(e);
                        showError(e);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponseWithSum<List<Order>> result) {
                        super.onEmpty(result);
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithSum<List<Order>> result, boolean fromCache) {
                        super.onSuccess(result, fromCache);
                        // onLoadSuccess adds the page before refreshOrderStatuses computes row
                        // positions from the adapter list.
                        onLoadSuccess(result.getResponse(), result.getSum());
                        refreshOrderStatuses(result.getResponse());
                    }
                });
    }

    /**
     * 刷新Item状态
     */

    private void refreshOrderStatuses(List<Order> orderList) {
        for (int i = 0; i < orderList.size(); i++) {
            Order er = orderList.get(i);

            // Statuses that are not exactly three characters are skipped. For example, 1_2 goes
            // on, while 0_2 and 1_3 do not.
            if (er.getFullFlowStatus() == null || er.getFullFlowStatus().length() != 3) {
                continue;
            }

            String[] statusArr = er.getFullFlowStatus().split("_");
            String firstStatus = statusArr[0];
            String secondStatus = statusArr[1];

            if ("0".equals(firstStatus) || !"2".equals(secondStatus)) {
                continue;
            }

            if ("4".equals(er.getFullFlowStatusExt())) {//已出报告才调接口
                // the page was already added to the list (and page moved on): its rows start at list size - page size
                refreshOrderItem(er, adapter.getDataList().size() - orderList.size() + i);
            }

        }
    }


    /**
     * 刷新单条订单的Item
     */
    private void refreshOrderItem(final Order order, final int position) {
        AppointBusiness queryManager = AppointBusiness.getInstance();
        // No command argument is passed here, unlike in NewOrderFragment. Only onSuccess is
        // overridden, so failure and empty replies get ResponseCallback's default handling.
        queryManager.asyncCheckFullStatu(activity, order, new ResponseCallback<YjkBaseListResponse<ReportResult>>(activity) {

            @Override
            public void onSuccess(YjkBaseListResponse<ReportResult> result, boolean fromCache) {
                List<ReportResult> resultList = result.getResponse();
                // Reference check on the row: if the list was cleared or shifted since the
                // request, the count is dropped.
                if (position < 0 || position >= OldOrderFragment.this.adapter.getDataList().size()
                        || OldOrderFragment.this.adapter.getItem(position) != order) {
                    return;
                }
                OldOrderFragment.this.adapter.getItem(position).setFullreportCount("" + resultList.size());
                OldOrderFragment.this.recyclerView.getAdapter().notifyItemChanged(position);
            }
        });

    }

}
