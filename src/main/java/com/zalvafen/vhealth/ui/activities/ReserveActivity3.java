/*
 * Lists the user's reservation orders page by page and adds live details to "full-flow" orders.
 * initBody runs initConfig (preference flag, broadcast receiver), initViews, then
 * loadDatas(false). PagingProcess fills the shared mDatas, and the page callback points the
 * adapter at it. sortToCheck then scans only the page just received and calls checkFullStatu. That
 * method picks a waiting-number, report-count or fee request by the order's extended status and
 * writes the answer into the matching row. The list reloads on a broadcast, on resume when it is
 * empty, and from a retry dialog after failures. An Otto event updates a single row's comment
 * state.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util2.DecimalUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.otto.AppointOrderEvent;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.domain.PaymentContent;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.domain.WaitInfo;
import com.zalvafen.vhealth.http.AppointResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.appoint.HistoryReserveAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史预约
 */
public class ReserveActivity3 extends SuperActivity {

    private WrapRecyclerView mRecyclerView;
    private LinearLayoutManager mManager;

    /**
     * The one list that PagingProcess fills and the adapter displays; row positions used by
     * checkFullStatu and refrehComentState index into it.
     */
    private List<Order> mDatas = new ArrayList<Order>();// 订单集合
    private HistoryReserveAdapter mAdapter;
    /**
     * Created once on the first non-paging load and reused for every later refresh or next page.
     */
    private PagingProcess<AppointResponse<Order>, Order> mPagingProgress; // 分页加载
    private String mUrl = "https://api.service.example:8020/health//order/queryComingOrder.do";
    private AppointBusiness mBusiness;
    private PrefsStore spUtil;

    @Override
    public int setContentLayoutId() {
        return R.layout.urgentrecord_list;
    }

    @Override
    public void initBody() {
        initConfig();
        initViews();
        loadDatas(false);
    }

    private void initConfig() {
        AppManager.getInstance().addActivity4(this);
        mBusiness = AppointBusiness.getInstance();
        spUtil = PrefsStore.getInstance();
        // Set true here and back to false in onDestroy, so the key marks whether this screen is
        // alive.
        spUtil.putBoolean("isMyOrderList", true);
        //初始化广播
        regBroadcast();

    }

    private void initViews() {
        mRecyclerView = (WrapRecyclerView) ViewUtils.findView(this,
                R.id.urgentrecodrlist);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // 底部分页加载view
        mRecyclerView.addFootView(this);
        // The footer is shown as a loading indicator at start; refreshWidgetState hides it after
        // any outcome.
        if (mRecyclerView != null && mRecyclerView.getFootView() != null) {
            mRecyclerView.showFooterView();
        }
        mAdapter = new HistoryReserveAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 加载数据
     */
    private void loadDatas(boolean nextPage) {
        // pageNum is advanced before the request so the callback reports the page that was asked
        // for; onFailed rolls it back.
        if (nextPage) {
            pageNum++;
            mPagingProgress.nextPageRequest(getPageParams());
        } else {
            if (mPagingProgress == null) {
                mPagingProgress = new PagingProcess<>(this, mDatas, mPageCallBack, mUrl, mRecyclerView);
                mPagingProgress.setMode(1); // 弹出加载框
                mPagingProgress.setLoadCache(false); // 不需要缓存
            }
            // A refresh always restarts from page 1.
            pageNum = 1;
            mPagingProgress.refreshPageRequest(getPageParams(), false); // 刷新页
        }
    }

    /**
     * 预约http加载数据回调
     */
    private int pageNum = 0;
    private CacheableCallback<AppointResponse<Order>> mPageCallBack = new CacheableCallback<AppointResponse<Order>>(this) {
        @Override
        public void onSuccess(AppointResponse<Order> result, boolean cache) {
            // sortToCheck runs last and indexes into mDatas as if this page had been appended at
            // its end.
            int sumSize = result.getSum();
            List<Order> response = result.getResponse();
            mPagingProgress.resultHandler(sumSize, pageNum, response);
            mAdapter.setDatas(mDatas);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshWidgetState();
            sortToCheck(response);
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.e("Order list fail errorCode :" + errorCode);
            // Undoes the advance from loadDatas. Example: a failed page 3 leaves pageNum 2, and a
            // retry through loadDatas(true) asks for page 3 again. A failed first page leaves 0,
            // so the retry becomes a refresh.
            pageNum--;
            refreshWidgetState();
            toRepeat();
        }

        @Override
        public void onEmpty(AppointResponse<Order> result) {
            LogUtils.e("Order list fail onEmpty ");
            refreshWidgetState();
        }

        //加载数据结束后刷新部分信息
        private void refreshWidgetState() {
            if (mPagingProgress != null) {
                mPagingProgress.requestComplete();
            }
            if (mRecyclerView != null && mRecyclerView.getFootView() != null) {
                mRecyclerView.hideFooterView();
            }
        }
    };

    /**
     * Returns an empty map, so this screen adds no parameters of its own to the page request.
     */
    private HashMap<String, String> getPageParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        return params;
    }


