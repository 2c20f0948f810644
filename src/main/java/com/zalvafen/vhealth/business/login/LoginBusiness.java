/*
 * Logs the user in and keeps the login state in a shared preferences store and in the static
 * Constant.LASTLOGIN_TIME. Password login goes through asyncLoginByPass, which decides from
 * loginState, the stored isAutoLogin flag and the timestamp whether to call asyncLogin; each of
 * its paths ends in onFinishAutoLoginByPass. IMSI login chains a loginByIMSI request into
 * asyncGetPassword and ends in its callback's onPostExecute. Both paths may then start isCDMA,
 * which records a per-number flag so the query is skipped next time. Static helpers toggle
 * password visibility, request a verification code and run a 60-second countdown thread that posts
 * ticks to a Handler.
 */
package com.zalvafen.vhealth.business.login;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.BaseBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.upload.UploadBusiness;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.utils.DES3UtilForPwd;
import com.zalvafen.vhealth.utils.DialogUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide singleton; instance methods rely on the application context and the PrefsStore
 * captured once in the constructor.
 */
public class LoginBusiness extends BaseBusiness {
    private static LoginBusiness mInstance;
    private final Context context;
    private final PrefsStore spUtil;

    /**
     * Creates the instance on first use, with the null check repeated inside the class lock so two
     * racing first callers build only one instance.
     */
    public static LoginBusiness getInstance() {
        if (mInstance == null) {
            synchronized (LoginBusiness.class) {
                if (mInstance == null) {
                    mInstance = new LoginBusiness();
                }
            }
        }
        return mInstance;
    }

    private LoginBusiness() {
        context = YjkApplication.getContext();
        spUtil = PrefsStore.getInstance();
    }

