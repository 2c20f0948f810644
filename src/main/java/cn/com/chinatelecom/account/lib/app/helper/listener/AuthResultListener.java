package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

/** Told the outcome of CtAuth.openAuthActivity. */
public abstract class AuthResultListener {
    public abstract void onSuccess(AuthResultModel model);

    public abstract void onFail(AuthResultModel model);

    /** A code the caller handles itself. */
    public abstract void onCustomDeal(int errorCode, String msg);
}
