package com.zalvafen.vhealth.business.session;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.login.LoginInterface;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.DES3UtilForPwd;
import com.zalvafen.vhealth.utils.MethodUtil;

/**
 * 账号会话（旧版账号密码登录）：保存的手机号、密码、用户信息与登录状态。
 * Values live under the same preference keys that the older screens and LoginBusiness read and
 * write ("number", "encry_pwd"/"pwd", "userName", "userInfo", "hasQuick").
 */
public class UserManager {

    private static final String KEY_NUMBER = "number";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_ENCRY_PWD = "encry_pwd";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_LOGGED_IN = "hasQuick";
    private static final String KEY_PENDING = "pendingLogin";

    private static UserManager instance;

    private final PrefsStore prefs = PrefsStore.getInstance();

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////
    // login state
    ////////////////////////////////////////////////////////////////

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false)
                && !TextUtils.isEmpty(getPhoneNumber()) && !TextUtils.isEmpty(getPassword());
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    public static boolean needLogin() {
        return !getInstance().isLoggedIn();
    }

    public static boolean isNotLoggedIn() {
        return needLogin();
    }

    public static boolean isNotLogin() {
        return needLogin();
    }

    public static boolean isLoggedOut() {
        return needLogin();
    }

    public static boolean isLogin() {
        return !needLogin();
    }

    public static void toLogin(Context context) {
        LoginActivity.start(context);
    }

    /**
     * A login that was started but not confirmed yet (the login screen confirms it on open).
     */
    public boolean hasPendingState() {
        return prefs.getBoolean(KEY_PENDING, false);
    }

    public void setPendingState(boolean pending) {
        prefs.putBoolean(KEY_PENDING, pending);
    }

    /**
     * Remembers the account for the automatic login (same flags as LoginBusiness.toSave).
     */
    public void saveLoginInfo() {
        prefs.putBoolean("isRememberPwd", true);
        prefs.putBoolean("isAutoLogin", true);
    }

    /**
     * Forgets the password and the user; the phone number stays for the next login.
     */
    public void clearUser() {
        setLoggedIn(false);
        savePassword("");
        prefs.putString(KEY_USER_INFO, "");
        prefs.putBoolean("isAutoLogin", false);
    }

    ////////////////////////////////////////////////////////////////
    // account
    ////////////////////////////////////////////////////////////////

    public String getPhoneNumber() {
        return prefs.getString(KEY_NUMBER, "");
    }

    public String getPhone() {
        return getPhoneNumber();
    }

    public String getAccount() {
        return getPhoneNumber();
    }

    public String getCientId() {
        return getPhoneNumber();
    }

    public void savePhoneNumber(String phoneNumber) {
        prefs.putString(KEY_NUMBER, phoneNumber == null ? "" : phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        savePhoneNumber(phoneNumber);
    }

    /**
     * The password is kept DES3-encrypted under "encry_pwd" (as LoginBusiness.savePWD does); a
     * plain "pwd" written by older screens is read when no encrypted one exists.
     */
    public String getPassword() {
        String encrypted = prefs.getString(KEY_ENCRY_PWD, "");
        if (!TextUtils.isEmpty(encrypted)) {
            return DES3UtilForPwd.decrypt(encrypted);
        }
        return prefs.getString(KEY_PWD, "");
    }

    public void savePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            prefs.putString(KEY_ENCRY_PWD, "");
        } else {
            prefs.putString(KEY_ENCRY_PWD, DES3UtilForPwd.encrypt(password));
        }
        prefs.putString(KEY_PWD, "");
    }

    public void setPassword(String password) {
        savePassword(password);
    }

    /**
     * Requests are signed with the account password (HttpUtils.getSign(password)).
     */
    public String getToken() {
        return getPassword();
    }

    public String getSignKey() {
        return getPassword();
    }

    public void setLoginToken(String token) {
        savePassword(token);
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public String getName() {
        return getUserName();
    }

    public String getNickname() {
        return getUserName();
    }

    public void saveUserName(String userName) {
        prefs.putString(KEY_USER_NAME, userName == null ? "" : userName);
    }

    public void setUserName(String userName) {
        saveUserName(userName);
    }

    /**
     * Never null: an empty User when none is saved.
     */
    public User getUser() {
        String json = prefs.getString(KEY_USER_INFO, "");
        User user = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                user = new Gson().fromJson(json, User.class);
            } catch (Exception e) {
                user = null;
            }
        }
        return user == null ? new User() : user;
    }

    public User getUserInfo() {
        return getUser();
    }

    public void saveUser(User user) {
        prefs.putString(KEY_USER_INFO, user == null ? "" : new Gson().toJson(user));
    }

    public void setUser(User user) {
        saveUser(user);
    }

    public static boolean isEmpty(User user) {
        return user == null || TextUtils.isEmpty(user.getPhoneNumber());
    }

    public String getUserId() {
        int id = getUser().getLoginInfoId();
        return id == 0 ? "" : String.valueOf(id);
    }

    /**
     * Member flag of the saved user: "0" is an ordinary user (ordinary fee), others are members.
     */
    public String getMemberType() {
        String flag = getUser().getMemberFlag();
        return TextUtils.isEmpty(flag) ? "0" : flag;
    }

    public String getUserLevel() {
        return getMemberType();
    }

    public String getFee() {
        return getMemberType();
    }

    /**
     * The raw member flag ("" when none): the VIP tabs pick their page by it.
     */
    public String getServiceStatus() {
        String flag = getUser().getMemberFlag();
        return flag == null ? "" : flag;
    }

    public void setPayPasswordState(String state) {
        User user = getUser();
        user.setFulidouPwFlag(state);
        saveUser(user);
    }

    /**
     * 0 for a phone-number account; third-party accounts (login names "189_", "qq", "wx") give
     * 1, 2 and 3, anything else 4.
     */
    public static int getPhoneType(String account) {
        if (TextUtils.isEmpty(account)) {
            return 4;
        }
        if (LoginBusiness.isPhoneNumber(account)) {
            return 0;
        }
        if (account.startsWith("189_")) {
            return 1;
        }
        if (account.startsWith("qq")) {
            return 2;
        }
        if (account.startsWith("wx")) {
            return 3;
        }
        return 4;
    }

    ////////////////////////////////////////////////////////////////
    // requests
    ////////////////////////////////////////////////////////////////

    /**
     * Password login (user/login2.do); the caller's callback saves the result.
     */
    public void login(Context context, String phoneNumber, String password, ResponseCallback callback) {
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setTag("UserManager-login")
                .setUrl(UserUrl.CMD_LOGIN2)
                .addParam("phoneNumber", phoneNumber)
                .addParam("password", MethodUtil.getMD5(password))
                .addParam("sign", HttpUtils.getSign(password))
                .addParam("channel", "1")
                .build()
                .execute(callback);
    }

    /**
     * Third-party login: the account is the prefixed open id and the password the token.
     */
    public void thirdPartyLogin(String openId, String token, ResponseCallback callback) {
        login(null, openId, token, callback);
    }

    public void loginByInviteCode(String inviteCode, String password, ResponseCallback callback) {
        new HttpRequest.RequestBuilder()
                .setTag("UserManager-loginByInviteCode")
                .setUrl(UserUrl.LOGIN_BY_INVITE)
                .addParam("inviteCode", inviteCode)
                .addParam("password", MethodUtil.getMD5(password))
                .addParam("sign", HttpUtils.getSign(password))
                .addParam("channel", "1")
                .build()
                .execute(callback);
    }

    /**
     * Fetches the (DES3-encrypted) password of an account that logged in by SMS.
     */
    public void requestPassword(String phoneNumber, String loginInfoId, ResponseCallback callback) {
        new HttpRequest.RequestBuilder()
                .setTag("UserManager-requestPassword")
                .setUrl(RegisterURL.GET_PASSWORD_4_SIGN)
                .addParam("phoneNumber", phoneNumber)
                .addParam("sign", HttpUtils.getSign(loginInfoId))
                .build()
                .execute(callback);
    }

    /**
     * Logs in again (loginState as in LoginBusiness.asyncLoginByPass: 2 = with the saved account)
     * and hands the user, or null on failure, to the callback.
     */
    public void loadUser(int loginState, String phoneNumber, String password, final UserLoader.UserLoadCallback callback) {
        LoginBusiness.getInstance().asyncLoginByPass(loginState, phoneNumber, password, new LoginInterface.LoginByPassCallback() {
            @Override
            public void onResult(User user) {
                if (user != null) {
                    setLoggedIn(true);
                }
                if (callback != null) {
                    callback.onUserLoaded(user);
                }
            }
        });
    }

    public void fetchUser(int loginState, String phoneNumber, String password, UserLoader.UserLoadCallback callback) {
        loadUser(loginState, phoneNumber, password, callback);
    }
}
