/*
 * Adapts the unified-login response callbacks to LoginListener. A successful response is saved
 * through LoginManager.completeLogin, then the subclass's onLoginResult hook runs, then the
 * listener's onSuccess. Network failures and responses routed to onEmpty both end in the
 * listener's onFailure; the latter first shows the server message and passes its code to the
 * subclass's onBusinessError. The three handlers are final, so subclasses adjust behaviour only
 * through those two hooks.
 */
package com.zalvafen.vhealth.business.helper;

import android.content.Context;

import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.response.WeixinObjResponse;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * 封装翼健康统一登录接口的callback.
 */

public abstract class UnifiedLoginCallback extends CacheableCallback<WeixinObjResponse<UnifiedLoginResult>> {

    private LoginListener listener;

    private Context context;

    private boolean silent;//是否不显示等待条

    public UnifiedLoginCallback(Context context, boolean silent, LoginListener listener) {
        // The parent receives !silent, so a silent login passes false.
        super(context, !silent);
        this.context = context;
        this.listener = listener;
        this.silent = silent;
    }


    ////////////////////////////////////////////////////////////////
    // Login result
    ////////////////////////////////////////////////////////////////

    @Override
    public final void onSuccess(WeixinObjResponse<UnifiedLoginResult> response, boolean isCache) {
        super.onSuccess(response, isCache);

        UnifiedLoginResult loginResult = response.getResponse();
        // Saving happens before the hook and listener, so both already see the stored login.
        LoginManager.completeLogin(context, loginResult);

        onLoginResult(loginResult);
        if(listener!=null)listener.onSuccess(loginResult);
    }

    @Override
    public final void onFailed(int errCode) {
        super.onFailed(errCode);

        ErrorMessages.getErrorMessage(context,errCode);
        if(listener != null)
        {
            listener.onFailure();
        }
    }

    @Override
    public final void onEmpty(WeixinObjResponse<UnifiedLoginResult> response) {
        super.onEmpty(response);
        ToastUtils.showShort(response.getMsg());
        onBusinessError(response.getCode(), response.getResponse());
        if(listener!=null)listener.onFailure();
    }

    protected void onLoginResult(UnifiedLoginResult loginResult) {
    }

    protected abstract void onBusinessError(String code, UnifiedLoginResult loginResult);

}
