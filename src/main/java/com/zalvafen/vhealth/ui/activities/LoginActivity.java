/*
 * Password login screen that also offers social and telecom-account sign-in and routes onward
 * after success. initBody wires the views, restores saved credentials through toCheckAndShow and,
 * for first-time users, turns on the remember and auto-login defaults. A password login goes
 * toLogin, then HttpUtil, then the callback. On success the callback saves prefs through toSave
 * and leaves through toContinueLogin or finish(). Third-party logins first get an id from
 * SocialUtils or AccountAuthorize. They then run RegAndLogin, which registers and logs in off the
 * UI thread. The checkbox listener keeps auto-login from being on while remember-password is off.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.apk.AccountAuthorizeResult;
import cn.com.chinatelecom.account.lib.third.AccountAuthorize;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.http.tasks.BeHaviousTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.SoftInputRelative;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.DialogUtil;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.SocialUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends SuperActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText username_editText; // 用户名
    private EditText password_editText;// 密码

    private CheckBox rememberpassword_checkBox1; // 记住密码

    private CheckBox autoaccess_checkBox2; // 自动登陆

    private Button login_button2; // 登陆

    private TextView btnLoginRightLabel, btnLoginLeftLabel;
    private TextView tvForgetPwd;

    /**
     * Last phone number typed or loaded from prefs; the username watcher compares against it, and
     * toSave persists it.
     */
    private String number;
    /**
     * Selects the openid prefix in RegAndLogin: 2 is "qq_", 3 is "wx_", 1 is "189_", and any other
     * value (the initial -1) gets no prefix.
     */
    private int isFromType = -1;//1,189;2,qq;3,wx
    private String nickname;
    private String picUrl;
    private String openid;
    private String pwd;
    /**
     * Intent extra that toContinueLogin and register() inspect for "selectpatient" or
     * "selectpatientForUrgent"; it is forwarded unchanged to the SMS and invite-code pages.
     */
    private String cmd;
    private ImageView btnPWShow;
    private boolean isToDoc;
    /**
     * When true, a successful login clears the lock pattern, resets "is_lockpattern" and finishes
     * the lock-pattern activities.
     */
    private boolean isFromLockPattern;

    @Override
    public int setContentLayoutId() {
        return R.layout.login;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化
     */
    @Override
    public void initBody() {
        // Registers in AppManager's fourth stack, the one onResume trims back down to this
        // activity.
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance();
        auth = AccountAuthorize.getInstance(this);
        // A stored access token from an earlier telecom sign-in is logged out and blanked. Each
        // visit to this screen therefore starts without that session.
        if (!"".equals(spUtil.getString("189accessToken",
                ""))) {
            auth.eSurfingLoginOut(spUtil.getString(
                    "189openid", ""));
            spUtil.putString("189accessToken", "");
        }

        cmd = getIntent().getStringExtra("cmd");
        isToDoc = getIntent().getBooleanExtra("isToDoc", false);
        isFromLockPattern = getIntent().getBooleanExtra("isFromLockPattern", false);
        username_editText = (EditText) findViewById(R.id.username_editText);
        password_editText = (EditText) findViewById(R.id.password_editText);
        btnPWShow = (ImageView) findViewById(R.id.pw_show);
        rememberpassword_checkBox1 = (CheckBox) findViewById(R.id.rememberpassword_checkBox1);
        autoaccess_checkBox2 = (CheckBox) findViewById(R.id.autoaccess_checkBox2);
        btnLoginRightLabel = (TextView) findViewById(R.id.login_right_label);
        login_button2 = (Button) findViewById(R.id.login_button2);
        btnLoginLeftLabel = (TextView) findViewById(R.id.login_left_label);
        btnLoginLeftLabel.setText(getResources().getString(
                R.string.invite_code_login_114));
        btnLoginRightLabel.setText(getResources()
                .getString(R.string.sms_login));

        btnLoginRightLabel.setOnClickListener(this);
        login_button2.setOnClickListener(this);
        btnLoginLeftLabel.setOnClickListener(this);

        btnPWShow.setOnClickListener(this);

        findViewById(R.id.qqlogin_layout).setOnClickListener(this);
        findViewById(R.id.wxlogin_layout).setOnClickListener(this);
        findViewById(R.id.wxlogin_layout1).setOnClickListener(this);

        rememberpassword_checkBox1.setOnCheckedChangeListener(this);
        autoaccess_checkBox2.setOnCheckedChangeListener(this);
        // The checked-change listeners are attached first, so this call also ticks
        // remember-password through onCheckedChanged.
        autoaccess_checkBox2.setChecked(true);
        // Runs before the TextWatcher below is added. Otherwise filling in the saved number would
        // trigger the watcher, and the watcher would blank the password.
        toCheckAndShow();

        username_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit that makes the username differ from the loaded or last submitted number
                // clears the password field. This stops a saved password from being sent with
                // another number.
                if (!s.toString().equals(number))
                    password_editText.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Title-bar right button; its label stays hard-coded, like the title returned by setTitle.
        setRightBtn("注册", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext, "PC_Register");
                register();
            }
        });

        lvForgetPwdGroup = (LinearLayout) findViewById(R.id.layout_forget_pwd_group);
        tvForgetPwd = (TextView) findViewById(R.id.forgetpwd);
        tvForgetPwd.setOnClickListener(this);

        softInputRelative = (SoftInputRelative) findViewById(R.id.soft_input_relative);
        // The forget-password row shows only while the soft keyboard is up.
        softInputRelative.setSoftInputListener(new SoftInputRelative.SoftInputListener() {
            @Override
            public void onSoftInputChanged(boolean shown) {
                if (shown)
                    lvForgetPwdGroup.setVisibility(View.VISIBLE);
                else
                    lvForgetPwdGroup.setVisibility(View.GONE);
            }
        });
        // The password starts out masked; LoginUtils.isPWShow switches the icon and visibility on
        // each tap.
        btnPWShow.setImageResource(R.mipmap.icon_pw_unshow);
    }

    /**
     * Called only after a successful password login. It stores the checkbox states and the plain
     * number and password, which toCheckAndShow reloads on the next visit.
     */
    private void toSave() {
        spUtil.putBoolean("isRememberPwd",
                rememberpassword_checkBox1.isChecked());
        spUtil.putBoolean("isAutoLogin", autoaccess_checkBox2.isChecked());
        LogUtils.i(autoaccess_checkBox2.isChecked());
        spUtil.putString("number", number);
        spUtil.putString("pwd", pwd);
        // Records the login time in a shared static. Failed logins set it to 1000L instead.
        Constant.LASTLOGIN_TIME = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Activity ac4 = AppManager.getInstance().getLastActivityStack4();

        // Pops and finishes activities from AppManager's fourth stack until the top is a
        // LoginActivity or the stack is empty. For example, if the stack is [Main, Login, Detail],
        // only Detail is finished.
        while (ac4 != null && !ac4.getLocalClassName().contains("LoginActivity")) {
            AppManager.getInstance().finishActivity4();
            ac4 = AppManager.getInstance().getLastActivityStack4();
        }
    }

    //读取数据展示
    private void toCheckAndShow() {
        // "isranlogin" defaults to true, so this block runs once per install and enables
        // auto-login and remember-password before the saved values are read.
        if (spUtil.getBoolean("isranlogin", true)) {
            spUtil.putBoolean("isAutoLogin", true);
            spUtil.putBoolean("isRememberPwd", true);
            spUtil.putBoolean("isranlogin", false);
            autoaccess_checkBox2.setChecked(true);
        }

        number = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");

        // Only a saved number shaped like a mobile number is shown. For example, "13800000000"
        // (starts with 1, length 11) passes. A social login saves an id such as "qq_…", which
        // fails here, so nothing is prefilled.
        if (number.startsWith("1") && number.length() == 11) {
            username_editText.setText(number);

            // The length check above means number is non-empty here, so this is effectively true
            // only when the saved password is empty.
            boolean hasOneEmpty = "".equals(number) || "".equals(pwd);
            if (spUtil.getBoolean("isAutoLogin", false)) {

                rememberpassword_checkBox1.setChecked(true);
                autoaccess_checkBox2.setChecked(true);
                if (!hasOneEmpty)
                    password_editText.setText(pwd);
            } else if (spUtil.getBoolean("isRememberPwd", false)) {
                if (!hasOneEmpty)
                    rememberpassword_checkBox1.setChecked(true);
                // Unlike the auto-login branch, this sets the field even when pwd is empty, which
                // just leaves it blank.
                password_editText.setText(pwd);
            }
        }
    }

    /**
     * Validates the form, posts the number, the MD5 of the password and a signature, then handles
     * the JSON result on the callback.
     */
    private void toLogin() {

        if (username_editText.getText().toString().equals("")) {
            MethodUtil.toast(this, "电话号码不能为空。");
            return;
        } else if (username_editText.getText().length() != 11) {
            MethodUtil.toast(this, "电话号码输入长度需为11位数");
            return;
        } else {
            number = username_editText.getText().toString();
        }

        if (password_editText.getText().toString().equals("")) {
            MethodUtil.toast(this, "密码不能为空。");
            return;
        } else {
            pwd = password_editText.getText().toString();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", number);
        map.put("password", MethodUtil.getMD5(pwd));
        // The signature input is the current millisecond time concatenated with the plain
        // password. For example, time 1700000000000 and pwd "abc" give "1700000000000abc", which
        // encryptByPk turns into the "sign" value.
        String pkStr = System.currentTimeMillis() + pwd;
        map.put("channel", "1");
        String sign = MethodUtil.encryptByPk(pkStr, this);
        map.put("sign", sign);
        String url = "https://health.example:8020/health//user/login2.do";
        new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    // "0000" is the only success code handled. Any other code shows the server's
                    // "msg" text.
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONObject json = jo.optJSONObject("response");
                        if (json != null) {
                            spUtil.putString("userName",
                                    json.optString("userName"));
                            spUtil.putString("userInfo", json.toString());
                        }

                        toSave();

                        // Clears lock-pattern state when this login was opened from the pattern
                        // screen, so the pattern is not asked for again right away.
                        if (isFromLockPattern) {
                            LockPatternUtils lockPatternUtils = new LockPatternUtils(LoginActivity.this);
                            lockPatternUtils.clearLock();
                            spUtil.putBoolean("is_lockpattern", false);
                            AppManager.getInstance().finishAllLockPartternActivity();
                        }

                        // An empty CDMA flag for this number causes LoginUtils.isCDMA to look it
                        // up and store it.
                        if (MethodUtil.getIsNumberCdma(spUtil, number)
                                .length() == 0)
                            LoginUtils.isCDMA(LoginActivity.this, spUtil);

                        CheckBusiness.sendNotifyHomeStatusEvent();

                        LoginBusiness.getInstance().sendLoginSuccessEvent();

                        String strIdCard = MethodUtil.getIdCard(spUtil);

                        // With "is_show_user" unset or true and no ID card stored, the screen just
                        // returns RESULT_OK. Otherwise toContinueLogin may open a follow-up page
                        // first.
                        if (spUtil.getBoolean("is_show_user", true)
                                && TextUtils.isEmpty(strIdCard)) {
                            setResult(RESULT_OK);
                            finish();
                        } else
                            toContinueLogin();

                        // These run after finish(). finish() only schedules the close, so the flag
                        // is still set and the behaviour report still sent.
                        spUtil.putBoolean("hasQuick", true);
                        toLoginBehavior();
                    } else {
                        Constant.LASTLOGIN_TIME = 1000L;
                        MethodUtil.toast(LoginActivity.this, jo.optString("msg"));
                    }

                    // A null response object falls through to the network-failure toast below.
                    return;
                }
                MethodUtil.toast(LoginActivity.this, "网络故障,请稍候再试!");
            }
        }).execute();
    }

    /**
     * 登陆成功后上报行为
     */
    private void toLoginBehavior() {
        // Reports login behaviour type "2". RegAndLogin reports type "3" for new registrations.
        new BeHaviousTask(this, null, false, "2").execute();
    }

    /**
     * Progress dialog created in RegAndLogin.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog waitDialog;

    private void register() {
        Intent intent = new Intent(this, com.zalvafen.vhealth.ui.activities.user.RegistActivity.class);
        // Only "selectpatient" is forwarded to registration. A registration result comes back
        // through onActivityResult with REQUEST_CODE_LOGIN.
        if ("selectpatient".equals(cmd)) {
            intent.putExtra("cmd", cmd);
        }
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Prefills the target page with whatever is in the username box, even if it is empty or
     * incomplete.
     */
    private void forgetPassword() {
        Bundle b = new Bundle();
        b.putString("phoneNumber", username_editText.getEditableText().toString());
        PageSwitcher.switchToPage(this, 4101, b);
    }

    /**
     * Passes the routing extras along, so the SMS login page can finish the same way this screen
     * does.
     */
    private void SMSLogin() {
        Bundle b = new Bundle();
        b.putString("cmd", cmd);
        b.putBoolean("isToDoc",isToDoc);
        b.putBoolean("isFromLockPattern", isFromLockPattern);
        b.putString("phoneNumber", username_editText.getEditableText().toString());
        PageSwitcher.switchToPage(this, 4099, b);
    }

    private void inviteCodeLogin() {
        Bundle b = new Bundle();
        b.putString("cmd", cmd);
        b.putBoolean("isToDoc",isToDoc);
        b.putBoolean("isFromLockPattern", isFromLockPattern);
        PageSwitcher.switchToPage(this, 4100, b);
    }

    /**
     * Dispatches every click listener set in initBody. The QQ, WeiXin and telecom options set
     * isFromType before authorizing, because RegAndLogin reads it later.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.pw_show:
                LoginUtils.isPWShow(password_editText, btnPWShow);
                break;
            case R.id.login_button2:
                toLogin();
                break;
            case R.id.login_left_label:
                UMengStatistics.count(mContext, "PC_114login");
                inviteCodeLogin();
                break;
            case R.id.login_right_label:
                UMengStatistics.count(mContext, "PC_Messagelogin");
                SMSLogin();
                break;
            // The QQ callback supplies nickname, avatar and openid from userInfo, then starts
            // registration and login.
            case R.id.qqlogin_layout: {
                isFromType = 2;
                SocialUtils.authQQ(this, new SocialUtils.OnAuthListener() {
                    @Override
                    public void onComplete(Map<String, String> authData, Map<String, String> userInfo) {
                        nickname = userInfo.get("screen_name");
                        picUrl = userInfo.get("profile_image_url");
                        openid = userInfo.get("openid");
                        RegAndLogin drawlist = new RegAndLogin();
                        drawlist.execute("");
                    }

                    @Override
                    public void onError(String msg) {
                        DialogUtil.getInstance().dismisDialog();
                        ToastUtils.showShortToast("授权操作遇到错误\n" + msg);
                    }

                    @Override
                    public void onCancel() {
                        DialogUtil.getInstance().dismisDialog();
                        ToastUtils.showShortToast("授权操作已取消");
                    }
                });

            }
            break;
            case R.id.wxlogin_layout1: {
                isFromType = 3;
                SocialUtils.authWeiXin(this, new SocialUtils.OnAuthListener() {
                    @Override
                    public void onComplete(Map<String, String> authData, Map<String, String> userInfo) {
                        // Unlike the QQ branch, a null userInfo is ignored here, so nothing
                        // happens and no message is shown.
                        if (userInfo != null) {
                            nickname = userInfo.get("nickname");
                            picUrl = userInfo.get("headimgurl");
                            // For WeiXin the "unionid" value is used as the account id, not
                            // "openid".
                            openid = userInfo.get("unionid");
                            RegAndLogin drawlist = new RegAndLogin();
                            drawlist.execute("");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        MethodUtil.toast(mContext, "授权操作遇到错误\n" + msg);
                    }

                    @Override
                    public void onCancel() {
                        MethodUtil.toast(mContext, "授权操作已取消");
                    }
                });
            }
            break;
            // This layout id launches the telecom-account login, not WeiXin (isFromType 1).
            case R.id.wxlogin_layout: {
                isFromType = 1;
                requestESurfingLogin();
            }
            break;
            case R.id.forgetpwd:
                UMengStatistics.count(mContext, "PC_ForgetPwd");
                forgetPassword();
                break;
        }
    }

    /**
     * Runs the blocking telecom SDK login on a background thread. The result comes back either as
     * an AccountAuthorizeResult or as a TelecomAccountException object.
     */
    private void requestESurfingLogin() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    // The SDK call can hand back an exception object instead of a result, so the
                    // type is checked before the cast below.
                    if (result instanceof TelecomAccountException) {
                        TelecomAccountException e = (TelecomAccountException) result;
                        MethodUtil.toast(mContext,"天翼帐号接口错误，请检查天翼帐号和系统的配置！");
                    } else {
                        AccountAuthorizeResult authResult = (AccountAuthorizeResult) result;
                        // 处理结果
                        if (authResult.result == 0) {

                            String accessToken = authResult.accessToken;
                            openid = authResult.openId;
                            String s1 = authResult.accessToken + "|" + authResult.nickName;
                            nickname = authResult.nickName;
                            // A missing nickname, including the literal text "null", is replaced
                            // with a fixed display name before registration.
                            if (nickname == null || "".equals(nickname) || "null".equals(nickname))
                                nickname = "天翼用户";
                            // Stores the token and openid so the next initBody can log this
                            // session out.
                            spUtil.putString("189openid", openid);
                            spUtil.putString("189accessToken", accessToken);
                            RegAndLogin drawlist = new RegAndLogin();
                            drawlist.execute("");
                        } else {
                            ToastUtils.showShortToast(authResult.result + "|" + authResult.errorDescription);
                        }
                    }
                } else {
                    ToastUtils.showShortToast("authResult is null");
                }
            }

            @Override
            protected Object doInBackground(Object... arg0) {

                // The SDK's login takes (screen, hideTop, accountSwitchable, third-party buttons,
                // page style, SMS login); the call's 1 is the hide-top flag, the rest its defaults.
                return auth.eSurfingLogin(0, true, false, null, null, false);
            }
        }.execute();
    }

    /**
     * Telecom account SDK handle, fetched in initBody and used both for logout and for the login
     * request.
     */
    AccountAuthorize auth;


    /**
     * Request code for RegistActivity; a RESULT_OK with this code triggers an automatic login.
     */
    private static final int REQUEST_CODE_LOGIN = 22;
    private SoftInputRelative softInputRelative;
    private LinearLayout lvForgetPwdGroup;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social SDK results are forwarded first, whatever the request code, so their auth
        // callbacks can fire.
        SocialUtils.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After registration the stored number and UserManager's password are loaded into
                // the fields and submitted at once.
                case REQUEST_CODE_LOGIN://登录
                    username_editText.setText(MethodUtil.getNumber(spUtil));
                    password_editText.setText(UserManager.getInstance().getPassword());
                    toLogin();
                    break;
                // Request code 291 just retries the login with whatever is already in the fields.
                case 291:
                    toLogin();
                    break;
            }
        }
    }

    /**
     * Keeps the rule that auto-login implies remember-password. Unticking remember clears
     * auto-login, and ticking auto-login ticks remember.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rememberpassword_checkBox1:
                if (!isChecked)
                    autoaccess_checkBox2.setChecked(false);
                break;
            case R.id.autoaccess_checkBox2:
                if (isChecked)
                    rememberpassword_checkBox1.setChecked(true);
                break;
        }
    }

    /**
     * Opens patient selection or the favorites page according to cmd and isToDoc, checked in that
     * order. In every case this screen then closes with RESULT_OK.
     */
    private void toContinueLogin() {
        if ("selectpatient".equals(cmd)) {
            Intent it = new Intent(this, SelectPatientActivity.class);
            it.putExtra("cmd", "selectpatient");
            startActivity(it);
        } else if (isToDoc) {
            Intent it = new Intent(this, FavoriteActivity.class);
            it.putExtra("isToDoc", true);
            startActivity(it);
        } else if ("selectpatientForUrgent".equals(cmd)) {
            Intent it = new Intent(this, SelectPatientActivity.class);
            it.putExtra("cmd", "selectpatientForUrgent");
            startActivity(it);
        }
        // Runs whether or not a follow-up page was started, so the caller always receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String setTitle() {
        return "登录";
    }

    // 注册并且登录使用的线程
    class RegAndLogin extends AsyncTask<String, String, String> {
        /**
         * RegAndLogin registers the third-party id, then logs in with it. This method is skipped,
         * with no dialog created, when the activity is already finishing.
         */
        @Override
        protected void onPreExecute() {
            if (mContext.isFinishing())
                return;
            waitDialog = ProgressDialog.show(LoginActivity.this, "进度",
                    "正在登陆中，请稍等...", true, true);
        }

        /**
         * Returns the text for onPostExecute to toast. The cases are a success message, the
         * server's message, or the network-error string.
         */
        @Override
        protected String doInBackground(String... params) {
            // 注册
            String s1 = "";
            Map<String, String> map = new HashMap<String, String>();
            // Replaces the raw id in the field with its 16-character MD5 form plus a source
            // prefix. The field keeps the raw id only until this runs, and LoginFromExitAPP reads
            // the replaced value.
            openid = MethodUtil.getMD5_16(openid);
            if (isFromType == 2) {
                openid = "qq_" + openid;
            } else if (isFromType == 1) {
                openid = "189_" + openid;
            } else if (isFromType == 3) {
                openid = "wx_" + openid;
            }
            map.put("phoneNumber", openid); // 用户名
            map.put("username", nickname); // 昵称
            map.put("headImgUrl", picUrl); // 图片URl
            // The password is the last six characters of the prefixed id. For example, "qq_" plus
            // 16 hash characters is 19 long, and substring(13) returns the final six.
            String pwd = openid.substring(openid.length() - 6);
            map.put("password", MethodUtil.getMD5(pwd));// 密码
            String pkStr = System.currentTimeMillis() + pwd;
            map.put("channel", "1");
            String sign = MethodUtil.encryptByPk(pkStr, LoginActivity.this);
            map.put("sign", sign);
            map.put("imei", MethodUtil.getIMEI(LoginActivity.this));
            String regurl = "https://health.example:8020/health//user/reg.do";
            JSONObject jo = NetTool.getJsonObj(regurl, map);
            if (jo != null) {
                String resultCode = jo.optString("resultCode");
                // Register code "0000" logs in after an optional behaviour report. Code "1001"
                // means the account exists and just logs in. Code "1007" shows the server message.
                // Any other code is reported as a network error.
                if ("0000".equals(resultCode)) {// 正常的注册，后需要登陆
                    toUploadReg(jo);
                    s1 = LoginFromExitAPP(pwd, jo);
                } else if ("1001".equals(resultCode)) {// 需要登陆操作
                    s1 = LoginFromExitAPP(pwd, jo);
                } else if ("1007".equals(resultCode)) {// 直接返回错误提示
                    s1 = jo.optString("msg");
                } else {// 其他情况的错误信息，提供改为网络错误即可。
                    s1 = getString(R.string.net_error);
                }
            } else {
                s1 = getString(R.string.net_error);
            }
            return s1;
        }

        /**
         * Logs in with the prefixed id and derived password on the calling worker thread. On
         * success it saves prefs the way toSave does, forcing auto-login and remember-password on.
         */
        public String LoginFromExitAPP(String pwd, JSONObject jo) {
            String s = "";
            Map<String, String> loginmap = new HashMap<String, String>();
            loginmap.put("phoneNumber", openid);
            loginmap.put("password", MethodUtil.getMD5(pwd));
            String pkStrl = System.currentTimeMillis() + pwd;
            loginmap.put("channel", "1");
            String signl = MethodUtil.encryptByPk(pkStrl, LoginActivity.this);
            loginmap.put("sign", signl);
            String loginurl = "https://health.example:8020/health//user/login2.do";
            JSONObject jo1 = NetTool.getJsonObj(loginurl, loginmap);
            if (jo1 != null) {
                if ("0000".equals(jo1.optString("resultCode"))) {
                    JSONObject json = jo1.optJSONObject("response");
                    if (json != null) {
                        spUtil.putString("userName",
                                json.optString("userName"));
                        spUtil.putString("userInfo", json.toString());

                        // The user info stored just above is read back. An empty extra phone
                        // number sets "is_updatephone".
                        if (MethodUtil.getUserInfo(spUtil).getPhoneNumberExt() == null
                                || MethodUtil.getUserInfo(spUtil).getPhoneNumberExt().length() == 0) {
                            spUtil.putBoolean("is_updatephone", true);
                        }
                    }
                    spUtil.putBoolean("isRememberPwd", true);
                    spUtil.putBoolean("isAutoLogin", true);
                    // Saves the prefixed id as "number". toCheckAndShow later refuses to show it,
                    // because it does not start with "1".
                    spUtil.putString("number", openid);
                    spUtil.putString("pwd", pwd);
                    Constant.LASTLOGIN_TIME = System.currentTimeMillis();

                    if (isFromLockPattern) {
                        LockPatternUtils lockPatternUtils = new LockPatternUtils(LoginActivity.this);
                        lockPatternUtils.clearLock();
                        spUtil.putBoolean("is_lockpattern", false);
                        AppManager.getInstance().finishAllLockPartternActivity();
                    }

                    spUtil.putBoolean("hasQuick", true);
                    // Called from doInBackground, so the follow-up activity starts and this screen
                    // finishes before onPostExecute runs.
                    toContinueLogin();
                    toLoginBehavior();
                    s = "登陆成功!";
                } else {
                    Constant.LASTLOGIN_TIME = 1000L;
                    s = jo1.optString("msg");
                }
            } else {
                s = "网络故障,请稍候再试!";
            }
            return s;
        }

        /**
         * Only a registration response whose "response" value is 2 sends behaviour report "3".
         */
        private void toUploadReg(JSONObject jo) {
            if (2 == jo.optInt("response")) {
                new BeHaviousTask(mContext, null, false, "3", null).execute();
            }
        }

        @Override
        protected void onPostExecute(String body) {

            // If the activity is already finishing, the result message is not toasted and the
            // dialog is not dismissed here.
            if (mContext.isFinishing())
                return;

            if (body != null && body.length() > 0) {
                MethodUtil.toast(LoginActivity.this, body);
            }
            waitDialog.dismiss();
        }
    }
}
