/*
 * Cancels a reserved order and shows what will be refunded. loadOrder reads the ResvOrder extra,
 * adds a row for each product with its real price, and shows the sum of every order's pay money as
 * the refund total. It also wires the reason radio group and the submit button. submitCancel sends
 * the order id, a request id and the chosen reason. cancelCallback posts CardReservedEvent and
 * closes the screen on success, and also on a failed response whose code is "0000". The activity
 * registers with AppManager in initBody, and onDestroy removes it and cancels its HTTP requests.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.ResponseMsgConvert;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;

import java.text.DecimalFormat;

/**
 * 订单退款
 *
 */
public class CancelAndRefundActivity extends SuperActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Read from the "resvOrder" extra. The cancel button is only wired when this is non-null, so
     * submitCancel can dereference it without a check.
     */
    private ResvOrder resvOrder;
    /**
     * Request id sent with the cancel call. It stays empty until the first submit, then is rebuilt
     * as the MD5 of the current time plus the device's fixed id.
     */
    private String requestId = "";
    /**
     * Text of the checked reason button. loadOrder clicks the first reason, so this holds a value
     * before any submit.
     */
    private String cancelReason;

    /**
     * Its loading text comes from bc_loading_cancel.
     */
    private ResponseCallback<YjkBaseResponse<ResvOrder>> cancelCallback = new ResponseCallback<YjkBaseResponse<ResvOrder>>(CancelAndRefundActivity.this, true) {
        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_cancel;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Replacing the id once a request finishes means the next submit does not reuse the id
            // of a finished request.
            requestId = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(CancelAndRefundActivity.this));
        }

        @Override
        public void onError(int errorCode) {
            // A transport error only shows a toast, so the user can retry on the same screen.
            ToastUtils.show(getResources().getString(R.string.bc_tips_reserve_cancel_fail));
        }

        @Override
        public void onFailed(YjkBaseResponse<ResvOrder> result) {
            // Code "0000" is treated like success even on the failure path: the event is posted
            // and the screen finishes. The converted server message is shown in both cases.
            if ("0000".equals(result.getResultCode())) {
                EventBusHelper.post(new CardReservedEvent(null));
                finish();
            }
            ToastUtils.show(ResponseMsgConvert.converMsg(result));
        }

        @Override
        public void onSuccess(YjkBaseResponse<ResvOrder> result, boolean isCachedData) {
            // Listeners learn the reservation changed before this screen closes. The event carries
            // no payload.
            EventBusHelper.post(new CardReservedEvent(null));
            finish();
            ToastUtils.show(getResources().getString(R.string.bc_tips_reserve_cancel_succeed));
        }
    };

    private void loadOrder() {
        Intent intent = getIntent();
        if (intent != null) {
            resvOrder = (ResvOrder) intent.getSerializableExtra("resvOrder");
            if (null != resvOrder) {
                TextView moneyText = (TextView) findViewById(R.id.all_refund);
                LinearLayout orderListLayout = (LinearLayout) findViewById(R.id.cancel_layout);

                double totalMoney = 0d;
                LinearLayout packLayout;
                for (OrderBean orderBean : resvOrder.getOrderList()) {
                    for (CheckProduct checkProductsBean : orderBean.getProductList()) {
                        // Inflates one row per product across all orders, with the name and the
                        // real price formatted by bc_format_price.
                        packLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_item_layout, null);
                        TextView nameText = (TextView) packLayout.findViewById(R.id.pack_name);
                        TextView moneyText1 = (TextView) packLayout.findViewById(R.id.pack_free);
                        nameText.setText(checkProductsBean.getName());
                        moneyText1.setText(String.format(
                                getResources().getString(R.string.bc_format_price),
                                checkProductsBean.getRealPrice()));
                        orderListLayout.addView(packLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        orderListLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // The total adds each order's payMoney, not the product prices. For example,
                    // orders paying "100" and "50.5" show 150.50 after the "0.00" format.
                    totalMoney += Double.valueOf(orderBean.getPayMoney());
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                moneyText.setText(String.format(
                        getResources().getString(R.string.bc_format_price),
                        decimalFormat.format(totalMoney)));

                ((Button) findViewById(R.id.btn_cancle_refund)).setOnClickListener(this);
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.cancle_because);
                radioGroup.setOnCheckedChangeListener(this);
                // Clicking the first child checks it, which fires onCheckedChanged and sets a
                // default cancelReason.
                radioGroup.getChildAt(0).performClick();
            }
        }
    }

    /**
     * A new id is made only when none exists. After that, the callback's onFinish keeps it fresh.
     */
    private void submitCancel() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(CancelAndRefundActivity.this));
        }
        BCCardBusiness.requestOrderCancel(this, resvOrder.getResvOrderId(), requestId, cancelReason, cancelCallback);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.bc_title_cancel_and_refund);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancle_refund;
    }

    /**
     * Fills the views from the intent first, then registers this activity with AppManager;
     * onDestroy removes it.
     */
    @Override
    public void initBody() {
        loadOrder();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button by id. Only the cancel_because group records a reason.
        RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        switch (group.getId()) {
            case R.id.cancle_because:
                cancelReason = radioButton.getText().toString();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle_refund:
                submitCancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        // Drops outstanding HTTP requests associated with this activity so they don't outlive the
        // screen.
        HttpRequest.cancelRequests(CancelAndRefundActivity.this);
    }
}
