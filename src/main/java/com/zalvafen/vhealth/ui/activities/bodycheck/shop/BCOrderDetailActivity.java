/*
 * Shows one order's details, loaded by the order number in the launching intent's "data" extra.
 * Depending on the order's status it offers pay, refund, confirm-receipt and review actions.
 * Orders arrive from three places: loadOrderDetail (run when the screen is created and on every
 * onResume), the refund screen's result, and the confirm-receipt response. All three pass through
 * bindOrder. bindOrder parses the order's form JSON into form5 or form6 by order type and caches
 * the base and pay info that every fill method reads. It must therefore set these before any fill
 * runs, and updateButtons then resets and re-derives the visibility of buttons and sections from
 * the status code.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.AddSitePayOrderBean;
import com.zalvafen.vhealth.domain.bodycheck.BaseInfo;
import com.zalvafen.vhealth.domain.bodycheck.FormFive;
import com.zalvafen.vhealth.domain.bodycheck.FormSix;
import com.zalvafen.vhealth.domain.bodycheck.InvoiceJson;
import com.zalvafen.vhealth.domain.bodycheck.LogisticsInfoJson;
import com.zalvafen.vhealth.domain.bodycheck.OrderItemJson;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderDetailJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.bodycheck.BCGoodsEvaluateActivity;
import com.zalvafen.vhealth.ui.holder.LogisticsView;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * 功能：订单详情
 */
public class BCOrderDetailActivity extends SuperActivity implements View.OnClickListener {

    private TextView tvState;
    private LinearLayout llItems;
    private TextView tvDiscount;
    private TextView tvTotal;
    private TextView tvTotalMoney;
    private RelativeLayout rlInvoice;
    private TextView tvInvoiceHeader;
    private TextView tvContentName;
    private LinearLayout llAddition;
    private TextView tvAdditionInfo;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private LinearLayout llBottomBtn;
    private TextView tvPay;
    private TextView tvRefund;
    private TextView tvConfirm;
    private TextView tvComment;

    /**
     * Read from the intent in bindListeners. When it is empty, loading shows the empty view
     * without a request. It is also sent as "orderId" for receipt confirmation and passed to the
     * evaluation screen.
     */
    private String orderNo;
    /**
     * Last order bound. While it is null, the pay button only toasts an error. It is handed whole
     * to the refund screen.
     */
    private UnifiedOrderDetailJson orderDetail;
    private BaseInfo baseInfo;
    private AddSitePayOrderBean payInfo;
    /**
     * Assigned only when a bound order has type "5". It carries extra info, invoice, logistics and
     * the refund-button flag.
     */
    private FormFive form5;
    /**
     * Assigned only for type "6" orders; it supplies the local payment proof shown by
     * showLocalPayInfo.
     */
    private FormSix form6;
    /**
     * Inflated from its ViewStub on the first type "6" bind and reused afterwards; null before
     * that.
     */
    private View localPayView;
    /**
     * Inflated on the first bind whose form5 has logistics info. Until then both this and
     * expressHolder are null, which is why every use checks expressHolder.
     */
    private View expressView;
    private LogisticsView expressHolder;


    @Override
    public String getTitleText() {
        return getString(R.string.bc_order_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bc_order_detail;
    }

    @Override
    public void initBody() {

        findViews();

        bindListeners();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 257 is the request code startRefund uses. The refund screen returns the updated order
        // under "data", and without it the order is fetched again.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            if (data != null) {

                bindOrder((UnifiedOrderDetailJson) data.getSerializableExtra("data"));
            } else {
                loadOrderDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_pay:
                // A tap with an order but missing pay or base info does nothing.
                if (orderDetail == null) {
                    ToastUtils.show(R.string.bc_order_info_error);
                } else if (payInfo != null && baseInfo != null) {
                    // The order id and pay type come from the pay info; the amount comes from the
                    // base info.
                    BodyCheckBusiness.startPay(context, payInfo.getOrderId(), payInfo.getHealthPayType(), baseInfo.getPayMoney(), "", true);
                }
                break;

            case R.id.tv_refund:
                startRefund();
                break;

            case R.id.tv_confirm:
                confirmReceipt();
                break;

            case R.id.tv_comment:
                BCGoodsEvaluateActivity.startEvaluate(context, orderNo);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads each time the screen returns to the foreground, so a status changed on another
        // screen is shown.
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {

        // The loading view goes up first. Each outcome then replaces it: a network error shows the
        // error view with its code, a server failure shows the empty view, and success shows
        // content.
        showLoadingView();

        if (TextUtils.isEmpty(orderNo)) {
            showEmptyView();
        } else {
            BodyCheckBusiness.requestOrderDetail(context, orderNo, new ResponseCallback<YjkBaseResponse<UnifiedOrderDetailJson>>(context) {
                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);

                    showErrorView(errorCode);
                }

                @Override
                public void onFailure(YjkBaseResponse<UnifiedOrderDetailJson> response) {
                    super.onFailure(response);

                    showEmptyView();
                }

                @Override
                public void onSuccess(YjkBaseResponse<UnifiedOrderDetailJson> response, boolean isCache) {
                    super.onSuccess(response, isCache);

                    showContentView();
                    // The payload may be null, in which case bindOrder switches to the empty view.
                    bindOrder(response.getResponse());
                }
            });
        }
    }

