/*
 * Shows the pending order list. It loads ten orders per page from CMD_COMING_ORDER into the base
 * recycler fragment, then refreshes rows whose flow status calls for extra data. For each such
 * row, refreshOrderItem sends one async query chosen by the status extension: waiting count for 1,
 * report count for 4, fee for 2. Each reply updates its row only if the same order object still
 * sits at the computed position. The first resume is skipped; each later one clears the list and
 * reloads from page 1.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.domain.PaymentContent;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.domain.WaitInfo;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.order.OrderListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.List;

public class NewOrderFragment extends BaseRecycleViewFragment<Order> {
    /**
     * 是否忽略初次 Resume
     */
    private boolean skipInitialResume = true;

    public static NewOrderFragment newInstance() {
        return new NewOrderFragment();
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
        // Uses the same item layout as OldOrderFragment; only the order type differs, 0 here and 1
        // there.
        adapter.setOrderType(0);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Each later one empties the list, resets page to 1
        // and reloads.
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
        // Requests the current page with a fixed size of 10, owned by requestTag. Failure and
        // empty results switch the base fragment to its error or empty view.
        new HttpRequest.RequestBuilder()
                .cmd(RequestDao.CMD_COMING_ORDER)
                .param("page", String.valueOf(page))
                .param("pageSize", String.valueOf(10))
                .owner(requestTag)
                .tag("queryComingOrder")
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
                        // onLoadSuccess must run first, because refreshOrderStatuses counts row
                        // positions from the adapter list after this page is in it.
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

            // Only a three-character status is split on the underscore. For example, 1_2 gives
            // first 1 and second 2 and goes on, while 0_2 or 1_1 is skipped by the next check.
            if (er.getFullFlowStatus() == null || er.getFullFlowStatus().length() != 3) {
                continue;
            }

            String[] statusArr = er.getFullFlowStatus().split("_");
            String firstStatus = statusArr[0];
            String secondStatus = statusArr[1];

            if ("0".equals(firstStatus) || !"2".equals(secondStatus)) {
                continue;
            }

            // Only extensions 1, 2 and 4 are queried. Row index example: with 20 rows after page 2
            // and this order at i = 3, the row is 20 - 10 + 3 = 13.
            if ("1".equals(er.getFullFlowStatusExt())
                    || "2".equals(er.getFullFlowStatusExt())
                    || "4".equals(er.getFullFlowStatusExt())) {
                // the page was already added to the list: its rows start at list size - page size
                refreshOrderItem(er, adapter.getDataList().size() - orderList.size() + i);
            }

        }
    }

    private String getStatusCommand(Order order) {
        // Extension 1 asks for waiting info and 4 for the subjects list. Anything else, which from
        // refreshOrderStatuses means 2, asks for the order detail.
        return "1".equals(order.getFullFlowStatusExt()) ? RegisterURL.CMD_GETWAITINGINFO
                : "4".equals(order.getFullFlowStatusExt()) ? RegisterURL.CMD_GETSUBJECTSLIST : RequestDao.ORDER_DETAIL;
    }

    private boolean isSameOrderAt(Order order, int position) {
        // Compares by reference, so a reply that arrives after onResume cleared and reloaded the
        // list, or after rows moved, updates nothing.
        return position >= 0 && position < adapter.getDataList().size() && adapter.getItem(position) == order;
    }


    /**
     * 刷新单条订单的Item
     */
    private void refreshOrderItem(final Order order, final int position) {
        AppointBusiness queryManager = AppointBusiness.getInstance();
        String command = getStatusCommand(order);
        if ("1".equals(order.getFullFlowStatusExt())) {
            // When isQueryWaitInfo rejects the reserve date, no request is sent; the row's count
            // is set to -1 and redrawn at once.
            if (!queryManager.isQueryWaitInfo(order.getReserveDate())) {
                adapter.getItem(position).setFullFlowCount("-1");
                recyclerView.getAdapter().notifyItemChanged(position);

            } else {
                // Failures and empty replies in each branch only log, leaving the row as it was.
                queryManager.asyncCheckFullStatu(activity, order, new ResponseCallback<YjkBaseResponse<WaitInfo>>() {
                    @Override
                    public void onFailed(int e) {
                        LogUtils.debug("Order list fail errorCode :" + e);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<WaitInfo> result) {
                        LogUtils.debug("Order list fail onEmpty ");
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<WaitInfo> result, boolean fromCache) {
                        WaitInfo info = result.getResponse();
                        if (null != info) {
                            String waitNum = info.getWaitingNum();
                            try {
                                // Only a non-empty, non-negative integer replaces the count, and
                                // only if the row still holds this order. A non-numeric value is
                                // logged.
                                if (!TextUtils.isEmpty(waitNum) && Integer.parseInt(waitNum) >= 0 && isSameOrderAt(order, position)) {
                                    NewOrderFragment.this.adapter.getItem(position).setFullFlowCount(waitNum);
                                    NewOrderFragment.this.recyclerView.getAdapter().notifyItemChanged(position);
                                }
                            } catch (NumberFormatException ex) {
                                LogUtils.error(ex);
                            }
                        }
                    }
                }, command);
            }
        } else if ("4".equals(order.getFullFlowStatusExt())) {
            // The row's report count becomes the number of results returned.
            queryManager.asyncCheckFullStatu(activity, order, new ResponseCallback<YjkBaseListResponse<ReportResult>>(activity) {
                @Override
                public void onFailed(int e) {
                    LogUtils.debug("Order list fail errorCode :" + e);
                }

                @Override
                public void onEmpty(YjkBaseListResponse<ReportResult> result) {
                    LogUtils.debug("Order list fail onEmpty ");
                }

                @Override
                public void onSuccess(YjkBaseListResponse<ReportResult> result, boolean fromCache) {
                    if (!isSameOrderAt(order, position)) {
                        return;
                    }
                    List<ReportResult> resultList = result.getResponse();
                    NewOrderFragment.this.adapter.getItem(position).setFullreportCount("" + resultList.size());
                    NewOrderFragment.this.recyclerView.getAdapter().notifyItemChanged(position);
                }
            }, command);
        } else {
            // Extension 2 reaches this branch, which fills the row's fee.
            queryManager.asyncCheckFullStatu(activity, order, new ResponseCallback<YjkBaseListResponse<Payment>>(activity) {
                @Override
                public void onFailed(int e) {
                    LogUtils.debug("Order list fail errorCode :" + e);
                }

                @Override
                public void onEmpty(YjkBaseListResponse<Payment> result) {
                    LogUtils.debug("Order list fail onEmpty ");
                }

                @Override
                public void onSuccess(YjkBaseListResponse<Payment> result, boolean fromCache) {
                    if (!isSameOrderAt(order, position)) {
                        return;
                    }
                    List<Payment> paymentList = result.getResponse();
                    // Reads the fee from the first payment in the list.
                    PaymentContent content = paymentList.get(0).getPatientExamineFeeJson();
                    // The amount goes through DecimalUtils.divideSafe with divisor 100 and 2 as
                    // the last argument, then the row is redrawn.
                    NewOrderFragment.this.adapter.getItem(position).setFullFlowFee(DecimalUtils.divideSafe(content.getAmount(), "100", 2));
                    NewOrderFragment.this.recyclerView.getAdapter().notifyItemChanged(position);
                }
            }, command);
        }
    }

}
