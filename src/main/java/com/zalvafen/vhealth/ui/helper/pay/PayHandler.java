/*
 * Routes a payment's outcome to the next step for the order's busiType. Depending on the type it
 * opens an order detail page, posts EventBus events, sends a payFinish broadcast, returns to the
 * wallet home, or only sets RESULT_OK. The activity is held weakly, and each public entry returns
 * quietly once it has been collected. onPayFinish sends an early broadcast for type 5 orders.
 * onPayResult does the full routing and, unless finishActivity is set, ends by posting the order
 * event through PayBusiness and finishing the activity.
 */
package com.zalvafen.vhealth.ui.helper.pay;

import android.app.Activity;
import android.content.Intent;

import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.basic.DefaultEvent;
import com.zalvafen.vhealth.business.event.basic.NamedEvent;
import com.zalvafen.vhealth.business.event.target.TargetedEvent;
import com.zalvafen.vhealth.business.event.bodycheck.SyncEvent;
import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.fragments.movement.MovementWebFragment;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipWebTabFragment;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.util2.AppHelper;

import java.lang.ref.WeakReference;

/**
 * 支付后跳转处理器<br>
 */
public class PayHandler {

    /**
     * Weak, so a pending payment callback does not keep a closed activity in memory.
     */
    private WeakReference<Activity> activityRef;