    /**
     * 显示本地支付信息
     */
    private void showLocalPayInfo() {

        if (localPayView == null) {
            // A ViewStub can inflate only once and leaves the hierarchy afterwards, so the
            // inflated view is cached and reused on later binds.
            localPayView = ((ViewStub) findViewById(R.id.vs_local_pay_info)).inflate();
        }
        // bindOrder calls this only when form6 is non-null.
        fillLocalPay(form6.getProofCode(), form6.getCustName(), form6.getCustPhoneNumber(), form6.getPayTime());
    }

    /**
     * 填充订单项信息
     */
    private void fillOrderItems() {

        // bindOrder runs this before fillAddition and fillInvoice. updateButtons may make those
        // sections visible again, and the later fills can then hide whichever is empty.
        updateButtons(baseInfo.getStat(), orderDetail.canComment());

        List<OrderItemJson> items = orderDetail.getOrderItems();
        // With a null or empty item list the whole block is skipped, leaving the previous rows,
        // discount and total text in place.
        if (items != null && items.size() > 0) {

            // Rows are rebuilt on every bind, and binds repeat on each resume, so old rows are
            // removed first.
            llItems.removeAllViews();
            for (OrderItemJson goods : items) {

                View view = LayoutInflater.from(context).inflate(R.layout.item_bc_order_detail_header, llItems, false);
                llItems.addView(view);
                TextView tvProduct = (TextView) view.findViewById(R.id.tv_product);
                TextView tvOriginalMoney = (TextView) view.findViewById(R.id.tv_original_money);

                tvProduct.setText(goods.getProductName());
                tvOriginalMoney.setText(getString(R.string.bc_order_money) + goods.getPrimMoney());
            }
            llItems.invalidate();

            String discount = getString(R.string.bc_order_discount_money) + baseInfo.getDiscMoney();
            tvDiscount.setText(discount);

            String total = getString(R.string.bc_order_money);
            // If the order was paid with beans, the label changes and the bean amount replaces the
            // money amount. For example, a pay bean of "120" shows the welfare-bean label with the
            // money prefix followed by "120", while an empty one shows the total label and
            // getPayMoney().
            String orderPayBean = baseInfo.getPayBean();
            if (TextUtils.isEmpty(orderPayBean)) {
                tvTotal.setText(R.string.bc_total);
                total += baseInfo.getPayMoney();
            } else {
                tvTotal.setText(R.string.bc_label_welfare_bean_pay);
                total += orderPayBean;
            }

            tvTotalMoney.setText(total);
        }
    }

    /**
     * 填充订单号和时间
     */
    private void fillOrderIds() {

        // The displayed number is the pay info's orderId, not orderNo.
        tvOrderNum.setText(payInfo.getOrderId());
        tvOrderTime.setText(baseInfo.getOrderDate());
    }

    /**
     * 填充附加信息
     */
    private void fillAddition() {

        // The section is hidden when there is no type "5" form or its extra info is empty.
        if (form5 == null) {
            llAddition.setVisibility(View.GONE);
        } else {

            String info = form5.getExtraInfo();
            if (TextUtils.isEmpty(info)) {
                llAddition.setVisibility(View.GONE);
            } else {
                tvAdditionInfo.setText(info);
            }
        }
    }

