/*
 * Reads two boolean flags from the PrefsStore singleton, each false when unset, and sends one
 * action-only broadcast for each flag that is true. The checks are independent, so zero, one or
 * both broadcasts can go out.
 */
package com.zalvafen.vhealth.util2;

import android.content.Context;
import android.content.Intent;

import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 全流程下单后，更新首页等订单列表展示的广播发送类。
 */
public class OrderStatusBroadcaster {

    public static void sendOrderStatusBroadcasts(Context context) {
        final PrefsStore prefsStore = PrefsStore.getInstance();
        final String isFullFlowHome = "isFullFlowHome";
        final boolean isFullHome = prefsStore.getBoolean(isFullFlowHome, false);
        if (isFullHome) {
            Intent intentFullFlowHome = new Intent("FULLHOMEORDERSTATUCHANGE");
            context.sendBroadcast(intentFullFlowHome);
        }
        final String MyOrders = "isMyOrderList";
        final boolean isFromMyOrder = prefsStore.getBoolean(MyOrders, false);
        if (isFromMyOrder) {
            Intent intentMyOrder = new Intent("MYORDERSTATUCHANGE");
            context.sendBroadcast(intentMyOrder);
        }
    }
}
