// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk; not loadable here): a payment service is not
// rebuilt, so every payment answers "cancelled by the user" (resultStatus 6001) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Always unpaid: the answer has the SDK's result form with status 6001 (cancelled). */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
