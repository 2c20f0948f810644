// Stand-in for the BestPay (China Telecom) payment SDK's PaymentTask: a payment service is not rebuilt.
// pay() opens the SDK's pay screen (PaymentActivity) for the caller's onActivityResult with request
// code 1000; that screen never pays and answers result code 0 (not paid), as when the user backs out.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

public class PaymentTask {
    public static final int REQUEST_CODE = 1000;
    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderInfo) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class)
                .putExtra(PaymentActivity.ORDER_INFO, orderInfo), REQUEST_CODE);
    }
}
