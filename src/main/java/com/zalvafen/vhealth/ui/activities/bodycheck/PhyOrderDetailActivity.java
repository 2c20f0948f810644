/*
 * Shows one reservation order, picked by the "resvorderId" intent extra, as a list built by
 * PhyOrderDetailAdapter, with a notice line, an entrance banner and a bottom bar of actions.
 * loadDetail sends the order request to detailCallback. That callback stores the result in
 * resvOrder and updates the notice. It then fills the adapter, either at once or after a
 * card-detail request through cardCallback, and rebuilds the bottom bar. The bottom bar calls the
 * FunctionsInterface methods here, which open other screens or send the cancel request. onResume,
 * the pay event and the adapter's refresh callback all reload the detail, and the flags
 * skipNextReload and needsRefresh are shared between these paths.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.PrePayEvent;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.business.event.bodycheck.ModifyOrderEvent;
import com.zalvafen.vhealth.business.network.ResponseMsgConvert;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.BCComEntranceBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.FunctionsInterface;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.PhyOrderDetailAdapter;
import com.zalvafen.vhealth.ui.component.order.BottomBarView;
import com.zalvafen.vhealth.ui.view.EntranceView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhyOrderDetailActivity extends SuperActivity implements FunctionsInterface {

    private View bottomView;
    private BottomBarView bottomBar;
    private WrapRecyclerView recyclerView;
    private PhyOrderDetailAdapter adapter;
    private EntranceView entranceView;
    private String resvOrderId;
    private TextView noticeText;
    private ResvOrder resvOrder;
    //是否从支付回调跳转，true时需要刷新adapter
    private boolean needsRefresh;

    //取消预约
    private String requestNonce = "";
    /**
     * Handles the request sent by submitCancel. A failed response whose result code is "0000"
     * takes the same path as success: it posts CardReservedEvent, then closes the screen when
     * getIsReserve() is "1" or reloads the detail otherwise.
     */
    private ResponseCallback<YjkBaseResponse<ResvOrder>> cancelCallback = new ResponseCallback<YjkBaseResponse<ResvOrder>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }

        @Override
        public void onError(int code) {
            ToastUtils.show(getResources().getString(R.string.bc_tips_reserve_cancel_fail));
        }

        public void onFailed(com.zalvafen.vhealth.http.response.YjkBaseResponse<ResvOrder> response){
            if ("0000".equals(response.getResultCode())) {
                EventBusHelper.post(new CardReservedEvent(null));
                if(resvOrder.getIsReserve().equals("1")) {
                    PhyOrderDetailActivity.this.finish();
                } else {
                    loadDetail();
                    // Clears the flag so the next onResume reloads as usual.
                    skipNextReload = false;
                }
            }
            ToastUtils.showMessage(ResponseMsgConvert.converMsg(response));
        };

        @Override
        public void onSuccess(com.zalvafen.vhealth.http.response.YjkBaseResponse<ResvOrder> response, boolean isCache) {
            ToastUtils.show(response.getMsg());
            EventBusHelper.post(new CardReservedEvent(null));
            if(resvOrder.getIsReserve().equals("1")) {
                PhyOrderDetailActivity.this.finish();
            } else {
                loadDetail();
                skipNextReload = false;
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Builds a new nonce, the MD5 of the current millis joined with the device's fixed id,
            // once this request finishes, so the next submitCancel sends a different value.
            requestNonce = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo
                    .getFixedId(PhyOrderDetailActivity.this));
        }
    };
    /**
     * When true, onResume skips one reload; onResume clears it every time it runs with an order
     * id.
     */
    private boolean skipNextReload;

    /**
     * Every reload goes through detailCallback, so each one also refreshes the notice, the adapter
     * and the bottom buttons.
     */
    private void loadDetail() {
        BCCardBusiness.requestReserveOrderDetail(this, resvOrderId, detailCallback);
    }

    /**
     * Both failure paths hide the notice line by passing an empty string to setNoticeText.
     */
    private ResponseCallback<YjkBaseResponse<ResvOrder>> detailCallback = new ResponseCallback<YjkBaseResponse<ResvOrder>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }

        @Override
        public void onError(int code) {
            ToastUtils.show(getResources().getString(R.string.bc_tips_loading_error));
            setNoticeText("");
        }

        public void onFailed(com.zalvafen.vhealth.http.response.YjkBaseResponse<ResvOrder> response){
            ToastUtils.show(response.getMsg());
            setNoticeText("");
        };

        @Override
        public void onSuccess(YjkBaseResponse<ResvOrder> response, boolean isCache) {
            // A null order leaves the screen and resvOrder as they were.
            ResvOrder order = response.getResponse();
            if (null != order) {
                resvOrder = order;
                setNoticeText(resvOrder.getTopText());
                // When getResvSource() is "2", the adapter is filled only after the card-detail
                // request, in cardCallback.onFinish; any other source is shown at once.
                if ("2".equals(resvOrder.getResvSource())){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("resOrderId", resvOrderId);
                    BCCardBusiness.requestCardDetail(PhyOrderDetailActivity.this, params, BodyCheckUrl.BC_CARD_DETAIL_BY_RES_ORDER, cardCallback);
                } else {
                    adapter.setResvOrder(resvOrder);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // The buttons are rebuilt from the new resvOrder on every successful load.
                refreshBottomButtons();
                // needsRefresh is set by prePayWork. adapter.onPayFinished runs on the first load
                // after payment whose status is "1", and the flag is then cleared; loads with
                // another status leave it set for the next one.
                if (needsRefresh && resvOrder.getResvOrderStat().equals("1")) {
                    adapter.onPayFinished();
                    needsRefresh = false;
                }
            }
        }
    };
    /**
     * onFinish, not onSuccess, gives the adapter the order and the fromCard mark and redraws, so
     * the list is shown even when the card request fails; the card bean is only set on success.
     */
    private ResponseCallback<YjkBaseResponse<BCCardDetailBean>> cardCallback = new ResponseCallback<YjkBaseResponse<BCCardDetailBean>>(this) {
        @Override
        public void onError(int code) {
            ToastUtils.show(getResources().getString(R.string.bc_tips_loading_error));
            LogUtils.d(code + "");
        }

        @Override
        public void onFailed(YjkBaseResponse<BCCardDetailBean> response) {
            super.onFailed(response);
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<BCCardDetailBean> response, boolean isCache) {
            BCCardDetailBean cardBean = response.getResponse();
            adapter.setBcCardDetailBean(cardBean);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            adapter.setResvOrder(resvOrder);
            adapter.setFromCard(true);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Picks hide flags from the order status on the UI thread. Only statuses "2" and "0" set any;
     * every other status passes all hide flags false, with comment taken from canComment().
     * Example: status "2" with getIsHideCancel() "0" gives isHideCancel and isHideRefund true and
     * isHideModify false.
     */
    private void refreshBottomButtons() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isHideCancel = false, isHideRefund = false, isHideAdd = false, isHideModify = false, isEvaluate = false;
                String resvType = resvOrder.getResvOrderStat();
                if ("2".equals(resvType) || "0".equals(resvType)) {
                    isHideCancel = resvOrder.getIsHideCancel().equals("0");
                    isHideRefund = resvType.equals("2");
                    isHideModify = resvType.equals("0");
                    // 1不展示 0展示
                    isHideAdd = "0".equals(resvOrder.getIsHideAddItem());
                }
                showBottomBar(isHideCancel, isHideRefund, isHideAdd, isHideModify, resvOrder.canComment());
            }
        });
    }

    /**
     * A null or empty product list opens nothing; otherwise ExtraListActivity gets the list
     * together with the current order.
     */
    private ResponseCallback<YjkBaseListResponse<CheckProduct>> extraProductCallback = new ResponseCallback<YjkBaseListResponse<CheckProduct>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CheckProduct> response, boolean isCache) {
            List<CheckProduct> products = response.getResponse();
            if (products == null || products.size() == 0) {
                return;
            }
            ExtraListActivity.startForResvOrder(mActivity, products, resvOrder);
        }
    };
    /**
     * 发起取消退款流程
     */
    private void openCancelAndRefund() {
        // Passes the whole current order as the "resvOrder" extra.
        Intent i = new Intent(this, CancelAndRefundActivity.class);
        i.putExtra("resvOrder", resvOrder);
        startActivity(i);
    }

    /**
     * Reuses an existing requestNonce, so a second cancel sent before the first finishes carries
     * the same value.
     */
    private void submitCancel() {
        if (TextUtils.isEmpty(requestNonce)) {
            requestNonce = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo
                    .getFixedId(PhyOrderDetailActivity.this));
        }
        BCCardBusiness.requestOrderCancel(this, resvOrderId, requestNonce, "", cancelCallback);
    }

    /**
     * 有选择性地展示底部按钮
     */
    private void showBottomBar(boolean cancelAndRefund, boolean cancelAndRefund2, boolean extra,
                               boolean modify, boolean comment) {
        // A ViewStub can be inflated only once, so the bottom view is inflated on the first call
        // and reused after that.
        if (null == bottomView) {
            bottomView = ((ViewStub) findViewById(R.id.vs_order_detail_bottom)).inflate();
        }
        // Created once, with this activity registered as its FunctionsInterface listener.
        if (null == bottomBar) {
            bottomBar = new BottomBarView(PhyOrderDetailActivity.this, bottomView);
            bottomBar.setFunctionsListener(this);
        }
        bottomBar.showButtons(cancelAndRefund, cancelAndRefund2, extra, modify, comment);
    }

    /**
     * 取消体检
     */
    private void showCancelDialog(String info) {
        // Confirming sends the cancel request; dismissing does nothing.
        ConfirmDialog2 cd = ConfirmDialog2.create(info,
                getResources().getString(R.string.bc_label_activate_cancel),
                getResources().getString(R.string.bc_label_continue_to_cancel), this,
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        submitCancel();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        cd.show();
    }

    /**
     * Null or empty content hides the notice line instead of showing blank text.
     */
    private void setNoticeText(String content) {
        if (!TextUtils.isEmpty(content)) {
            noticeText.setText(content);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    /**
     * Any error or failure hides the banner. On success it gets the image and a web url built by
     * BodyCheckBusiness.buildWebUrl, and is then shown.
     */
    private void loadEntrance(){
        BodyCheckBusiness.getEntrance(mActivity, "6", new ResponseCallback<YjkBaseResponse<BCComEntranceBean>>() {
            @Override
            public void onError(int code) {
                super.onError(code);
                entranceView.hide();
            }

            @Override
            public void onFailed(YjkBaseResponse<BCComEntranceBean> response) {
                super.onFailed(response);
                entranceView.hide();
            }

            @Override
            public void onSuccess(YjkBaseResponse<BCComEntranceBean> response, boolean isCache) {
                super.onSuccess(response, isCache);
                BCComEntranceBean entrance = response.getResponse();
                entranceView.setData(entrance.getImg(), BodyCheckBusiness.buildWebUrl(entrance.getWebUrl()));
                entranceView.show();
            }
        });
    }

    /**
     * Creates the adapter before any order has been loaded, and its onRefresh callback reloads the
     * detail. This method also looks up noticeText, which setNoticeText needs.
     */
    private void initRecyclerView() {
        EventTracker.onEvent(mActivity, "PHY_OrderPage");
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (WrapRecyclerView) findViewById(R.id.health_info_Rv);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PhyOrderDetailAdapter(PhyOrderDetailActivity.this);
        adapter.setResvOrder(resvOrder);
        adapter.setmCallBack(new PhyOrderDetailAdapter.DataCallBack() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        recyclerView.setAdapter(adapter);
        noticeText = (TextView) findViewById(R.id.tv_notice_check_order_detail);
    }


    @Override
    public String getTitleText() {
        return getResources().getString(R.string.bc_title_reserve_detail);
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_order_detail;
    }

    @Override
    public void initBody() {
        // The list, noticeText and the AppManager registration are set up only when the extra is
        // present; without it, onResume never loads either.
        resvOrderId = getIntent().getStringExtra("resvorderId");
        if (!TextUtils.isEmpty(resvOrderId)) {
            initRecyclerView();
            AppManager.getInstance().addActivity(this);
        }

        // entranceView must exist before loadEntrance, because all its callbacks use it.
        // The banner goes at the end of the page's own layout (the list's parent).
        entranceView = new EntranceView(mActivity, (View) findViewById(R.id.health_info_Rv).getParent());
        loadEntrance();
    }

    /**
     * A getResvType() of "2" asks for confirmation and then cancels directly; any other type,
     * including empty, opens CancelAndRefundActivity.
     */
    @Override
    public void cancel() {
        EventTracker.onEvent(mActivity, "PHY_Cancel");
        String resvType = resvOrder.getResvType();
        if (!TextUtils.isEmpty(resvType) && "2".equals(resvType)) {
            showCancelDialog(getResources().getString(R.string.bc_tips_reserve_cancel));
        } else {
            openCancelAndRefund();
        }
    }

    @Override
    public void modify() {
        EventTracker.onEvent(mActivity, "PHY_Change");
        ModifyOrderDetailActivity.start(this, resvOrder);
    }

    @Override
    public void reserve() {
        // Behaves the same as modify, including the tracking event it logs.
        EventTracker.onEvent(mActivity, "PHY_Change");
        ModifyOrderDetailActivity.start(this, resvOrder);
    }

    @Override
    public void comment() {
        String isCounsellor = resvOrder.getIsCounselor();
        String helpUrl = resvOrder.getCounselorUrl();
        // The help variant is chosen only when getIsCounselor() is "1" and the counselor url is
        // non-empty.
        BCGoodsEvaluateActivity.startEvaluateWithHelp(mActivity, ("1".equals(isCounsellor) && !TextUtils.isEmpty(helpUrl)), resvOrderId);
    }

    @Override
    public void extra() {
        EventTracker.onEvent(mActivity, "PHY_Add");
        // Uses the id of the first product of the first order; if either list is null or empty,
        // nothing is requested.
        List<OrderBean> orderList = resvOrder.getOrderList();
        if (null != orderList && orderList.size() > 0) {
            List<CheckProduct> products = orderList.get(0).getProductList();
            if (null != products && products.size() > 0) {
                BodyCheckBusiness.getExtraProducts(mActivity, products.get(0).getId(), resvOrder.getResvOrderId(),
                        extraProductCallback);
            }
        }
    }

    //===========支付回调==============

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void prePayWork(PrePayEvent e) {
        // EventBus delivers this on the main thread. It marks that the next loaded order with
        // status "1" should trigger adapter.onPayFinished, then reloads.
        needsRefresh = true;
        loadDetail();
    }

    //=========修改订单回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyOrderCallback(ModifyOrderEvent e) {
        // Only switches the id; the reload that uses it happens in the next onResume.
        if (!TextUtils.isEmpty(e.order.getResvOrderId())) {
            resvOrderId = e.order.getResvOrderId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, unless skipNextReload is set, in which case
        // this call only clears it.
        if (!TextUtils.isEmpty(resvOrderId)) {
            if (!skipNextReload) {
                loadDetail();
            }
            skipNextReload = false;
        }

    }
}
