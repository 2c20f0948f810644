/*
 * Lets the user request a refund for an order passed in as a serialized "data" extra. It lists the
 * order's items with their discount and paid total and preselects the first reason. On confirm it
 * posts the order id with the checked reason's text. On success it returns the server's updated
 * order under "data" with RESULT_OK, which the order detail screen receives under request code
 * 257.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.shop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.AddSitePayOrderBean;
import com.zalvafen.vhealth.domain.bodycheck.BaseInfo;
import com.zalvafen.vhealth.domain.bodycheck.OrderItemJson;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderDetailJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * 功能：申请退款
 */
public class GoodsApplyRefundActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout llItems;
    private TextView tvDiscount;
    private TextView tvTotal;
    private TextView tvReturnDesc;
    private RadioButton rbReasonBuy;
    private RadioButton rbReasonDesc;
    private RadioButton rbReasonHate;
    private RadioButton rbReasonWrong;
    private RadioButton rbReasonBetter;
    private RadioButton rbReasonOther;
    private TextView tvConfirm;

    /**
     * Taken from the intent in loadOrder. When it is null, isOrderMissing toasts and closes the
     * screen.
     */
    private UnifiedOrderDetailJson orderDetail;

    @Override
    public String getTitleText() {
        return getString(R.string.bc_label_apply_for_refund);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_apply_refund;
    }

    @Override
    public void initBody() {

        findViews();

        initData();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_confirm:
                submitRefund();
                break;
        }
    }

    private void loadOrder() {

        // The launching screen puts the whole order under "data"; any other caller must do the
        // same.
        orderDetail = (UnifiedOrderDetailJson) getIntent().getSerializableExtra("data");
        if (!isOrderMissing()) {

            BaseInfo baseInfo = orderDetail.getBaseInfo();
            List<OrderItemJson> items = orderDetail.getOrderItems();

            // Clears any existing rows before inflating one row per item from the order.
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

            // Without base info the discount and total keep their layout defaults. Unlike the
            // detail screen, the total here is always the money amount.
            if (baseInfo != null) {
                String discount = getString(R.string.bc_order_discount_money) + baseInfo.getDiscMoney();
                tvDiscount.setText(discount);

                String total = getString(R.string.bc_order_money) + baseInfo.getPayMoney();
                tvTotal.setText(total);
            }
        }
    }

    /**
     * 提交退货申请
     */
    private void submitRefund() {

        if (!isOrderMissing()) {
            AddSitePayOrderBean payOrder = orderDetail.getPay();
            // The first checked button in this order wins. What is sent is the button's displayed
            // text, or "" if none is checked.
            String reason = getSelectedReason(rbReasonBetter, rbReasonBuy, rbReasonDesc, rbReasonHate, rbReasonOther, rbReasonWrong);

            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            // The id comes from the order's pay info, not from the order number.
            HttpRequest request = builder.addParam("orderId", payOrder.getOrderId())
                    .addParam("reason", reason)
                    .setContext(context).setTag("toApplyRefund")
                    .setUrl(BodyCheckUrl.BC_U_ORDER_APPLY_REFUND)
                    .build();

            // The second argument configures the callback object itself; the request is sent only
            // after the checks above pass.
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

                    ToastUtils.show(response.getMsg());
                    // The updated order goes back under "data". A null payload makes the detail
                    // screen show its empty view.
                    Intent intent = new Intent().putExtra("data", response.getResponse());

                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 订单是否为空
     */
    private boolean isOrderMissing() {

        // Has side effects: it toasts and finishes the activity, so callers just skip their work
        // when it returns true.
        if (orderDetail == null) {
            ToastUtils.show(R.string.bc_order_info_error);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Returns the label of the first checked button among those given.
     */
    private String getSelectedReason(RadioButton... rbButtons) {

        for (RadioButton rb : rbButtons) {
            if (rb.isChecked()) {
                return rb.getText().toString();
            }
        }

        return "";
    }

    private void findViews() {

        llItems = (LinearLayout) findViewById(R.id.ll_items);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvReturnDesc = (TextView) findViewById(R.id.tv_return_desc);
        rbReasonBuy = (RadioButton) findViewById(R.id.rb_reason_buy);
        rbReasonDesc = (RadioButton) findViewById(R.id.rb_reason_desc);
        rbReasonHate = (RadioButton) findViewById(R.id.rb_reason_hate);
        rbReasonWrong = (RadioButton) findViewById(R.id.rb_reason_wrong);
        rbReasonOther = (RadioButton) findViewById(R.id.rb_reason_other);
        rbReasonBetter = (RadioButton) findViewById(R.id.rb_reason_better);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initData() {

        // Preselecting a reason means a reason is checked when the screen opens.
        rbReasonBuy.setChecked(true);

        tvConfirm.setOnClickListener(this);

        // Runs after findViews and the listener setup because it fills the views found there.
        loadOrder();
    }
}
