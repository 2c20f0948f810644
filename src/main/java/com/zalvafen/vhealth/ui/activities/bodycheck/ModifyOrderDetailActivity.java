/*
 * Lets the user change the consumer, date and option of an existing reservation order. start
 * passes the order, and initBody builds an OrderConditionsView of type 5 only when that order is
 * present. The conditions view launches its pickers through the listener, and their results come
 * back in onActivityResult as request 1 for the consumer and request 2 for the date. Submit
 * validates the conditions and sends the change with a request id. Success posts a
 * ModifyOrderEvent and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.ModifyOrderEvent;
import com.zalvafen.vhealth.business.network.ResponseMsgConvert;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.Consumer;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.view.OrderConditionsView;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * 体检当日修改预约条件界面
 */

public class ModifyOrderDetailActivity extends SuperActivity implements View.OnClickListener {

    private ResvOrder resvOrder;
    private OrderConditionsView conditionsView;
    /**
     * Empty until the first submit; it is an MD5 of the current milliseconds joined with the
     * device's fixed id. A submit before the previous one completes reuses the same id, and each
     * completion makes a new one.
     */
    private String requestId = "";

    /**
     * Pickers are started for a result from this activity, so their answers arrive in
     * onActivityResult.
     */
    private OrderConditionsView.ConditionsListener conditionsListener = new OrderConditionsView.ConditionsListener() {
        @Override
        public void launch(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }
    };

    private ResponseCallback<YjkBaseResponse<ResvOrder>> submitCallback = new ResponseCallback<YjkBaseResponse<ResvOrder>>(this, true) {

        @Override
        public void onError(int errorCode) {
            // Shows a fixed modify-failure tip without calling the base handler.
            ToastUtils.show(getResources().getString(R.string.bc_tips_modify_order_fail));
        }

        @Override
        public void onFailure(YjkBaseResponse<ResvOrder> response) {
            // The failure message passes through ResponseMsgConvert before it is shown.
            ToastUtils.showTip(ResponseMsgConvert.converMsg(response));
        }

        @Override
        public void onSuccess(YjkBaseResponse<ResvOrder> response, boolean cached) {
            ToastUtils.show(response.getMsg());
            ResvOrder bean = response.getResponse();
            // The event is posted and the screen closes only when the returned order has an id;
            // otherwise it stays open after showing the message.
            if (bean != null
                    && !TextUtils.isEmpty(bean.getResvOrderId())) {
                EventBusHelper.post(new ModifyOrderEvent(bean));
                finish();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Every completed request, whatever its outcome, gets a fresh id for the next submit.
            requestId = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(ModifyOrderDetailActivity.this));
        }

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }
    };

    private void submitModify() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(this));
        }
        // conditionsView is null when no order was passed, so submit then does nothing.
        if (conditionsView != null && conditionsView.validate()) {

            BCCardBusiness.modifyResvOrder(this,
                    requestId,
                    resvOrder.getResvOrderId(),
                    conditionsView.getConsumerId(),
                    conditionsView.getDate(),
                    conditionsView.getReserveOption(),
                    submitCallback);
        }
    }

    public static void start(Context context, ResvOrder resvOrder) {
        Intent intent = new Intent(context, ModifyOrderDetailActivity.class);
        intent.putExtra("resvOrder", resvOrder);
        context.startActivity(intent);
    }

    private void loadOrder() {
        // The order is read straight from the intent extras, not from a nested bundle.
        resvOrder = (ResvOrder) getIntent().getSerializableExtra("resvOrder");
    }

    private void setupConditions() {
        findClickableView(R.id.btn_modify_bc_order, this);
        View conditionsLayout = findViewById(R.id.in_reserve_conditions);
        conditionsView = new OrderConditionsView(this, conditionsLayout);
        conditionsView.setType(5);
        conditionsView.setListener(conditionsListener);
        conditionsView.setResvOrder(resvOrder);
        conditionsView.show();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_title_modify_reserve);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_bc_order_detail;
    }

    @Override
    public void initBody() {
        loadOrder();
        if (resvOrder != null) {
            setupConditions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and the base method is not called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //体检人选择
                    Consumer consumer = (Consumer) data.getSerializableExtra("consumer");
                    conditionsView.setConsumer(consumer);
                    break;
                case 2:
                    // Request 2 returns the chosen date as a string.
                    String chooseDate = data.getStringExtra("date");
                    conditionsView.setDate(chooseDate);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new tracker is made for each click.
        EventTracker.ClickTracker tracker = new EventTracker.ClickTracker(activity);
        switch (v.getId()) {
            case R.id.btn_modify_bc_order:
                tracker.trackClick("PHY_Order");
                // A rapid repeat click shows a waiting tip instead of submitting again.
                if (ViewUtils.isFastDoubleClick()) {
                    ToastUtils.show(getString(R.string.bc_loading_waiting));
                } else {
                    submitModify();
                }
                break;
        }
    }

}