    /**
     * 用账号密码登陆
     *
     * @param loginState  用户登陆的状态
     *                    0 自动登陆，根据条件选择是否自动登陆
     *                    1 主动登陆，不根据选择是否自动登陆
     *                    2 使用已保存的账号密码登陆
     * @param loginNumber 登陆账号
     *                    手机号，微信号，QQ号等
     */
    public void asyncLoginByPass(final int loginState, String loginNumber, String loginPwd, final LoginInterface.LoginByPassCallback callback) {
        // State 2 ignores the number and password passed in and uses the stored ones, preferring
        // the decrypted "encry_pwd" value and falling back to the plaintext "pwd" key, which a
        // successful login blanks.
        if (loginState == 2) {
            loginNumber = spUtil.getString("number", "");
            loginPwd = getPwd();
            if (TextUtils.isEmpty(loginPwd)) {
                loginPwd = spUtil.getString("pwd");
            }
        }


        // 账号或密码为空
        boolean is_error = loginNumber.length() == 0 || loginPwd.length() == 0;
        // Setting LASTLOGIN_TIME to 1000, one second after the epoch, makes the elapsed time in
        // isNeedLogin about the full current epoch milliseconds, so the next check asks for a
        // login again.
        if (is_error) {
            Constant.LASTLOGIN_TIME = 1000;
            LogUtils.i("登陆失败,账户或密码为空!");
            onFinishAutoLoginByPass(loginState, loginNumber, null, callback);
        } else {
            // isAutoLogin defaults to false and is set to true by each successful login path in
            // this class.
            boolean is_auto = spUtil.getBoolean("isAutoLogin", false);
            // 是否选中自动登录, 否则不过自动登陆
            boolean state = !is_auto;
            // 0 自动登陆，根据条件选择是否自动登陆
            if (loginState == 0) {
                // Only state 0 can return early here; states 1 and 2 go to the server whenever
                // both fields are non-empty.
                if (state) {
                    Constant.LASTLOGIN_TIME = 1000;
                    LogUtils.i("未勾选自动登录!");
                    onFinishAutoLoginByPass(loginState, loginNumber, null, callback);
                    return;
                }

                // While less than Constant.TIMETO_LOGIN ms have passed since the last recorded
                // login, no request is sent and the callback receives a null user even though the
                // earlier session counts as valid.
                if (!isNeedLogin()) {
                    LogUtils.i("上次登陆仍有效");
                    // Accounts with the "qq", "wx" or "189_" prefix and no extension phone number
                    // set the is_updatephone flag; getUserInfo returns an empty User rather than
                    // null, so the getter chain cannot fail on a missing record.
                    if ((loginNumber.startsWith("qq") || loginNumber.startsWith("wx") || loginNumber.startsWith("189_"))
                            && (getUserInfo().getPhoneNumberExt() == null || getUserInfo().getPhoneNumberExt().length() == 0)) {
                        spUtil.putBoolean("is_updatephone", true);
                        LogUtils.i("===========================================弹窗");
                    }
                    onFinishAutoLoginByPass(loginState, loginNumber, null, callback);
                    return;
                }
            }
            // The parameters were reassigned above, so final copies are needed for capture by the
            // anonymous callback.
            final String finalLoginNumber = loginNumber;
            final String finalLoginPwd = loginPwd;
            asyncLogin(loginNumber, loginPwd, new CacheableCallback<YjkBaseResponse<User>>() {
                @Override
                public void onSuccess(YjkBaseResponse<User> result, boolean cache) {
                    super.onSuccess(result, cache);
                    // Stores the number, the encrypted password, and clears the plaintext "pwd"
                    // key so a later state-2 login reads only the encrypted copy.
                    spUtil.putString("number", finalLoginNumber);
                    savePWD(finalLoginPwd);
                    spUtil.putString("pwd", "");
                    spUtil.putBoolean("isAutoLogin", true);

                    User user = result.getResponse();

                    // userInfo is saved as JSON before the prefix check below, because getUserInfo
                    // reads it back from preferences and must see this user.
                    if (user != null) {
                        spUtil.putString("userName", user.getUserName());
                        spUtil.putString("userInfo", new Gson().toJson(user));

                        if ((finalLoginNumber.startsWith("qq") || finalLoginNumber.startsWith("wx") || finalLoginNumber.startsWith("189_"))
                                && (getUserInfo().getPhoneNumberExt() == null || getUserInfo().getPhoneNumberExt().length() == 0)) {
                            spUtil.putBoolean("is_updatephone", true);
                            LogUtils.i("=============================================弹窗");
                        }
                    }
                    // Recording the real time makes isNeedLogin return false for the next
                    // TIMETO_LOGIN milliseconds, letting state-0 calls skip the request.
                    Constant.LASTLOGIN_TIME = System.currentTimeMillis();
                    if (loginState == 0)
                        LogUtils.i("自启动登陆成功");
                    else
                        LogUtils.i("登陆成功 %s ", loginState);

                    // The caller is notified before the behavior upload is started.
                    onFinishAutoLoginByPass(loginState, finalLoginNumber, user, callback);
                    UploadBusiness.uploadBehavior("2");
                }

                @Override
                public void onFailed(int errorCode) {
                    super.onFailed(errorCode);
                    ToastUtils.showShortToast("网络异常");
                    Constant.LASTLOGIN_TIME = 1000;
                    onFinishAutoLoginByPass(loginState, finalLoginNumber, null, callback);
                }

                @Override
                public void onEmpty(YjkBaseResponse<User> result) {
                    super.onEmpty(result);
                    ToastUtils.showShortToast(result.getMsg());
                    Constant.LASTLOGIN_TIME = 1000;
                    LogUtils.i("自动登陆失败");
                    onFinishAutoLoginByPass(loginState, finalLoginNumber, null, callback);
                }
            });
        }
    }