    /**
     * 填充发票信息
     */
    private void fillInvoice() {

        if (form5 == null) {
            rlInvoice.setVisibility(View.GONE);
        } else {

            InvoiceJson invoice = form5.getInvoice();
            if (invoice == null) {
                rlInvoice.setVisibility(View.GONE);
            } else {

                // An empty invoice id hides the section, but its texts are still filled below.
                if (TextUtils.isEmpty(invoice.getId())) {
                    rlInvoice.setVisibility(View.GONE);
                }

                tvInvoiceHeader.setText(invoice.getTitle());
                // Maps the stored content code to its display name.
                String content = BodyCheckBusiness.getInvoiceContentName(invoice.getContent());
                tvContentName.setText(content);
            }
        }
    }

    /**
     * 填充快递信息
     */
    private void fillExpress() {

        if (form5 != null) {

            LogisticsInfoJson info = form5.getLogisticsInfo();
            if (info != null) {

                // The express section is inflated once and wrapped in a LogisticsView holder that
                // later binds reuse.
                if (expressView == null) {
                    expressView = ((ViewStub) findViewById(R.id.vs_express)).inflate();
                    expressHolder = new LogisticsView(expressView);
                }
                if (expressHolder != null) {
                    expressHolder.bindData(info.getConsigneeName(), info.getPhone(), info.getFullAddress(),
                            info.getLogisticsCompany(), info.getLogisticsNum(), BodyCheckBusiness.getLogisticsStatText(info.getLogisticsStat()));
                }
            }
        }
    }

