/*
 * Handles the union payment path. Starting a payment now only shows a toast, while handleResult
 * still turns a returned Intent into callback calls. The "pay_result" extra chooses success,
 * failure or cancel. On success the "result_data" JSON is parsed with Gson into UnionResult.
 * Messages come from string resources, or are empty when no Activity is given.
 */
package com.zalvafen.vhealth.business.payment.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.Serializable;

/**
 * 银联支付
 */
public class UnionPayHelper {

    /**
     * 该支付方式已下线，仅提示用户
     */
    public static void payUnavailable(Activity activity, String payInfo) {
        // Both parameters are unused; the method only shows the toast.
        ToastUtils.showShort("该功能已下线！请使用其他支付方式！");
    }

    /**
     * onActivityResult里调用解析银联返回的结果
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data, UnionPayCallback callback) {
        // 支付结果通知
        String payResult = "";
        // A null Intent leaves payResult empty, which matches none of the three branches, so no
        // callback is made.
        if (data != null) {
            // 获取交易状态码
            payResult = data.getStringExtra("pay_result");
        }
        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        if ("success".equals(payResult)) {
            // 支付成功后，取出result_data
            if (callback != null) {

                // A missing or malformed result_data gives null here, and the user then gets the
                // return-error message instead of a success.
                UnionResult unionResult = parseUnionResult(data);
                if (unionResult != null) {
                    // The code "00" is passed as a fixed value on every successful parse.
                    callback.onSuccess(unionResult, "00");
                } else {
                    callback.onFailure(getStringOrEmpty(activity, R.string.pay_union_pay_retrue_error));
                }
            }

        } else if ("fail".equals(payResult)) {
            if (callback != null) {
                callback.onFailure(getStringOrEmpty(activity, R.string.pay_union_pay_fail));
            }
        } else if ("cancel".equals(payResult)) {
            if (callback != null) {
                callback.onCancel(getStringOrEmpty(activity, R.string.pay_union_pay_cancel));
            }
        }
    }

    /**
     * Called only on the success branch, where data is known to be non-null. A missing extra makes
     * Gson return null, and bad JSON is caught and also returns null.
     */
    private static UnionResult parseUnionResult(Intent data) {
        String resultData = data.getStringExtra("result_data");
        Gson gson = new Gson();
        UnionResult unionResult = null;
        try {
            unionResult = gson.fromJson(resultData, UnionResult.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        return unionResult;
    }

    /**
     * Returns "" for a null activity so callbacks still receive a non-null message.
     */
    private static String getStringOrEmpty(Activity activity, int strId) {
        if (activity == null) {
            return "";
        }
        return activity.getString(strId);
    }

    public interface UnionPayCallback {
        void onSuccess(UnionResult unionResult, String code);

        void onFailure(String message);

        void onCancel(String message);
    }

    /**
     * Holds the sign and data fields read from the result JSON; toString prints both for logging.
     */
    public class UnionResult implements Serializable {

        private String sign;

        private String data;


        @Override
        public String toString() {
            return "UnionResult{" +
                    "sign='" + sign + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }


}
