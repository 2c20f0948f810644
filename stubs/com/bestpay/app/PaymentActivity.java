// Stand-in for the BestPay payment SDK's pay screen: a payment service is not rebuilt. It is handed
// the order (extra "orderInfo") and closes at once unpaid: result code 0 (RESULT_CANCELED) with the
// result "cancel", as the SDK answers when the user backs out.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String ORDER_INFO = "orderInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "cancel"));
        finish();
    }
}