    public PayHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    /**
     * 支付过程事件处理
     */
    public void onPayEvent(String payId, Object data) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Any pay event makes the host re-query the order status, but only when the host is
        // SelectPayActivity.
        if ((activity instanceof SelectPayActivity)) {
            ((SelectPayActivity) activity).confirmQuery();
        }
    }


    /**
     * 支付行为结束后，可能还未得到支付结果
     */
    public void onPayFinish(PayHandlerParam handlerParam) {
        Activity activity = activityRef.get();
        if (handlerParam == null || activity == null) {
            return;
        }
        RegisterOrder order = handlerParam.order;
        boolean fromPhyDetail = handlerParam.fromPhyDetail;
        if (order == null) {
            return;
        }
        // Only busiType 5 orders with fromPhyDetail false broadcast here; onPayResult sends the
        // same broadcast again for this case.
        if (order.getBusiType() == 5 && !fromPhyDetail) {
            sendPayFinishBroadcast(activity, order);
        }
    }

    /**
     * 最终支付结果返回后的处理
     */
    public void onPayResult(PayHandlerParam handlerParam) {
        Activity activity = activityRef.get();
        if (handlerParam == null || activity == null) {
            return;
        }
        RegisterOrder order = handlerParam.order;
        if (order == null) {
            return;
        }
        boolean finishActivity = handlerParam.finishActivity;
        boolean fromPhyDetail = handlerParam.fromPhyDetail;
        //优先处理关闭页面参数
        if (finishActivity) {
            // With finishActivity set, the switch, RESULT_OK and the order event are all skipped,
            // and the page only closes.
            activity.finish();
        } else {
            // Each case chooses the follow-up step; after the switch, every case posts the order
            // event and finishes the activity.
            switch (order.getBusiType()) {
                case 0:
                    openOrderDetail(activity, order);
                    break;
                case 1:
                    onBusiType1(activity, order);
                    break;
                case 2:
                    openDetailForType2(activity,order);
                    break;
                case 3:
                    // Type 3 only reports RESULT_OK to the caller before the shared finish below.
                    activity.setResult(Activity.RESULT_OK);
                    break;
                case 4:
                    openDetailWithHealthRecord(activity, order);
                    break;
                case 5:
                    // Notifies listeners once by order id and once with a plain event, then
                    // broadcasts unless fromPhyDetail is set.
                    EventBusHelper.postOnMainThread(new NamedEvent(order.getOrderId()));
                    EventBusHelper.postOnMainThread(new DefaultEvent());
                    if (!fromPhyDetail) {
                        sendPayFinishBroadcast(activity, order);
                    }
                    break;
                case 6:
                case 7:
                    // 返回钱包首页
                    WalletHomeActivity.startActivity(activity);
                    break;
                case 8:
                    openDetailForType8(activity,order);
                    break;
                case 259://会员中心
                    String type = order.getOrderType();
                    //订单类型为1或7时跳转到订单详情页
                    if ("1".equals(type) || "7".equals(type)) {
                        openOrderDetail(activity, order);
                    } else {
                        // Marked handled, then posted for the web callback URL taken from the
                        // order's extra info. A second event for the VIP base URL follows, then a
                        // silent login refresh and a SyncEvent.
                        TargetedEvent event = new TargetedEvent(order.getExtraInfo("vipWebCallback"), false, MovementWebFragment.class);
                        event.setHandled(true);
                        EventBusHelper.postOnMainThread(event);
                        EventBusHelper.postOnMainThread(new TargetedEvent(App5Url.VIP_BASE_URL, false, VipWebTabFragment.class));
                        //静默刷新登录状态
                        requestLogin();
                        EventBusHelper.postOnMainThread(new SyncEvent());
                    }
                    // Set whichever branch the order type took.
                    activity.setResult(Activity.RESULT_OK);
                    break;
                case 257:
                case 258:
                    // No break: 257 and 258 post a SyncEvent and then also set RESULT_OK in the
                    // default case.
                    EventBusHelper.postOnMainThread(new SyncEvent());
                    // 继续执行默认处理
                default:
                    activity.setResult(Activity.RESULT_OK);
                    break;
            }
            // Reached by every busiType once the switch ends, just before the activity closes.
            PayBusiness.getInstance().postOrderEvent(order);
            activity.finish();
        }
    }

    private void requestLogin() {
        // Only failure has an effect here, which clears the stored login state; success and finish
        // do nothing.
        LoginManager.autoLogin(activityRef.get(), new LoginListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(UnifiedLoginResult result) {

            }

            @Override
            public void onFailure() {
                LoginManager.clearLoginState();
            }
        });
    }

    private void onBusiType1(Activity activity, RegisterOrder order) {
    }

    //跳转到订单详情页
    private void openOrderDetail(Activity activity, RegisterOrder order) {
        AppNavigator.openRegOrderDetail(activity, order.getOrderId());
    }

    //跳转到订单详情页
    private void openDetailForType2(Activity activity, RegisterOrder order) {
        AppNavigator.openRegOrderDetail(activity, order.getOrderId());
    }

    //跳转到订单详情页
    private void openDetailForType8(Activity activity, RegisterOrder order) {
        AppNavigator.openRegOrderDetail(activity, order.getOrderId());
    }

    //发送订单状态广播后跳转到订单详情页
    private void openDetailWithHealthRecord(Activity activity, RegisterOrder order) {
        // Order-status broadcasts go out before the detail page opens.
        AppHelper.sendOrderStatusBroadcasts(activity);
        AppNavigator.openRegOrderDetail(activity, order.getOrderId());
    }

    /**
     * 发送支付完成广播
     */
    private void sendPayFinishBroadcast(Activity activity, RegisterOrder order) {
        // Receivers match on the "payFinish" action. busiType is always sent as 5, because both
        // callers reach this method only for type 5 orders.
        Intent intent = new Intent();
        intent.setAction("payFinish");
        intent.putExtra("resvorderId", order.getResvOrderId());
        intent.putExtra("orderType", order.getOrderType());
        intent.putExtra("orderId", order.getOrderId());
        intent.putExtra("busiType", 5);
        activity.sendBroadcast(intent);
    }

    /**
     * Filled through setters; all flags default to false and order to null, and a null order makes
     * both handlers return without acting.
     */
    public static class PayHandlerParam {
        //支付订单
        private RegisterOrder order;
        private boolean fromPhyDetail;
        //关闭页面
        private boolean finishActivity;
        private boolean closeOnly;

        public void setOrder(RegisterOrder order) {
            this.order = order;
        }

        public void setFromPhyDetail(boolean isFromPhyDetail) {
            this.fromPhyDetail = isFromPhyDetail;
        }

        public void setFinishActivity(boolean isFinishActivity) {
            this.finishActivity = isFinishActivity;
        }

        public void setCloseOnly(boolean closeOnly) {
            this.closeOnly = closeOnly;
        }

        /**
         * Includes only order and fromPhyDetail.
         */
        @Override
        public String toString() {
            return "PayHandlerParam{" +
                    "order=" + order +
                    ", isFromPhyDetail=" + fromPhyDetail +
                    '}';
        }
    }
}
