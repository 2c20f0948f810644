/*
 * Helpers for the login and registration screens. They store credentials and login flags in a
 * PrefsStore, toggle password visibility, request a verification code, check whether the saved
 * number is CDMA, and classify account identifiers by prefix. A successful code request disables
 * the button and starts a countdown thread. The thread reports each remaining second to the
 * caller's Handler. The countdown state lives in static fields guarded by the class lock, so a new
 * countdown supersedes any running one.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.interf.RandomCallBackInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function: 登录注册相关方法工具类
 */
public class LoginUtils {

    /**
     * 保存登录信息（记住密码、自动登录）
     */
    public static void toSave(PrefsStore spUtil, String number, String pwd) {
        // Both flags are switched on unconditionally whenever credentials are stored. The "number"
        // key written here is the one isCDMA reads back.
        spUtil.putBoolean("isRememberPwd", true);
        spUtil.putBoolean("isAutoLogin", true);
        spUtil.putString("number", number);
        spUtil.putString("pwd", pwd);
        // The timestamp is wall-clock milliseconds held in a static field, so it lasts only as
        // long as the process.
        Constant.LASTLOGIN_TIME = System.currentTimeMillis();   //记录登录时间
    }

    /**
     * 点击图片密码显示
     *
     * @param password_editText
     * @param btnPWShow
     */
    public static void isPWShow(EditText password_editText, ImageView btnPWShow) {
        // The caret position is captured before the switch and reapplied afterwards, so the cursor
        // stays where the user left it.
        int length = password_editText.getSelectionStart();
        // Only the HideReturnsTransformationMethod singleton counts as visible; any other
        // transformation is treated as hidden, so the first tap reveals the password.
        boolean state = password_editText.getTransformationMethod().equals(HideReturnsTransformationMethod
                .getInstance());
        if (state) {
            //隐藏密码
            password_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btnPWShow.setImageResource(R.mipmap.icon_pw_unshow);
        } else {
            //显示密码
            password_editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            btnPWShow.setImageResource(R.mipmap.icon_pw_show);
        }
        password_editText.setSelection(length);

    }

    /**
     * 获取验证码（注册，修改用户信息）
     *
     * @param strNumber 手机号
     */
    public static void getRandomCode(final Context mContext, String strNumber, final View btnGetCode,
                                     final Handler handler, final RandomCallBackInterface randomCallBackInterface) {
        // An invalid number returns silently: no dialog, no request and no message.
        if (Validators.isValidPhone(strNumber)) {
            DialogUtil.getInstance().showDialog(mContext, "", "正在获取验证码...", true);
            new OkHttpEngine.Builder()
                    .addParams("phoneNumber", strNumber)
                    .tag(OkHttpEngine.createStringTag("getRandomCode"))
                    .alias("getRandomCode")
                    .url("https://app.example:8020/health//user/getRandomCode.do")
                    .build()
                    .execute(new CacheableCallback<YjkBaseResponse<String>>() {
                        // On success the dialog closes and the returned code goes to the optional
                        // callback. The button is then disabled before the countdown starts, which
                        // blocks repeat requests while the ticks run.
                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            DialogUtil.getInstance().dismisDialog();
                            String randomCode = result.getResponse();
                            if (randomCallBackInterface != null) {
                                randomCallBackInterface.callBack(randomCode);
                            }
                            btnGetCode.setEnabled(false);
                            startTime(handler);

                        }

                        @Override
                        public void onEmpty(YjkBaseResponse<String> result) {
                            // mContext must be an Activity here, because it is cast in order to
                            // skip UI work once the screen is finishing.
                            if (!((Activity) mContext).isFinishing()) {
                                DialogUtil.getInstance().dismisDialog();
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // Every transport failure shows the same generic network-error string;
                            // errorCode is not inspected.
                            if (!((Activity) mContext).isFinishing()) {
                                DialogUtil.getInstance().dismisDialog();
                                ToastUtils.showShortToast(mContext.getResources().getString(R.string.net_error));
                            }
                        }
                    });
        }

    }

    /* 获取验证码倒计时 */
    public static final int CHECK_CODE_TIME_MSG = 123;

    /**
     * Seconds left in the current countdown, shared between startTime and its worker thread.
     */
    private static int time;
    /**
     * Generation counter; each startTime call bumps it so older worker threads can tell they have
     * been replaced.
     */
    private static int countdownId;

    /**
     * Resets the countdown to 60 and starts a thread that ticks once per second. A second call
     * after 10 seconds resets time to 60, and the old thread stops at its next tick because its id
     * no longer matches.
     */
    private static synchronized void startTime(final Handler handler) {
        time = 60;
        final int id = ++countdownId;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (time > 0) {
                    try {
                        Thread.sleep(1000);
                        synchronized (LoginUtils.class) {
                            // The id check and decrement run under the same class lock as
                            // startTime, so a superseded thread exits instead of decrementing the
                            // new countdown.
                            if (id != countdownId) {
                                break;
                            }
                            if (time > 0) {
                                time--;
                                // The remaining seconds travel in arg1, so the Handler receives
                                // 59, 58, and so on down to 0, matched by CHECK_CODE_TIME_MSG.
                                handler.obtainMessage(CHECK_CODE_TIME_MSG, time, 0).sendToTarget();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps running until time reaches
                        // zero.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 是不是电信号码
     *
     * @param mContext
     * @param spUtil
     */
    public static void isCDMA(final Context mContext, final PrefsStore spUtil) {
        // Uses the number saved by toSave; when none is saved, an empty string is sent.
        final String number = spUtil.getString("number", "");
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", number);
        String url = "https://app.example:8020/health//other/isCDMAUser.do";

        new HttpUtil(mContext, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    String resultCode = jo.optString("resultCode");
                    // Only "0000" updates anything; other codes or a null result leave the stored
                    // flag unchanged.
                    if ("0000".equals(resultCode)) {
                        boolean response = jo.optBoolean("response");
                        boolean isDx;
                        if (response) {
                            isDx = true;
                            spUtil.putBoolean("is_cdma", true);
                            LogUtils.i("是电信号");
                        } else {
                            isDx = false;
                            spUtil.putBoolean("is_cdma", false);
                            LogUtils.i("不是电信号");
                        }
                        // The same result is mirrored to MethodUtil as "1" or "0" alongside the
                        // number.
                        MethodUtil.SaveNumberCdma(spUtil, number, isDx ? "1" : "0");
                    }
                }
            }
        }).execute();
    }

    /**
     * 判断第三方登录
     * @param phoneNumber
     * @return 0:正常登录 1:qq登录 2:微信登录 3:189登录 4:其他
     */
    public static int checkThirdPartyLogin(String phoneNumber) {
        // Order matters: "189_x" also starts with "1", so it is excluded here and falls through to
        // return 3; "qq1" returns 1, and "abc" returns 4.
        if (phoneNumber.startsWith("1") && !phoneNumber.startsWith("189_")) {
            return 0;
        } else if (phoneNumber.startsWith("qq")) {
            return 1;
        } else if (phoneNumber.startsWith("wx")) {
            return 2;
        } else if (phoneNumber.startsWith("189_")) {
            return 3;
        }
        return 4;
    }
}