    /**
     * 确认签收
     */
    private void confirmReceipt() {

        // The request is sent only from the dialog's confirm callback; cancelling does nothing.
        ConfirmDialog2.create(getString(R.string.bc_sure_sign_goods), getString(R.string.cancel), getString(R.string.btnconfirm), this, new ConfirmDialog2.ConfirmListener2() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                requestConfirmOrder();
            }
        }).show();
    }

    /**
     * 请求确认收货
     */
    private void requestConfirmOrder() {

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        // The order number loaded from the intent is sent as "orderId".
        HttpRequest request = builder.addParam("orderId", orderNo)
                .setContext(context).setTag("requestConfirmOrder")
                .setUrl(BodyCheckUrl.BC_U_ORDER_RECEIVE_CONFIRM)
                .build();

        request.execute(new ResponseCallback<YjkBaseResponse<UnifiedOrderDetailJson>>(context, true) {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);

                ToastUtils.show(R.string.net_error);
            }

            @Override
            public void onFailure(YjkBaseResponse<UnifiedOrderDetailJson> response) {
                super.onFailure(response);

                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<UnifiedOrderDetailJson> response, boolean isCache) {
                super.onSuccess(response, isCache);

                // The server replies with the updated order, and rebinding it refreshes the status
                // text and buttons.
                bindOrder(response.getResponse());
            }
        });
    }

    /**
     * 开始申请退款
     */
    private void startRefund() {

        // The whole order object goes to the refund screen, which toasts and closes if it is null.
        // The result comes back to onActivityResult under 257.
        ActivityNavigator.startForResult(context, GoodsApplyRefundActivity.class, orderDetail, 257);
    }

    /**
     * 绑定订单数据
     *
     * @param data 订单详情
     */
    private void bindOrder(UnifiedOrderDetailJson data) {

        // A null order shows the empty view and leaves all cached fields as they were.
        if (data == null) {
            showEmptyView();
        } else {

            orderDetail = data;
            // The form is a JSON string whose schema depends on the order type. Types other than
            // "5" and "6" parse nothing.
            switch (orderDetail.getOrderType()) {
                case "5":
                    form5 = new Gson().fromJson(orderDetail.getForm(), FormFive.class);
                    break;
                case "6":
                    form6 = new Gson().fromJson(orderDetail.getForm(), FormSix.class);
                    break;
            }

            baseInfo = orderDetail.getBaseInfo();
            payInfo = orderDetail.getPay();

            // When neither form has ever been parsed, base and pay info are cached but no view is
            // filled.
            if (form5 != null || form6 != null) {

                fillOrderItems();
                fillOrderIds();
                fillAddition();
                fillInvoice();
                fillExpress();

                // The local payment proof section exists only for type "6" orders.
                if (form6 != null) {
                    showLocalPayInfo();
                }
            }
        }
    }

    /**
     * 填充本地支付信息
     *
     * @param verificationCode 验证码
     * @param name             姓名
     * @param phone            电话
     * @param time             时间
     */
    private void fillLocalPay(String verificationCode, String name, String phone, String time) {

        // Guards against a call made before the stub has been inflated.
        if (localPayView != null) {
            ((TextView) localPayView.findViewById(R.id.tv_verification_code)).setText(verificationCode);
            ((TextView) localPayView.findViewById(R.id.tv_local_pay_name)).setText(name);
            ((TextView) localPayView.findViewById(R.id.tv_local_pay_phone)).setText(phone);
            ((TextView) localPayView.findViewById(R.id.tv_local_pay_time)).setText(time);
        }
    }

    /**
     * 根据订单状态更新状态文字和底部按钮
     */
    private void updateButtons(String payState, boolean canComment) {

        // Every button and section is hidden first, so the case below shows only what its status
        // needs and nothing stays visible from a previous bind.
        setBottomVisibility(View.GONE);
        if (expressHolder != null) {
            expressHolder.setExpressVisibility(View.GONE);
        }
        tvPay.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
        tvRefund.setVisibility(View.GONE);
        llBottomBtn.setVisibility(View.GONE);

        tvComment.setVisibility(View.GONE);
        // A status outside "1" to "5" leaves the state text unchanged and everything hidden,
        // except that the review button can still appear.
        switch (payState) {

            case "1":

                // Status "1": the sections and the pay button are shown.
                tvState.setText(R.string.bc_status_need_pay);
                setBottomVisibility(View.VISIBLE);

                showButton(tvPay);
                break;
            case "2":

                tvState.setText(R.string.bc_status_finished);
                setBottomVisibility(View.VISIBLE);

                if (expressHolder != null) {
                    expressHolder.setExpressVisibility(View.VISIBLE);
                }

                // Status "2": confirm appears only when the logistics status is "2", and refund
                // only when form5's flag is "1". For example, logistics "2" with flag "0" shows
                // only confirm.
                if (orderDetail != null && form5 != null) {
                    LogisticsInfoJson info = form5.getLogisticsInfo();
                    if (info != null && "2".equals(info.getLogisticsStat())) {
                        showButton(tvConfirm);
                    }

                    if ("1".equals(form5.getShowRefundBtn())) {
                        showButton(tvRefund);
                    }
                }
                break;
            case "3":

                tvState.setText(R.string.bc_status_close);
                break;
            case "4":

                // Status "4": the express section stays visible but its status line is hidden.
                tvState.setText(R.string.bc_order_refunding);
                setBottomVisibility(View.VISIBLE);

                if (expressHolder != null) {
                    expressHolder.setExpressVisibility(View.VISIBLE);
                    expressHolder.setStatusVisibility(View.GONE);
                }
                break;
            case "5":

                tvState.setText(R.string.bc_status_refunded);
                break;
        }

        // The review button depends only on the order's canComment result, not on the status.
        if (canComment) {
            showButton(tvComment);
        }
    }

    private void showButton(View view) {

        // The button bar is made visible together with a button, so it shows only when at least
        // one button is visible.
        llBottomBtn.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is a View visibility constant. It is applied at once to the express container,
     * the invoice section and the addition section.
     */
    private void setBottomVisibility(int isShow) {

        if (expressHolder != null) {
            expressHolder.setContainerVisibility(isShow);
        }
        rlInvoice.setVisibility(isShow);
        llAddition.setVisibility(isShow);
    }

    private void findViews() {

        llBottomBtn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvComment = (TextView) findViewById(R.id.tv_comment);

        tvState = (TextView) findViewById(R.id.tv_state);
        llItems = (LinearLayout) findViewById(R.id.ll_items);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        rlInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        tvInvoiceHeader = (TextView) findViewById(R.id.tv_invoice_header);
        tvContentName = (TextView) findViewById(R.id.tv_content_name);
        llAddition = (LinearLayout) findViewById(R.id.ll_addition);
        tvAdditionInfo = (TextView) findViewById(R.id.tv_addition_info);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
    }

    private void bindListeners() {

        tvPay.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvComment.setOnClickListener(this);

        // The order number must be read before the first load, which needs it to build its
        // request.
        orderNo = getIntent().getStringExtra("data");
        loadOrderDetail();
    }
}
