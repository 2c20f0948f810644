/*
 * Sends a welfare-card payment to BCWelfarePayActivity's password screen by passing the order and
 * context to its static opener.
 */
package com.zalvafen.vhealth.business.payment.welfare;

import android.content.Context;

import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfarePayActivity;

/**
 * 福利卡支付入口类
 */
public class WelfarePayNavigator {

    public static void openWelfarePay(Context context, RegisterOrder order) {
        BCWelfarePayActivity.openPasswordActivity(context, order);
    }
}
