// Stand-in for the BestPay (China Telecom) payment SDK's PaymentTask: a payment service is not rebuilt.
// pay() never pays; it answers the caller's onActivityResult with request code 1000 and
// result code 0 (not paid), as the SDK's own payment screen does when the user backs out.
package com.bestpay.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

public class PaymentTask {
    public static final int REQUEST_CODE = 1000;
    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderInfo) {
        Intent data = new Intent().putExtra("result", "cancel");
        PendingIntent pending = activity.createPendingResult(REQUEST_CODE, data, PendingIntent.FLAG_ONE_SHOT);
        try {
            pending.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException ignored) {
            // the activity is gone: nobody waits for the answer
        }
    }
}
