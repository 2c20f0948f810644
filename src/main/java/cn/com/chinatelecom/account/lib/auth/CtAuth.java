package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

/**
 * The app-facing entry of the account library: set up once with the app key and secret, then
 * open the sign-in page; the outcome reaches the listener on the main thread (result 0 = success).
 */
public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Authorizer authorizer;

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String appSecret) {
        Auth.init(context, appKey, appSecret, EnumSdkName.SDK_CT, 0);
    }

    /** Signs in through the account page, in the background (the page answers after the user acts). */
    public void openAuthActivity(final Context context, final AuthResultListener listener) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("openAuthActivity needs an Activity");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthResultModel model = new AuthResultModel();
                try {
                    authorizer = Authorizer.getInstance((Activity) context);
                    if (authorizer == null) {
                        // no app key or secret (getInstance has said so): a plain failure, not an NPE's text
                        throw new IllegalStateException("授权服务未初始化!");
                    }
                    AuthResult r = authorizer.eSurfingLogin(1);
                    model.result = r.result;
                    model.msg = r.msg;
                    model.accessToken = r.accessToken;
                } catch (RuntimeException e) {
                    model.result = -7999;
                    model.msg = e.getMessage();
                }
                deliver(listener, model);
            }
        }, "CtAuth").start();
    }

    private void deliver(final AuthResultListener listener, final AuthResultModel model) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (model.result == 0) {
                    listener.onSuccess(model);
                } else {
                    listener.onFail(model);
                }
            }
        });
    }

    public void closeWebViewActivity() {
        if (authorizer != null) {
            authorizer.closeWebViewActivity();
        }
    }
}
