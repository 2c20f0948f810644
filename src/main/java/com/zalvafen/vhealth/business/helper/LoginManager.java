/*
 * Static helpers that send unified-login requests by password, WeChat, QQ or Tianyi token, keep
 * the login result as URL-encoded JSON in preferences, and announce login and logout through
 * main-thread events. On success UnifiedLoginCallback calls completeLogin, which saves the result
 * and a time stamp; clearLoginState stores null instead, which reads back as logged out. autoLogin
 * silently replays the saved login type, guarded by an in-progress flag and a ten-second cooldown
 * that its wrapped listener updates when an attempt ends.
 */
package com.zalvafen.vhealth.business.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.vhealth.business.GroupCheckEntranceLoader;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event2.ExtraEvent;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.patient.CurrentPatient;
import com.zalvafen.vhealth.business.upload.PushInfoUploader;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.WeixinObjResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.ui.activities.user.ContactPhoneActivity;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.account.AuthHelper;
import com.zalvafen.vhealth.codec.Base64Utils;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.storage.AppState;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录辅助类
 */

public class LoginManager {

    ////////////////////////////////////////////////////////////////
    // Login Utilities
    ////////////////////////////////////////////////////////////////

    /**
     * 开始登录，会根据不同的环境选择不同的登录入口
     */
    public static void startLogin(Context context) {
        // A null context starts no login and calls nothing back.
        if (context == null) {
            return;
        }
        // Development devices open the in-app login screen; other devices first obtain a Tianyi
        // token and log in with it.
        if (DeviceInfo.isDevDevice()) {
            openYjkLogin(context);
        } else {
            autoLoginByTianyi(context);
        }
    }

    public static final String ALIAS_LOGOUT_UNIFIED = "unifiedLogout";

    /**
     * Only sends the logout request; local state is untouched here, so logoutAll calls
     * clearLoginState first.
     */
    public static void logout(Context context, CacheableCallback<BaseResponse> callback) {
        new RequestExecutor.RequestBuilder().setTag(context).setCacheAlias(ALIAS_LOGOUT_UNIFIED).setUrl(UserUrl.CMD_LOGOUT).build().executeWithKey(callback);
    }


    /**
     * Set by autoLogin before its cooldown check, and cleared on the cooldown early return or by
     * the wrapped listener when an attempt succeeds or fails; while set, autoLogin calls only get
     * onFinish.
     */
    private static AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Time in milliseconds at which the last autoLogin attempt ended, success or failure; it lives
     * only in memory, and its start value 0 lets the first call pass the cooldown.
     */
    private static long lastLoginTime = 0;

    /**
     * 10 * 1000 = 10000 ms: an attempt ending at 50000 blocks autoLogin calls made before 60000.
     */
    private static final long LOGIN_CD = 10 * 1000;//10 seconds