    /**
     * Stops onResume from reloading on the first display, because initBody already starts the
     * first load.
     */
    boolean isfirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        //与全流程做交互需要用到
        if (!isfirst && (mDatas == null || mDatas.size() == 0)) {
            reLoad();
        }
        isfirst = false;
    }

    /**
     * 注册广播，用来与全流程做交互
     */
    private void regBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("MYORDERSTATUCHANGE");
        // Registered once in initConfig and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(orderStatuChange, myIntentFilter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(orderStatuChange);
        spUtil.putBoolean("isMyOrderList", false);
        super.onDestroy();

    }

    /**
     * 从远程检查全流程状态
     */
    private void sortToCheck(List<Order> response) {
        // An order goes on only if its status string is exactly three characters, as in "1_2"
        // split into "1" and "2". It must also be a full-flow order in state 2, and its extended
        // status must be 1, 2 or 4.
        for (int i = 0; i < response.size(); i++) {
            Order o = response.get(i);
            if (o.getFullFlowStatus() == null || o.getFullFlowStatus().length() != 3)
                continue;
            String fullFlowStatus[] = o.getFullFlowStatus().split("_");
            //0=非全流程预约，1=全流程预约
            String isFullFlow = fullFlowStatus[0];
            //0=待挂号，1，就诊中，2，待缴费，3待检查，4待取报告，5已结束
            String orderState = fullFlowStatus[1];
            //全流程状态扩展，1已报道，2待缴费，3就诊中，4待取报告
            if ("0".equals(isFullFlow) || !"2".equals(orderState)) {
                continue;
            }
            if ("1".equals(o.getFullFlowStatusExt())
                    || "2".equals(o.getFullFlowStatusExt())
                    || "4".equals(o.getFullFlowStatusExt())) {
                // Converts the index within this page to a position in the whole list. Example: 20
                // orders held after a page of 10 arrived, i = 3 gives 13.
                checkFullStatu(o, mDatas.size() - response.size() + i);
            }
        }
    }

    /**
     * 请求远程接口获取数据
     */
    private void checkFullStatu(Order o, final int position) {
        // Extended status 1 maps to the waiting-info endpoint and 4 to the report endpoint.
        // Everything else, here always 2, maps to payment info.
        String url = getTargetUrl(o);
        if ("1".equals(o.getFullFlowStatusExt())) {
            //已报道先判断是否请求
            if (!mBusiness.isQueryWaitInfo(o.getReserveDate())) {
                mAdapter.getDatas().get(position).setFullFlowCount("-1");
                mRecyclerView.getAdapter().notifyItemChanged(position);
            } else {
                mBusiness.asyncCheckFullStatu(this, o, new CacheableCallback<YjkBaseResponse<WaitInfo>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<WaitInfo> result, boolean cache) {
                        WaitInfo waitInfo = result.getResponse();
                        if (waitInfo != null) {
                            String count = waitInfo.getWaitingNum();
                            try {
                                // Only a positive waiting number is written. Empty, zero or
                                // negative values leave the row unchanged, and a non-numeric value
                                // is logged.
                                if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                                    mAdapter.getDatas().get(position).setFullFlowCount(count);
                                    mRecyclerView.getAdapter().notifyItemChanged(position);
                                }
                            } catch (NumberFormatException e) {
                                LogUtils.e(e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.e("Order list fail errorCode :" + errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<WaitInfo> result) {
                        LogUtils.e("Order list fail onEmpty ");
                    }
                }, url);
            }
        } else if ("4".equals(o.getFullFlowStatusExt())) {
            mBusiness.asyncCheckFullStatu(this, o, new CacheableCallback<YjkBaseListResponse<ReportResult>>(this) {
                @Override
                public void onSuccess(YjkBaseListResponse<ReportResult> result, boolean cache) {
                    List<ReportResult> reportResults = result.getResponse();
                    // The row stores the number of reports as a string.
                    mAdapter.getDatas().get(position).setFullreportCount("" + reportResults.size());
                    mRecyclerView.getAdapter().notifyItemChanged(position);
                }

                @Override
                public void onFailed(int errorCode) {
                    LogUtils.e("Order list fail errorCode :" + errorCode);
                }

                @Override
                public void onEmpty(YjkBaseListResponse<ReportResult> result) {
                    LogUtils.e("Order list fail onEmpty ");
                }
            }, url);
        } else {
            mBusiness.asyncCheckFullStatu(this, o, new CacheableCallback<YjkBaseListResponse<Payment>>(this) {
                @Override
                public void onSuccess(YjkBaseListResponse<Payment> result, boolean cache) {
                    // The fee comes from the first payment entry and is divided by 100 to two
                    // decimals. Example: an amount of "1250" is stored as "12.50".
                    PaymentContent paymentContent = result.getResponse().get(0).getPatientExamineFeeJson();
                    mAdapter.getDatas().get(position).setFullFlowFee(DecimalUtils.divideSafe(paymentContent.getAmount(), "100", 2));
                    mRecyclerView.getAdapter().notifyItemChanged(position);
                }

                @Override
                public void onFailed(int errorCode) {
                    LogUtils.e("Order list fail errorCode :" + errorCode);
                }

                @Override
                public void onEmpty(YjkBaseListResponse<Payment> result) {
                    LogUtils.e("Order list fail onEmpty ");
                }
            }, url);

        }
    }

    private String getTargetUrl(Order o) {
        String url;
        if ("1".equals(o.getFullFlowStatusExt())) {
            url = "https://api.service.example:8020/health//visit/getWaitingInfo.do";
        } else if ("4".equals(o.getFullFlowStatusExt())) {
            url = "https://api.service.example:8020/health//visit/getExamineReportAndResult.do";
        } else {
            url = "https://api.service.example:8020/health//visit/getPaymentInfo.do";
        }
        return url;
    }

    /**
     * 数据请求失败 提示重试
     */
    protected void toRepeat() {
        // Skips the dialog when the activity is already finishing.
        if (!mContext.isFinishing()) {
            UIFactory.createAlertDialog("网络异常,是否重试?", this,
                    new UIFactory.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            // A positive pageNum retries the next page; 0 retries with a full
                            // refresh.
                            loadDatas(pageNum > 0);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
        }
    }

    private void reLoad() {
        loadDatas(false);

    }

    /**
     * 广播 刷新数据
     */
    private BroadcastReceiver orderStatuChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is in the filter, so the check matches every delivered broadcast.
            if (action.equals("MYORDERSTATUCHANGE"))
                reLoad();
        }
    };

    @Override
    public String setTitle() {
        return null;
    }


    @Subscribe
    public void refrehComentState(AppointOrderEvent event) {
        String orderNum = event.getOrderNum();
        String pageFrom = event.getPageFrom();
        if (!TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(pageFrom)
                && mAdapter != null
                && mRecyclerView != null
                && "PAGE_REFRESH_FOR_HISTORY_RESERVE".equals(pageFrom)) {
            int position = mBusiness.updateCommentState(mAdapter.getDatas(), orderNum);
            if (-1 != position)
                mRecyclerView.getAdapter().notifyItemChanged(position);
        }
    }
}
