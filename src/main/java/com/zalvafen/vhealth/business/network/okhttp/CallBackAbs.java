/*
 * Default handling for request callbacks. It shows the loading dialog around a request, toasts a
 * generic network error on failure, toasts the server message on empty results, and maps
 * exceptions to negative error codes. The constructors set two flags that switch the toast and
 * dialog behaviour. onSuccess does nothing, so subclasses supply the result handling.
 */
package com.zalvafen.vhealth.business.network.okhttp;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;

public abstract class CallBackAbs<I, T> extends HttpLoadingUIFactory<I, T> {
    private boolean toastVisible = true;

    private boolean dialogVisible;

    /**
     * Constructors without a Context call the no-arg super, which builds no dialog. Even with
     * dialogVisible true, show and dismiss then do nothing.
     */
    public CallBackAbs() {
        toastVisible = true;
        dialogVisible = true;
    }

    public CallBackAbs(Context context, boolean dialog, boolean toast) {
        super(context, dialog);
        dialogVisible = dialog;
        toastVisible = toast;
    }

    public CallBackAbs(boolean toast) {
        toastVisible = toast;
        dialogVisible = true;
    }


    /**
     * <p>功能描述：默认所有的都有Toast</p>
     */
    public CallBackAbs(Context context) {
        this(context, true);
    }

    public CallBackAbs(Context context, boolean toast) {
        this(context, true, toast);
    }

    /**
     * <p>方法描述：可重写<br>
     * <p>功能描述：原名 postErrorInMainThread ，但进行安卓化重命名<br/>
     * </p>
     *  @param e
     */
    protected void postError(Exception e) {
        LogUtils.e(e);
        // Exception type picks the code: IOException gives -9997, JsonParseException gives -9998,
        // and anything else gives -9999.
        int errorCode = -9999;
        if (e instanceof IOException)
            errorCode = -9997;
        else if (e instanceof JsonParseException)
            errorCode = -9998;
        // Checked last so that no network overrides the exception code. An IOException while
        // offline is reported as -9996, not -9997.
        if (!NetworkUtils.isNetworkAvailable())
            errorCode = -9996;

        onFailed(errorCode);
    }

    protected boolean isCancel(Call call, Exception e) {
        String err = e.getMessage();
        // getMessage may be null. The equals call on the constant then returns false, and the
        // call's own cancel flag decides.
        if ("Canceled".equals(err) || call.isCanceled()) {
            return true;
        }
        return false;
    }




    @Override
    public void onSuccess(T result, boolean isResult) {

    }

    @Override
    public void onFailed(int code) {
        if (toastVisible) {
            ToastUtils.showShortToast(R.string.net_error);
        }

    }

    @Override
    public void onEmpty(T result) {
        if (toastVisible) {
            // Requires T to be a BaseResponse, or this cast throws. Result codes "0001" and "0007"
            // produce no toast.
            BaseResponse mBaseResponse = (BaseResponse) result;
            if (!"0001".equals(mBaseResponse.getResultCode()) &&
                    !"0007".equals(mBaseResponse.getResultCode())) {
                ToastUtils.showShortToast(mBaseResponse.getMsg());
            }
        }
    }

    @Override
    public void onPrepare() {
        // onPrepare and onComplete pair a show with a dismiss. A subclass that overrides one
        // should keep the other in step.
        if (dialogVisible) {
            show();
        }
    }

    @Override
    public void onComplete() {
        if (dialogVisible) {
            dismiss();
        }
    }

    @Override
    protected boolean setLoadingUIVisibility() {
        return dialogVisible;
    }


}
