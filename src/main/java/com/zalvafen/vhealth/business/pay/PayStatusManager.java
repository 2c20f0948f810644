package com.zalvafen.vhealth.business.pay;

import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.PayResultEvent;

/**
 * Tells the open screens that a payment went through: the pay channel's result code (for
 * instance "06" for the wallet) goes out as a PayResultEvent, which the web pages that started a
 * payment subscribe to.
 */
public class PayStatusManager {

    private static final PayStatusManager INSTANCE = new PayStatusManager();

    private PayStatusManager() {
    }

    public static PayStatusManager getInstance() {
        return INSTANCE;
    }

    public void onPaySuccess(String code) {
        EventBusHelper.postOnMainThread(new PayResultEvent(code));
    }
}
