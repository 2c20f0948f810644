/*
 * Adds error toasts and a switch for the loading dialog on top of LoadingCallback. postError maps
 * an exception to a numeric code for onFailed, and onEmpty shows the server's message for
 * responses that came back empty or with an error code. onPrepare and onComplete show and dismiss
 * the dialog, and setLoadingUIVisibility hands the same dialogVisible flag to the show and dismiss
 * logic in the base class.
 */
package com.zalvafen.vhealth.business.callback;

import android.content.Context;

import com.elnoro.activity.R;
import com.google.gson.JsonParseException;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.WeixinBaseResponse;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;

/**
 * 功能简述:统一http请求提示'网络异常'的处理,以及网络请求的loading对话框统一处理
 * 默认给dialog,
 *
 * 网络请求的结果回调类
 */
public abstract class HttpCallback<I, T> extends LoadingCallback<I, T> {
    private boolean toastVisible=true;//错误提示开关，默认开启。为true时onFailed() onEmpty()中弹出Toast。

    /**
     * Also returned by setLoadingUIVisibility, so the base class's show and dismiss obey it; the
     * no-context constructors leave it true even though no dialog exists.
     */
    private boolean dialogVisible=true;


    public HttpCallback() {
        super();
    }

    public HttpCallback(Context context, boolean dialogVisible, boolean showErrMsg) {
        // The base class builds the dialog only when dialogVisible is true.
        super(context, dialogVisible);
        this.dialogVisible=dialogVisible;
        this.toastVisible = showErrMsg;
    }

    public HttpCallback(boolean showErrMsg) {
        super();
        this.toastVisible = showErrMsg;
    }

    public HttpCallback(Context context) {
        // A context alone turns on both the dialog and the toasts.
        this(context, true);
    }

    public HttpCallback(Context context, boolean showErrMsg) {
        this(context, true, showErrMsg);
    }

    /**
     * Turns the loading dialog on or off for this request; on builds it for the given context.
     */
    public void setLoadingVisible(Context context, boolean visible) {
        // Turning it off after the dialog was built keeps the dialog, but show and dismiss stop
        // doing anything.
        this.dialogVisible = visible;
        if (visible) {
            bindLoading(context);
        }
    }

    public void setShowErrMsg(boolean showErrMsg) {
        this.toastVisible = showErrMsg;
    }

    /**
     * 拦截请求时的异常
     *
     */
    protected void postError(Exception e) {
        LogUtils.error(e);
        // The codes are -9997 for I/O errors, -9998 for JSON parse errors and -9999 for anything
        // else; -9996 replaces all of them when no network is available, so an offline timeout
        // reports -9996.
        int errorCode;
        if (e instanceof IOException) {
            errorCode = -9997;
        } else if (e instanceof JsonParseException) {
            errorCode = -9998;
        } else {
            errorCode = -9999;
        }
        onFailed(!NetworkUtils.isNetworkAvailable() ? -9996 : errorCode);

    }

    /**
     * 使用自定義Call時Request被cancel了
     */
    protected boolean isCancel(Call call, Exception e) {
        // Counts as cancelled when the exception message is exactly "Canceled" or when the call
        // itself is marked cancelled.
        return "Canceled".equals(e.getMessage()) || call.isCanceled();
    }

    public void onFailed(int errorCode) {
        // The default ignores errorCode and shows one generic network-error toast.
        if(toastVisible){
            ToastUtils.showResource(R.string.net_error);
        }
    }



    public void onEmpty(T response) {


        if(toastVisible){
            if (response instanceof BaseResponse) {
                BaseResponse mResponse = (BaseResponse) response;
                // Result codes "0001" and "0007" stay silent; any other BaseResponse shows its own
                // msg.
                if ("0001".equals(mResponse.getResultCode())||"0007".equals(mResponse.getResultCode())) {
                //0001、0007 不弹出提示
                } else {
                    ToastUtils.showShort(mResponse.getMsg());
                }
            }else if(response instanceof WeixinBaseResponse){
                ToastUtils.showShort(((WeixinBaseResponse) response).getMsg());
            }
        }

    }


    /**
     * 空方法处理
     */

    public void onSuccess(T response, boolean fromCache) {
    }


    public void onPrepare() {
        if(dialogVisible)show();
    }


    public void onComplete() {
        if(dialogVisible)dismiss();

    }



    @Override
    protected boolean setLoadingUIVisibility() {
        return dialogVisible;
    }
}
