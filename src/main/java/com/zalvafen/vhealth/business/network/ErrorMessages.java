/*
 * Maps HTTP error codes to localized messages, logs each one and optionally shows it as a short
 * toast.
 */
package com.zalvafen.vhealth.business.network;

import android.content.Context;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.http.utils.HttpErrors;

public class ErrorMessages {
   /**
    * Shows the toast by default.
    */
   public static String getErrorMessage(Context context, int errorCode) {
       return getErrorMessage(context, errorCode, true);
   }

    /**
     * Codes other than the four handled ones give an empty message. That empty message is still
     * logged and still toasted when toast is true.
     */
    public static String getErrorMessage(Context context, int errorCode, boolean toast) {
        String errorMessage = "";
        switch (errorCode) {
            case HttpErrors.PARSEEXCEPTION:
                errorMessage = getStringOrEmpty(context, R.string.common_datas_resolve_error);
                break;
            case HttpErrors.IOEXCEPTION:
                errorMessage = getStringOrEmpty(context, R.string.common_datas_io_error);
                break;

            case HttpErrors.ORTHER:
                errorMessage = getStringOrEmpty(context, R.string.common_server_error);
                break;

            case HttpErrors.NETWORK_DISABLE:
                errorMessage = getStringOrEmpty(context, R.string.common_network_not_ok);
                break;
        }

        LogUtils.error("%s : %s", String.valueOf(context), errorMessage);

        //是否弹出吐司
        if (toast) {
            ToastUtils.showShort(errorMessage);
        }

        return errorMessage;
    }

    /**
     * A null context yields an empty string instead of a resource lookup.
     */
    private static String getStringOrEmpty(Context context, int resId) {
        if (context == null) return "";
        return context.getString(resId);
    }


}
