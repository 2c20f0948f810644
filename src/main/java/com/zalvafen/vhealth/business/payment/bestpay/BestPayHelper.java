/*
 * Starts a payment through the bestpay SDK's PaymentTask and maps the Activity result back to a
 * callback. handleResult is meant to be called from onActivityResult and acts only on request code
 * 1000.
 */
package com.zalvafen.vhealth.business.payment.bestpay;

import android.app.Activity;
import android.content.Intent;

import com.bestpay.app.PaymentTask;

/**
 * 天翼支付
 */

public class BestPayHelper {

    /**
     * orderInfo is passed to the SDK unchanged; the outcome arrives later through
     * onActivityResult.
     */
    public static void pay3(Activity activity, String orderInfo) {
        PaymentTask paymentTask = new PaymentTask(activity);
        paymentTask.pay(orderInfo);
    }

    /**
     * 从 onActivityResult() 的参数 data 中获取支付结果
     */
    public static void handleResult(int requestCode, int resultCode, Intent data, PayCallback callBack) {
        // Results for any other request code are ignored, so the callback is not called.
        if (1000 != requestCode) {
            return;
        }
        // Starts empty, so the callback gets "" rather than null when there is no result Intent.
        String result = "";
        if (data != null) {
            result = data.getStringExtra("result");
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 支付成功
                if (callBack != null) callBack.onSuccess(result);
                break;
            case Activity.RESULT_CANCELED:
                if (callBack != null) callBack.onFailure(result);
                break;
            // Result code 512 is reported through onFailure, the same as a cancel; other codes are
            // ignored.
            case 512:
                if (callBack != null) callBack.onFailure(result);
                break;
            default:
                break;
        }
    }

    public interface PayCallback {
        void onSuccess(String data);

        void onFailure(String data);
    }
}