    /**
     * The authorized token goes to the private overload with silent false and no listener, so the
     * outcome only changes stored state and events; an authorization error is shown as a toast.
     */
    public static void autoLoginByTianyi(final Context context) {
        AuthHelper.authorize(context, false, new AuthHelper.TokenCallback() {

            @Override
            public void onToken(String token) {
                autoLoginByTianyi(context, token, false, null);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }


    public static void openYjkLogin(Context context) {
        YjkLoginActivity.startActivity(context);
    }

    public static final String ALIAS_LOGIN_YJK = "loginByYjk";


    /**
     * loginType "3" is the password code autoLogin reads back from saved user info; autoLogin
     * passes the encoded phone and the saved original value here.
     */
    public static void loginByPassword(Context context, @NonNull String phoneNumber, @NonNull String phonePassword, @NonNull CacheableCallback<WeixinObjResponse<UnifiedLoginResult>> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setCacheAlias(ALIAS_LOGIN_YJK)
                .addParam("phoneNumber", phoneNumber)
                .addParam("password", phonePassword)
                .addParam("loginType", "3")
                .setUrl(App5Url.UNIFIED_LOGIN)
                .build()
                .executeWithKey(callback);
    }


    public static final String ALIAS_LOGIN_WECHAT = "requestLoginByWeChat";


    /**
     * loginType "1" marks WeChat; the third-party id, nickname and avatar URL are sent as given.
     */
    public static void loginByWeChat(Context context, @NonNull String wechatId, @NonNull String wechatName, @NonNull String wechatImage, @NonNull CacheableCallback<WeixinObjResponse<UnifiedLoginResult>> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setCacheAlias(ALIAS_LOGIN_WECHAT)
                .addParam("thirdAccountId", wechatId)
                .addParam("thirdNickName", wechatName)
                .addParam("thirdHeadImgUrl", wechatImage)
                .addParam("loginType", "1")
                .setUrl(App5Url.UNIFIED_LOGIN)
                .build()
                .executeWithKey(callback);
    }

    public static final String ALIAS_LOGIN_QQ = "requestLoginByQQ";

    /**
     * Same parameters as the WeChat request, with loginType "4", which autoLogin maps back to QQ.
     */
    public static void loginByQQ(Context context, @NonNull String qqId, @NonNull String qqName, @NonNull String qqImage, @NonNull CacheableCallback<WeixinObjResponse<UnifiedLoginResult>> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setCacheAlias(ALIAS_LOGIN_QQ)
                .addParam("thirdAccountId", qqId)
                .addParam("thirdNickName", qqName)
                .addParam("thirdHeadImgUrl", qqImage)
                .addParam("loginType", "4")
                .setUrl(App5Url.UNIFIED_LOGIN)
                .build()
                .executeWithKey(callback);
    }

    /**
     * loginType "0" sends only the Tianyi access token; autoLogin passes the saved original value
     * as that token.
     */
    public static void loginByTyToken(Context context, @NonNull String tyToken, @NonNull CacheableCallback<WeixinObjResponse<UnifiedLoginResult>> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setCacheAlias(ALIAS_LOGIN_QQ)
                .addParam("tyAccessToken", tyToken)
                .addParam("loginType", "0")
                .setUrl(App5Url.UNIFIED_LOGIN)
                .build()
                .executeWithKey(callback);
    }

    /**
     * Called by UnifiedLoginCallback on each successful response; the result is saved first, so
     * GenericEvent subscribers and the later steps read the new account.
     */
    public static void completeLogin(Context context, @NonNull UnifiedLoginResult loginResult) {
        saveLoginResult(loginResult);
        // Starts the seven-day window isLoginValid checks before autoLogin replays a login.
        saveLoginStamp();
        registerLoginObservers();
        // hasQuick stays true while logged in; clearLoginState resets it to false.
        PrefsStore.getInstance().putBoolean("hasQuick", true);
        // Uses the phone last stored by saveLastLoginPhone, which survives logout.
        PushInfoUploader.uploadPushInfo(context, getLastLoginPhone());
        GroupCheckEntranceLoader.load();
        UedTracker.updateUserId();
    }

    /**
     * With a null result Gson writes the text "null", which getSavedLoginResult parses back to
     * null, so isLoggedOut turns true and getAccessToken2 returns "".
     */
    public static void clearLoginState() {
        clearLoginStamp();
        saveLoginResult((UnifiedLoginResult) null);
        AppState.setWallet(null);
        // Posted after the result and wallet are gone, so ExtraEvent subscribers see the
        // logged-out state.
        registerLogoutObservers();
        PrefsStore.getInstance().putBoolean("hasQuick", false);

        //reset current patient
        CurrentPatient.clear();

        UedTracker.updateUserId();
    }

    /**
     * Posts a GenericEvent on the main thread to announce a login; nothing is registered here.
     */
    public static void registerLoginObservers() {
        EventBusHelper.postOnMainThread(new GenericEvent());

    }

    public static void registerLogoutObservers() {
        EventBusHelper.postOnMainThread(new ExtraEvent());
    }

    /**
     * 检测上下文是否为Activity，不是则提示
     */
    public static void checkActivityForLogin(Context context) {
        // Only shows a toast for a non-Activity context; the caller carries on either way.
        if (!(context instanceof Activity)) {
            ToastUtils.showShort("\u767b\u9646\u6709\u8bef\uff01\u8bf7\u8fd4\u56de\u4e2a\u4eba\u9875\u9762\u767b\u9646\uff01");
            return;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Check Login State & Relogin
    ////////////////////////////////////////////////////////////////

    /**
     * 自动登录：按本地保存的登录方式静默重新登录，不弹出登录界面，不显示等待条
     */
    public synchronized static void autoLogin(final Context context, final LoginListener listener) {

        // Skipped calls get onFinish only and leave the cooldown time unchanged.
        if (loginInProgress.get()) {
            if(listener!=null)listener.onFinish();
            return;
        }
        // The flag is taken before the cooldown check, so the cooldown branch must release it
        // again.
        loginInProgress.set(true);

        long now = System.currentTimeMillis();
        // Example: last attempt ended at 100000 and the call comes at 105000, so 5000 < 10000 and
        // it is skipped; at 110000 it runs.
        if ((now - lastLoginTime) < LOGIN_CD) {
            if(listener!=null)listener.onFinish();
            loginInProgress.set(false);
            return;
        }

        //包装监听器：登录结束后记录时间并释放进行中标记
        final LoginListener newListener = new LoginListener() {
            // Forwards to the caller first, then stamps the end time and releases the flag, so
            // each finished attempt starts a new cooldown.
            @Override
            public void onSuccess(UnifiedLoginResult result) {
                if(listener!=null)listener.onSuccess(result);

                lastLoginTime = System.currentTimeMillis();
                loginInProgress.set(false);
            }

            @Override
            public void onFailure() {
                if(listener!=null)listener.onFailure();

                lastLoginTime = System.currentTimeMillis();
                loginInProgress.set(false);
            }

            // Skips are reported to the caller's listener before this wrapper exists, so it has
            // nothing to forward.
            @Override
            public void onFinish() {

            }
        };

        // An expired or missing stamp fails without a request; the wrapper still releases the flag
        // and starts the cooldown.
        if (!isLoginValid()) {
            newListener.onFailure();
            return;
        }

        UnifiedUserInfo userInfo = getUserInfo();
        if(userInfo == null){
            newListener.onFailure();
            return;
        }

        // The token is only checked for presence; no branch below sends it.
        String token = getAccessToken2();
        if(TextUtils.isEmpty(token)){
            newListener.onFailure();
            return;
        }

        String nickName = userInfo.getUserName();
        String icon = userInfo.getHeadImgUrl();
        String loginType = userInfo.getLoginType();
        // The saved original value is replayed as the credential: Tianyi token, third-party
        // account id or password, by type.
        String accountId = userInfo.getOriginal();

        // A null type maps to "", because switching on a null string throws, and then ends in the
        // default failure.
        switch (loginType == null ? "" : loginType){
            case "0"://天翼登录
                autoLoginByTianyi(context,accountId,true,newListener);
                break;
            case "1"://微信登录
                autoLoginByWeChat(context,accountId,nickName,icon,true,newListener);
                break;
            case "3"://密码登录
                // The phone bytes, in the platform default charset, go through Base64Utils.encode
                // before being sent.
                String phoneNumber = Base64Utils.encode(userInfo.getPhoneNumber().getBytes());
                autoLoginByPassword(context,phoneNumber,accountId,true,newListener);
                break;
            case "4"://qq登录
                autoLoginByQQ(context,accountId,nickName,icon,true,newListener);

                break;
            default:
                // Any other code, for example "2", fails without a request.
                newListener.onFailure();
                break;
        }
    }

    /**
     * A business error clears the whole login state; success records the returned phone as the
     * last login phone.
     */
    public static void autoLoginByPassword(final Context context, @NonNull String phoneNumber, @NonNull String userPassword, boolean silent, final LoginListener listener) {
        LogUtils.error(" \u81ea\u52a8\u767b\u9646-\u8d26\u53f7\u5bc6\u7801\u767b\u9646");
            loginByPassword(context, phoneNumber, userPassword, new UnifiedLoginCallback(context, silent, listener) {
                @Override
                protected void onBusinessError(String code, UnifiedLoginResult loginResult) {
                    clearLoginState();
                }

                @Override
                protected void onLoginResult(UnifiedLoginResult loginResult) {
                    // Runs after completeLogin has saved this result and before the listener's
                    // onSuccess.
                    saveLastLoginPhone(loginResult.getUserInfo().getPhoneNumber());
                }
            });
    }

    private static void autoLoginByWeChat(final Context context, @NonNull String wechatId, @NonNull String wechatName, @NonNull String wechatImage, boolean silent, final LoginListener listener) {
        loginByWeChat(context, wechatId, wechatName, wechatImage, new UnifiedLoginCallback(context, silent, listener) {
            @Override
            protected void onBusinessError(String code, UnifiedLoginResult loginResult) {
                // Code "-10020" keeps the returned result and opens phone binding instead of
                // logging out; other business errors clear the login state.
                if ("-10020".equals(code)) {
                    openContactPhone(context, loginResult);
                } else {
                    clearLoginState();
                }
            }
        });
    }

    private static void autoLoginByQQ(final Context context, @NonNull String qqId, @NonNull String qqName, @NonNull String qqImage, boolean silent, final LoginListener listener) {
        loginByQQ(context, qqId, qqName, qqImage, new UnifiedLoginCallback(context, silent, listener) {
            @Override
            protected void onBusinessError(String code, UnifiedLoginResult loginResult) {
                // As with WeChat, "-10020" leads to phone binding and other business errors log
                // out.
                if ("-10020".equals(code)) {
                    openContactPhone(context, loginResult);
                } else {
                    clearLoginState();
                }
            }
        });
    }

    /**
     * Silence and listener come from the caller; any business error clears the login state.
     */
    private static void autoLoginByTianyi(final Context context, @NonNull String tyToken, boolean silent, final LoginListener listener) {
        LogUtils.error("\u81ea\u52a8\u767b\u9646-\u5929\u7ffc\u767b\u96461");
        loginByTyToken(context, tyToken, new UnifiedLoginCallback(context, silent, listener) {
            @Override
            protected void onBusinessError(String code, UnifiedLoginResult loginResult) {
                clearLoginState();
            }
        });
    }


    /**
     * 保存登录结果并跳转到手机号绑定界面
     *
     * @param context  上下文
     * @param loginResult  接口的返回值
     */
    private static void openContactPhone(Context context, UnifiedLoginResult loginResult) {
        // With a null context nothing is saved and the result is dropped.
        if (context == null) {
            return;
        }
        // Only the result is saved: no stamp is written and no login event is posted, yet
        // isLoggedOut already reads false.
        saveLoginResult(loginResult);
        ContactPhoneActivity.startActivity(context, true);
    }

    /**
     * 检测上下文是否为Activity，不是则提示
     */
    public static void checkActivityForRelogin(Context context) {
        if (!(context instanceof Activity)) {
            ToastUtils.showShort("\u767b\u9646\u6709\u8bef\uff01\u8bf7\u8fd4\u56de\u4e2a\u4eba\u9875\u9762\u767b\u9646\uff01");
            return;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Account
    ////////////////////////////////////////////////////////////////
    public static UnifiedLoginResult getSavedLoginResult() {
        // Parses the stored text on every call; an unset key gives "", which Gson parses to null,
        // and any decoding or parsing error is caught and also gives null.
        UnifiedLoginResult loginResult = null;
        try {
            String tempInfo = PrefsStore.getInstance().getString("userInfoV2", "");
            loginResult = new Gson().fromJson(URLDecoder.decode(tempInfo, "UTF-8"), UnifiedLoginResult.class);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return loginResult;
    }

    public static void saveLoginResult(UnifiedLoginResult loginResult) {
        String tempInfo = "";
        try {
            // If serialising fails, "" is stored, which reads back as null, that is, logged out.
            tempInfo = URLEncoder.encode(new Gson().toJson(loginResult), "UTF-8");
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        PrefsStore.getInstance().putString("userInfoV2", tempInfo);
    }

    public static UnifiedUserInfo getUserInfo() {
        UnifiedLoginResult result = getSavedLoginResult();
        return result == null ? null : result.getUserInfo();
    }

    /**
     * Does nothing when logged out; otherwise keeps the token and replaces only the user info.
     */
    public static void updateUserInfo(UnifiedUserInfo updateUserInfo) {
        UnifiedLoginResult loginResult = getSavedLoginResult();
        if (loginResult != null) {
            loginResult.setUserInfo(updateUserInfo);
            saveLoginResult(loginResult);
        }
    }


    //获取登录的手机号
    public static String getMobile() {
        // Returns "" when logged out, else the user info's mobile field as stored.
        UnifiedUserInfo unifiedUserInfo = getUserInfo();
        if(unifiedUserInfo == null){
            return "";
        }
        return unifiedUserInfo.getMobile();
    }

    public static String getPhoneNumber() {
        UnifiedUserInfo unifiedUserInfo = getUserInfo();
        if(unifiedUserInfo == null){
            return "";
        }
        return unifiedUserInfo.getPhoneNumber();
    }

    /**
     * The id of the logged-in user, or "" when logged out.
     */
    public static String getUserId() {
        UnifiedUserInfo unifiedUserInfo = getUserInfo();
        // A saved user info without an id also gives "".
        if(unifiedUserInfo == null || unifiedUserInfo.getId() == null){
            return "";
        }
        return unifiedUserInfo.getId();
    }

    public static String getLastLoginPhone() {
        // Kept under its own key and left alone by clearLoginState; "" when never saved.
        return PrefsStore.getInstance().getString("lastLoginPhone", "");
    }

    public static void saveLastLoginPhone(String phone) {
        PrefsStore.getInstance().putString("lastLoginPhone", phone);
    }

    public static String getAccessToken2() {
        // Returns "" rather than null when logged out or when the saved result has no token.
        if (isLoggedOut()) {
            return "";
        }
        UnifiedLoginResult result = getSavedLoginResult();
        String accessToken = result.getAccessToken();
        return accessToken == null ? "" : accessToken;
    }

    public static void saveLoginStamp() {
        PrefsStore.getInstance().putLong("LoginStampV2", System.currentTimeMillis());
    }

    public static void clearLoginStamp() {
        PrefsStore.getInstance().removeValue("LoginStampV2");
    }

    public static boolean isLoggedOut() {
        // Depends only on a stored result; an expired stamp does not count as logged out here.
        return getSavedLoginResult() == null;
    }

    /**
     * 完全退出：清理登录信息并请求服务器退出登录
     */
    public static void logoutAll(Context context) {
        // Local state is cleared before the request, and the empty callback ignores the server's
        // reply.
        clearLoginState();
        logout(context, new CacheableCallback<BaseResponse>() {

        });
    }

    private static boolean isLoginValid() {
        // A missing stamp defaults to 0, so the difference is huge and the login counts as
        // expired.
        long timeStamp = PrefsStore.getInstance().getLong("LoginStampV2", 0);
        // 7 * 24 * 60 * 60 * 1000 = 604800000 ms, seven days, which fits in int before widening to
        // long.
        return System.currentTimeMillis() - timeStamp <= 7 * 24 * 60 * 60 * 1000;
    }
}
