/*
 * Starts an Alipay payment by running PayTask.pay on a new thread off the UI thread. The returned
 * string is parsed with AlipayResult, and its status picks one PayCallback method, run on the
 * activity's UI thread. onFinish follows whichever method ran. With a null callback or activity,
 * the payment still runs but no result is delivered.
 */
package com.zalvafen.vhealth.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zalvafen.vhealth.domain.AlipayResult;

public class AlipayHelper {
    public interface PayCallback {
        void onFinish();

        void onSuccess(String result);

        void onFailure(String result, String resultStatus);

        void onError(String result, boolean confirm);

        void onProcessing(String result);

        void onCancel(String result);
    }

    public static void pay2(final Activity activity, final String payInfo, final PayCallback callback) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String payResult = new PayTask(activity).pay(payInfo, true);
                if (callback != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlipayResult payResult1 = new AlipayResult(payResult);
                            String result = payResult1.getResult();
                            String resultStatus = payResult1.getResultStatus();
                            // "9000" goes to onSuccess, "8000" to onProcessing, "4000" to onError
                            // with confirm false, "6001" to onCancel and "6002" to onError with
                            // confirm true. Any other status, null included, goes to onFailure
                            // along with the raw status.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                callback.onSuccess(result);
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                callback.onProcessing(result);
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                callback.onError(result, false);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                callback.onCancel(result);
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                callback.onError(result, true);
                            } else {
                                callback.onFailure(result, resultStatus);
                            }
                            // Called after every branch, so shared cleanup belongs here rather
                            // than in the outcome methods.
                            callback.onFinish();
                        }
                    });
                }
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        // A new thread is started for each call; none are pooled.
        payThread.start();
    }
}