    /**
     * Runs the caller's callback first, swallowing any exception so the CDMA check still runs; the
     * check is made only for state 1, a non-empty number, and a number with no stored
     * "<number>_iscdma" value. isCDMA itself reads the number from preferences, which equals
     * loginNumber once a successful login has stored it.
     */
    private void onFinishAutoLoginByPass(int loginState, String loginNumber, User user, LoginInterface.LoginByPassCallback callback) {
        if (callback != null) {
            try {
                callback.onResult(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loginState == 1 && getIsNumberCdma(spUtil, loginNumber).length() == 0 && !TextUtils.isEmpty(loginNumber)) {
            isCDMA();
        }
    }


    /**
     * 用户自动登录
     * 根据IMSI信息获取被记住的账号，并登陆
     */
    public void asyncLoginByIMSI(final LoginInterface.LoginByIMSICallback callback) {
        // Sends the device IMSI with a sign; a returned user is saved, then its phone number and
        // loginInfoId drive a second request for the encrypted password, which is decrypted and
        // stored. Each outcome of either request reaches onPostExecute.
        new OkHttpEngine.Builder()
                .addParams("imsi", MethodUtil.getIMSI(context))
                .addParams("sign", HttpUtils.getSign(MethodUtil.getIMSI(context))).paramInstead(false)
                .tag(context).alias("asyncLoginByIMSI")
                .url("https://app-server.example:8020/health//user/loginByIMSI.do")
                .loadCache(false).putCache(false).noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<User>>(false) {
            // Stay null until a user is returned, so on failure paths onPostExecute skips the CDMA
            // check because phoneNumber is empty.
            private String phoneNumber;
            private String pwd;

            @Override
            public void onSuccess(YjkBaseResponse<User> result, boolean cache) {
                super.onSuccess(result, cache);
                User user = result.getResponse();
                if (user != null) {
                    spUtil.putString("userName", user.getUserName());
                    spUtil.putString("userInfo", new Gson().toJson(user));

                    // Concatenating with "" turns a null phone number into the four-character
                    // string "null".
                    phoneNumber = getUserInfo().getPhoneNumber() + "";
                    final String sign = getUserInfo().getLoginInfoId() + "";
                    getInstance().asyncGetPassword(phoneNumber, sign, new CacheableCallback<YjkBaseResponse<String>>() {

                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            super.onSuccess(result, cache);
                            String p = result.getResponse();
                            LogUtils.i("p received");
                            pwd = DES3UtilForPwd.decrypt(p);
                            LogUtils.i("pwd下载成功！");
                            // An empty decrypted password saves nothing and leaves LASTLOGIN_TIME
                            // unchanged, but the caller is still notified.
                            if (pwd.length() > 0) {
                                spUtil.putBoolean("isRememberPwd", true);
                                spUtil.putBoolean("isAutoLogin", true);
                                spUtil.putString("number", phoneNumber);
                                // Unlike asyncLoginByPass, this path also sets isRememberPwd,
                                // matching the preferences written by toSave.
                                getInstance().savePWD(pwd);
                                if ((phoneNumber.startsWith("qq") || phoneNumber.startsWith("wx") || phoneNumber.startsWith("189_")) && (getUserInfo().getPhoneNumberExt() == null || getUserInfo().getPhoneNumberExt().length() == 0)) {// 是否需要绑定手机号
                                    spUtil.putBoolean("is_updatephone", true);
                                    LogUtils.i("=============================================弹窗");
                                }
                                Constant.LASTLOGIN_TIME = System.currentTimeMillis();
                                LogUtils.i("登陆成功");
                                onPostExecute();
                                UploadBusiness.uploadBehavior("2");
                            } else {
                                onPostExecute();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            super.onFailed(errorCode);
                            ToastUtils.showShortToast("网络异常");
                            onPostExecute();
                        }

                        @Override
                        public void onEmpty(YjkBaseResponse<String> result) {
                            super.onEmpty(result);
                            ToastUtils.showShortToast(result.getMsg());
                            onPostExecute();
                        }
                    });
                } else {
                    // No user came back, so the session is expired and nothing is stored.
                    Constant.LASTLOGIN_TIME = 1000;
                    LogUtils.i("自动登陆失败");
                    onPostExecute();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                Constant.LASTLOGIN_TIME = 1000;
                onPostExecute();
            }

            @Override
            public void onEmpty(YjkBaseResponse<User> result) {
                super.onEmpty(result);
                Constant.LASTLOGIN_TIME = 1000;
                LogUtils.i("自动登陆失败");
                onPostExecute();
            }

            // Shared end of every IMSI-login path: notifies the caller, guarding against its
            // exceptions, then starts isCDMA if the number is known and has no stored CDMA flag.
            private void onPostExecute() {
                try {
                    if (callback != null) callback.onResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 是否CDMA
                if (getIsNumberCdma(spUtil, phoneNumber).length() == 0 && !TextUtils.isEmpty(phoneNumber)) {
                    isCDMA();
                }
            }
        });
    }

    /**
     * Generic so the caller picks the response type; the sign is computed from the sign argument,
     * and the request is tagged with the singleton rather than a context.
     */
    public <T> void asyncGetPassword(String phoneNumber, String sign, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", phoneNumber)
                .addParams("sign", HttpUtils.getSign(sign))
                .tag(this).alias("asyncGetPassword")
                .url("https://app-server.example:8020/health//user/getPassword4Sign.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * 异步登录
     */
    public void asyncLogin(String loginNumber, @NonNull String loginPwd, CacheableCallback<YjkBaseResponse<User>> callback) {
        // The password is sent as the MD5 hex of its UTF-8 bytes while the sign is computed from
        // the raw password; a null number simply omits the phoneNumber parameter.
        Map<String, String> params = new HashMap<>();
        if (loginNumber != null) {
            params.put("phoneNumber", loginNumber);
        }
        params.put("password", CryptoUtils.md5Hex(loginPwd, "UTF-8"));
        params.put("sign", HttpUtils.getSign(loginPwd));
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(this).alias("asyncLogin")
                .url("/user/login2.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }

    /**
     * 调用接口,根据手机号获取密码
     */
    public static void toGetPwd(final Activity activity, String num) {
        // Only the length is checked, so any 11-character string is sent; the activity is finished
        // on success, failure and empty responses alike.
        String phone = num;// 账号
        final Activity mActivity = activity;
        if (phone.length() != 11) {
            ToastUtils.showShortToast("手机号码位数不对!");
        } else {
            new OkHttpEngine.Builder()
                    .addParams("phoneNumber", phone)
                    .tag(activity).alias("toGetPwd")
                    .url("/user/getPassword.do")
                    .loadCache(false)
                    .putCache(false)
                    .noLoadCacheIfInvalid(true)
                    .build().execute(new CacheableCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result, boolean cache) {
                    super.onSuccess(result, cache);
                    ToastUtils.showShortToast("取回密码成功,请留意短信!");
                    mActivity.finish();
                }

                @Override
                public void onFailed(int errorCode) {
                    super.onFailed(errorCode);
                    ToastUtils.showShortToast("网络故障,请稍候再试!");
                    mActivity.finish();
                }

                @Override
                public void onEmpty(BaseResponse result) {
                    super.onEmpty(result);
                    ToastUtils.showShortToast(result.getMsg());
                    mActivity.finish();
                }
            });
        }
    }

    /******************** 电信请求 ***************************************/

    /**
     * 判断电信网络接口
     */
    public static void isCDMA() {
        // Queries with the number stored in preferences and allows the response cache to be read
        // and written. The result is kept both as the global is_cdma flag and as a per-number
        // "1"/"0" entry read by getIsNumberCdma.
        final Context context = YjkApplication.getContext();
        final PrefsStore spUtil = PrefsStore.getInstance();

        final String number = spUtil.getString("number", "");
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", number)
                .tag(context).alias("isCDMA")
                .url("https://app-server.example:8020/health//other/isCDMAUser.do")
                .loadCache(true)
                .putCache(true)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<Boolean>>() {
            @Override
            public void onSuccess(YjkBaseResponse<Boolean> result, boolean cache) {
                super.onSuccess(result, cache);
                boolean isDx = result.getResponse();
                if (isDx) {
                    spUtil.putBoolean("is_cdma", true);
                    LogUtils.i(number + "是电信号");
                } else {
                    spUtil.putBoolean("is_cdma", false);
                    LogUtils.i(number + "不是电信号");
                }
                // For number "13800000000" and a true answer this writes "1" under the key
                // "13800000000_iscdma".
                saveNumberCdma(spUtil, number, isDx ? "1" : "0");
            }
        });
    }

    /******************* 判断是否需要登陆 ****************************************/

    /***
     * 是否需要自动登陆
     */
    public static boolean isNeedLogin() {
        // True when more than TIMETO_LOGIN ms have passed since LASTLOGIN_TIME; with the reset
        // value 1000 the difference is roughly the current epoch milliseconds.
        return System.currentTimeMillis() - Constant.LASTLOGIN_TIME > Constant.TIMETO_LOGIN;
    }

    public static boolean isPhoneNumber(String account) {
        // Checks only the first character: "18900001111" counts as a phone number, "189_abc" does
        // not, and length is not examined.
        return account != null && account.startsWith("1") && !account.startsWith("189_");
    }

    /***
     * 判断是否为邮箱
     */
    public static boolean isEmail(String email) {
        String str = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /*************** 账号 ****************************/
    public String getNumber() {
        // Returns "" when no number has been stored.
        return spUtil.getString("number", "");
    }

    public String getUserName() {
        return spUtil.getString("userName", "");
    }


    /**
     * A null argument leaves the stored value untouched, while an empty string overwrites it.
     */
    public void saveUserInfo(String number, String username, String identityCard, String email) {
        if (number != null) {
            spUtil.putString("number", number);
        }
        if (username != null) {
            spUtil.putString("userName", username);
        }
        if (identityCard != null) {
            spUtil.putString("identityCard", identityCard);
        }
        if (email != null) {
            spUtil.putString("email", email);
        }
    }

    /**
     * Parses the stored JSON on each call and returns a blank User when nothing is stored, so
     * callers can chain getters without a null check.
     */
    public User getUserInfo() {
        String userInfo = spUtil.getString("userInfo", "");
        User user = null;
        if (StringUtils.isStringNotEmpty(userInfo)) {
            user = new Gson().fromJson(userInfo, User.class);
        }
        return user == null ? new User() : user;
    }

    /*********************** 是否电信网络 ********************/

    public static void saveNumberCdma(PrefsStore spUtil, String number, String cmd) {
        // The key is the number followed by "_iscdma"; getIsNumberCdma reads the same key and
        // returns "" when absent.
        spUtil.putString(number + "_iscdma", cmd);
    }

    public static String getIsNumberCdma(PrefsStore spUtil, String number) {
        return spUtil.getString(number + "_iscdma", "");
    }

    /**
     * 根据imsi 获取 number
     */
    public static void asyncGetNumberByIMSI(final LoginInterface.GetNumberByIMSICallback callback) {
        // Looks in preferences under "imsi_<imsi>" first; a hit calls back synchronously before
        // this method returns. On a miss the server is asked, a non-empty answer is cached under
        // that key, and the callback gets the answer even when empty. Failed or empty responses
        // never call back, and the try block covers only the synchronous part.
        final Context context = YjkApplication.getContext();
        final PrefsStore spUtil = PrefsStore.getInstance();
        final String imsi = MethodUtil.getIMSI(context);
        try {
            final String numberByImsi = spUtil.getString("imsi_" + imsi, "");

            if (!TextUtils.isEmpty(numberByImsi)) {
                LogUtils.i("取缓存成功:" + imsi + ":" + numberByImsi);

                callback.onSuccess(numberByImsi);
            } else {
                new OkHttpEngine.Builder()
                        .addParams("imsi", imsi).paramInstead(false)
                        .tag(context).alias("getNumberByIMSI")
                        .url("https://app-server.example:8020/health//user/getPhoneNumberByIMSI.do")
                        .loadCache(true)
                        .putCache(true)
                        .noLoadCacheIfInvalid(true)
                        .build().execute(new CacheableCallback<YjkBaseResponse<String>>(false) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                        super.onSuccess(result, cache);
                        String num = result.getResponse();
                        String newImsi = imsi;
                        if (StringUtils.isStringNotEmpty(num)) {
                            spUtil.putString("imsi_" + newImsi, num);
                            LogUtils.i("保存成功:" + newImsi + ":" + num);
                        }
                        callback.onSuccess(num);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抽出登陆成功的方法
     */
    public static void toSave(PrefsStore spUtil, String number, String pwd) {
        // Writes the same preferences as a successful login and stamps LASTLOGIN_TIME so
        // isNeedLogin returns false until TIMETO_LOGIN elapses.
        spUtil.putBoolean("isRememberPwd", true);
        spUtil.putBoolean("isAutoLogin", true);
        spUtil.putString("number", number);
        getInstance().savePWD(pwd);

        Constant.LASTLOGIN_TIME = System.currentTimeMillis();
    }

    /**
     * 是否显示和隐藏密码
     */
    public static void isPWShow(EditText password_editText, ImageView btnPWShow) {
        // The cursor position is saved and restored because switching the transformation method
        // can move the cursor.
        int length = password_editText.getSelectionStart();

        // True only while the text is shown in plain form; any other method, including the
        // password mask, is treated as hidden.
        boolean state = password_editText
                .getTransformationMethod().equals(
                        HideReturnsTransformationMethod.getInstance());
        if (state) {
            // 从明文切换到密文
            password_editText
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            // 切换图标
            btnPWShow.setImageResource(R.mipmap.icon_pw_unshow);
        } else {
            // 从密文切换到明文
            password_editText
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            // 切换图标
            btnPWShow.setImageResource(R.mipmap.icon_pw_show);
        }
        password_editText.setSelection(length);
    }

    /**
     * 取回验证码的方法
     */
    public static void getRandomCode(Context mContext, String strNumber, View btnGetCode, Handler handler, LoginCallBack callBack) {
        // An invalid number returns silently with no message. During the request a progress dialog
        // is shown and dismissed; on success the button is disabled, the countdown starts and the
        // callback receives the response string.
        boolean phoneNumberCheck = Validators.isValidPhone(strNumber);
        if (phoneNumberCheck) {
            Map<String, String> params = new HashMap<>();
            params.put("phoneNumber", strNumber);
            params.put("channel", "1");

            new OkHttpEngine.Builder()
                    .setParams(params)
                    .tag(getInstance()).alias("getRandomCode")
                    .url("/user/getRandomCode.do")
                    .loadCache(false)
                    .putCache(false)
                    .noLoadCacheIfInvalid(true)
                    .build()
                    .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext, false, false) {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                            DialogUtil.getInstance().showDialog(mContext, "", "正在获取验证码...", true);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            DialogUtil.getInstance().dismisDialog();
                        }

                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            super.onSuccess(result, cache);
                            Log.i("getRandomCode:", "success");
                            btnGetCode.setEnabled(false);
                            startTime(handler);

                            if (callBack != null) callBack.callBack(result.getResponse());

                            ToastUtils.showShortToast(result.getMsg());
                        }
                    });
        }
    }

    /**
     * 获取验证码倒数60秒
     */
    private static int time;
    /**
     * Generation counter: each startTime call takes a new id, and a countdown thread stops once
     * its id is no longer the newest.
     */
    private static int countdownId;

    /**
     * Restarting resets time to 60, so an older thread breaks at its next tick and only the newest
     * one counts. Each tick sleeps one second, then posts CHECK_CODE_TIME_MSG with arg1 set to the
     * seconds left: 59, 58 and so on down to 0, sixty messages in all.
     */
    private static synchronized void startTime(final Handler handler) {
        time = 60;
        final int id = ++countdownId;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The loop condition is read without the lock, so both the generation and time are
                // checked again inside it before decrementing.
                while (time > 0) {
                    try {
                        Thread.sleep(1000);
                        synchronized (LoginBusiness.class) {
                            if (id != countdownId) {
                                break;
                            }
                            if (time > 0) {
                                time--;
                                handler.obtainMessage(CHECK_CODE_TIME_MSG, time, 0).sendToTarget();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on, so the countdown is not cut
                        // short.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The what value of each countdown message; the Handler passed to getRandomCode tells these
     * ticks apart by it.
     */
    public static final int CHECK_CODE_TIME_MSG = 123;

    public interface LoginCallBack {
        void callBack(String str);
    }

    /**
     * An empty or null password is stored as given; any other value is DES3-encrypted before being
     * written to "encry_pwd".
     */
    public void savePWD(String password) {

        if (TextUtils.isEmpty(password)) spUtil.putString("encry_pwd", password);
        else spUtil.putString("encry_pwd", DES3UtilForPwd.encrypt(password));
    }

    /**
     * Returns "" when nothing is stored and decrypts only a non-empty value, mirroring savePWD.
     */
    public String getPwd() {
        String encry_pwd = spUtil.getString("encry_pwd", "");
        if (!TextUtils.isEmpty(encry_pwd)) {
            encry_pwd = DES3UtilForPwd.decrypt(encry_pwd);
        }
        return encry_pwd;
    }

    public void sendLoginSuccessEvent() {
        // Posts a LoginSuccessEvent on the bus; no method in this class calls it.
        BusProvider.post(new LoginSuccessEvent());
    }

}
