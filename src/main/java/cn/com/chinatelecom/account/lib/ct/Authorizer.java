/*
 * A singleton that logs a user in by several routes, keeps the result on the device, and wraps the
 * backend calls made with that login. Password login and loginType-driven login build a parameter
 * map. The second can add a token from the external ctpass service, reached over AIDL. The map is
 * then posted with a per-request encrypt key, or passed to AuthorizeActivity while the caller
 * blocks on a ResultWaiter. A successful result is stored as a DESede-encrypted user record and
 * userToken, under keys derived from the IMEI. Every backend call goes through requestPost, which
 * also hands the outcome to ApiReporter.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.AuthorizeActivity;
import cn.com.chinatelecom.account.lib.CtListener;
import cn.com.chinatelecom.account.lib.ResultWaiter;
import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.WebViewActivity;
import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.PackageResult;
import cn.com.chinatelecom.account.lib.bean.QQVerifyResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTPassIdResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTUserCurrentBalanceResult;
import cn.com.chinatelecom.account.lib.bean.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.bean.SurfingAuthorizeResult;
import cn.com.chinatelecom.account.lib.bean.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.bean.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.ApiReporter;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.InitDataUploader;
import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;
import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权类
 */
public class Authorizer extends Auth {
    /**
     * 日志标签
     */
    static final String TAG = Authorizer.class.getSimpleName();
    /**
     * 对外提供的单例
     */
    private static Authorizer instance = null;
    /**
     * userToken加缓存时加密KEY
     */
    private String tokenKey = "";
    /**
     * DESede key built in the constructor in the same way as tokenKey, from its own fixed prefix
     * and suffix.
     */
    private String sessionKey = "";
    /**
     * DESede key built in the constructor from its own fixed prefix and suffix around the IMEI.
     */
    private String requestKey = "";
    /**
     * userInfo缓存读取时加密KEY
     */
    private String userInfoKey = "";
    /**
     * API调用统计数据对象
     */
    private ApiReporter apiReporter = null;
    /**
     * 本地数据
     */
    private JSONObject systemUserInfo = null;

    /**
     * ctpass的包名
     */
    private String ctPassPackageName = "cn.com.chinatelecom.ctpass";
    /**
     * ctpass服务的AIDL对象
     */
    ServiceAIDL ctPassService = null;
    /**
     * 取消获取ctpass token的标识
     */
    boolean cancelled = false;
    /**
     * ctpass进程绑定标示
     */
    boolean serviceConnected = false;
    /**
     * 绑定服务标识
     */
    private boolean serviceBound = false;
    /**
     * ctpass服务连接
     */
    ServiceConnection serviceConnection = new AuthServiceConnection(this);
    /**
     * ctpass AIDL回调对象
     */
    AIDLCallback.Stub aidlCallback = new AidlCallbackHandler(this);

    /**
     * 构造函数
     *
     * @param context context
     */
    protected Authorizer(Context context) {
        this.context = context;
        // All four cache keys depend on this value, so data stored under one IMEI cannot be
        // decrypted with the keys built from another.
        String imei = DeviceInfoUtil.getIMEI(context);
        // Each key is a 10-character fixed prefix, the IMEI and a 22-character fixed suffix, cut
        // to 32 characters. A 15-digit IMEI gives 47 characters, so the key keeps the prefix, the
        // whole IMEI and the first 7 suffix characters. An empty IMEI gives exactly 32, so no cut
        // is made.
        this.tokenKey = "le4rJ3jU34" + imei + "fIJ4D5IbF3DvJ3v9DF4D3d";
        this.tokenKey = (this.tokenKey.length() != 32) ? this.tokenKey.substring(0, 32) : this.tokenKey;
        this.sessionKey = "L8hIl39JI3" + imei + "ljl393j8lL3940jfl3k4j3";
        this.sessionKey = (this.sessionKey.length() != 32) ? this.sessionKey.substring(0, 32) : this.sessionKey;
        this.requestKey = "JK83qljoi2" + imei + "kenm281OQP8k03JLi1x2qw";
        this.requestKey = (this.requestKey.length() != 32) ? this.requestKey.substring(0, 32) : this.requestKey;
        this.userInfoKey = "Userinfoi2" + imei + "kenm281OQP8k03JLi1x2qw";
        this.userInfoKey = (this.userInfoKey.length() != 32) ? this.userInfoKey.substring(0, 32) : this.userInfoKey;
        // Config is loaded and the ctpass service is bound before the reporter is built.
        initConfig(context);
        bindCTPassService(context);
        // getSystemUserInfo decrypts with userInfoKey, so the key assignments above must come
        // before this call.
        apiReporter = new ApiReporter(context, appId, appSecret, getSystemUserInfo());
        // Both uploads run only when uploadInitData() returns true.
        if (uploadInitData()) {
            InitDataUploader.getInstance(context).upload();
            apiReporter.upload();
        }
    }

    /**
     * 尝试获取ctpass的token
     *
     * @param resultJson ctpass的appId查询结果
     * @return 以"00"开头的token，获取失败时返回空串
     */
    private String waitForCTPassToken(QueryCTPassIdResult resultJson) {
        // The empty string is the failure value; callers test it with TextUtils.isEmpty.
        String ctPassToken = "";
        int tryTime = 0;
        long sleepTime = 0;
        // A null query result returns the empty token at once, without sleeping.
        if (resultJson != null) {
            while (tryTime < 3) {
                ++tryTime;
                // Sleeps grow by 100 ms per try (100, 200, 300), so at most about 600 ms is spent
                // waiting for the service across the three tries.
                sleepTime += 100;
                // Stops waiting early once the wait is cancelled and the service is still not
                // connected.
                if (cancelled && !serviceConnected) {
                    return ctPassToken;
                }
                try {
                    Thread.sleep(sleepTime);
                    // The first try that finds the service connected decides the result: either a
                    // token or the empty string, with no further retries.
                    if (serviceConnected) {
                        String token = ctPassService.getCTPassToken(resultJson.simAppId, resultJson.seqId, resultJson.random);
                        // Only tokens whose first two characters are "00" are accepted. A
                        // one-character token makes substring throw, which is caught below, and
                        // the loop tries again.
                        if (TextUtils.isEmpty(token) || !"00".equals(token.substring(0, 2))) {
                            return ctPassToken;
                        }
                        return token;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ctPassToken;
    }

    /**
     * 按登录类型执行登录并保存登录数据
     *
     * @param loginType       登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @param ctPass          为1时附加ctpass参数
     * @param hideTop         是否隐藏顶部栏
     * @param hasAgreement    是否显示协议入口
     * @param accountSwitch   是否可切换帐号
     * @param showThirdLogin  第三方登录设置，为空时传空串
     * @param pageStyle       页面样式，为空时使用default
     * @param isPresetAccount 是否显示短信登录
     * @return JSONObject对象
     */
    private JSONObject buildLoginResult(int loginType, int ctPass, boolean hideTop, boolean hasAgreement, boolean accountSwitch, String showThirdLogin, String pageStyle, boolean isPresetAccount) {
        // The three accepted login types: 253872 tries the backend first and falls back to the
        // page, 0 is backend only, 1 is page only.
        int loginTypeFirst = 253872;
        int loginTypeSecond = 0;
        int loginTypeThird = 1;
        /**
         * 返回结果对象
         */
        JSONObject resultJson = null;
        /**
         * 请求参数
         */
        Map<String, Object> params;
        // 判断登录类型是否合法
        if (loginTypeFirst != loginType && loginTypeSecond != loginType && loginTypeThird != loginType) {
            // Any other type returns -7998 without a request, and nothing is saved.
            resultJson = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7998, "第一个参数取值必须为[0-1]");
        } else {
            params = new HashMap<>();
            // 登录类型
            params.put("loginType", loginType);
            // ctpass标识
            params.put("ctPass", ctPass);
            // 能否试用
            params.put("isTryInput", "true");
            // 是否隐藏顶部栏
            params.put("hideTop", hideTop);
            // 是否显示协议入口
            params.put("hasAgreement", hasAgreement);
            // 切换登录
            params.put("accountSwitchable", accountSwitch);
            // 第三方登录设置
            params.put("showThirdLogin", TextUtils.isEmpty(showThirdLogin) ? "" : showThirdLogin);
            // 登录页面样式
            params.put("pageStyle", TextUtils.isEmpty(pageStyle) ? "default" : pageStyle);
            // 是否显示短信登录
            params.put("showSmsLogin", isPresetAccount);
            // 用户token
            params.put("userToken", getUserToken());
            // 终端imsi
            params.put("imsi", DeviceInfoUtil.getIMSI(context));
            // 时间戳
            params.put("timeStamp", System.currentTimeMillis());
            // ctpass parameters are added only when ctPass is 1, and even then only if a token was
            // obtained. fillCTPassParams also replaces timeStamp with a string value.
            if (ctPass == 1) {
                fillCTPassParams(params);
            }
            // Types 0 and 253872 post the encrypted login request first.
            if (loginTypeSecond == loginType || loginTypeFirst == loginType) {
                resultJson = postEncryptedLogin(params);
            }
            // Type 1 always opens the page. Type 253872 opens it when the post gave null or a
            // non-zero result; a missing "result" reads as -7999. For example, 253872 with a
            // response result of 3 falls through to the page.
            if (loginTypeThird == loginType || (loginTypeFirst == loginType && (resultJson == null || 0 != resultJson.optInt("result", -7999)))) {
                resultJson = loginViaActivity(params);
            }
            // Only a result of 0 is persisted; saveLoginData ignores any other result.
            saveLoginData(resultJson);
            // 将本次请求token去除，内部使用
            if (resultJson != null) {
                // Removed here as well because saveLoginData strips the token only on success, so
                // the caller never sees userToken on failure either.
                resultJson.remove("userToken");
            }
        }

        return resultJson;
    }

    /**
     * 发送登录请求并解密返回数据
     *
     * @param param 请求参数
     * @return JSONObject对象
     */
    private JSONObject postEncryptedLogin(Map param) {
        // The key must go into the parameters before the post so the same value can decrypt the
        // response.
        final String key = putEncryptKey(param);
        return MULUtils.decryptResponseData(requestPost(ApiPath.LOGIN, param), key);
    }

    /**
     * 打开对应页面
     *
     * @param doWhat      参数
     * @param myPagePath  页面地址
     * @param userId      传给页面的凭证，为空时回调失败
     * @param listener    回调函数
     * @param isBackError 为true时凭证为空则不打开页面
     */
    private void openPage(EnumDoWhat doWhat, String myPagePath, String userId, CtListener listener, boolean isBackError) {
        // With isBackError false the page opens even without a credential. With true it opens only
        // for a non-empty userId.
        if (!isBackError || (userId != null && userId.length() > 0)) {
            // 打开web容器
            WebViewActivity.start(context, doWhat, myPagePath, deviceInfo, userId, listener);
        }
        JSONObject resultJson = null;
        // 检查userId有效性,无效则回调失败
        if (TextUtils.isEmpty(userId)) {
            resultJson = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7004);  // 回调结果
        }
        // A null listener, as openMyAbout passes, gets no callback.
        if (null != listener && null != resultJson) {
            listener.callBack(resultJson);
        }
    }

    /**
     * 保存登录用户信息
     *
     * @param dataJson json数据
     */
    private void saveLoginData(JSONObject dataJson) {
        saveLoginDataUnlessSame(dataJson, false);
    }

    /**
     * 保存登录数据；isPresetLogin为true时，如果与缓存中的用户id相同，则不更新本地缓存数据
     *
     * @param dataJson      登录数据json体
     * @param isPresetLogin 是否比较缓存中的用户id
     */
    private void saveLoginDataUnlessSame(JSONObject dataJson, boolean isPresetLogin) {
        // A missing "result" defaults to -1, so null, failed or malformed responses store nothing.
        if (dataJson != null && dataJson.optInt("result", -1) == 0) {
            saveUserInfo(context, dataJson.optString("userName"), dataJson.optString("userId"), dataJson.optString("openId"));
            // The token is saved on its own, encrypted with tokenKey, then removed so it is not
            // written into the user record below.
            saveUserToken(dataJson.optString("userToken"));
            dataJson.remove("userToken");
            // In preset mode the stored record is compared before being overwritten. The user info
            // and token above are saved in both modes.
            if (isPresetLogin) {
                String encryptUser = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
                String userInfo = MULUtils.decryptDESede(encryptUser, userInfoKey);
                try {
                    JSONObject userJson = new JSONObject(userInfo);
                    // Same userId as the stored record: the record is left unchanged and the
                    // method returns.
                    if (dataJson.optString("userId").equals(userJson.optString("userId"))) {
                        return;
                    }
                } catch (JSONException e) {
                    // If the stored record cannot be parsed, execution falls through and
                    // overwrites it.
                    Logger.w(TAG, "saveOrUpdateLoginData throw Exception:", e);
                }
            }
            // The whole response, minus userToken, is stored encrypted with userInfoKey.
            // getSystemUserInfo and eSurfingLoginOut read this entry back.
            CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"), MULUtils.encryptDESede(dataJson.toString(), userInfoKey));
        }
    }

    /**
     * 用户登录
     *
     * @param pageParams 页面接口调用参数
     * @return JSONObject对象
     */
    private JSONObject loginViaActivity(Map pageParams) {
        // Blocks the calling thread until AuthorizeActivity posts its result to the waiter's
        // handler; the message's obj is taken as the login JSON.
        ResultWaiter result = new ResultWaiter();
        AuthorizeActivity.start(context, ApiPath.AUTHORIZE_PAGE, deviceInfo, pageParams, result.getHandler());
        return (JSONObject) result.waitForMessage().obj;
    }

    /**
     * 将userToken保存
     *
     * @param userToken userToken
     */
    private boolean saveUserToken(String userToken) {
        // The returned flag is the cache helper's save result, and accessTokenVerify uses it as
        // its success value.
        return CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), MULUtils.encryptDESede(userToken, tokenKey));
    }

    /**
     * 放入加密key动态生成的参数
     *
     * @param params 参数对象
     */
    private String putEncryptKey(Map params) {
        // A fresh key per request, so every encrypted response is decrypted with the key sent
        // alongside it.
        final String key = generateEncryptKey();
        params.put("encryptKey", key);
        return key;
    }

    /**
     * 获取本地存储最后一次的用户信息
     *
     * @return JSONObject JSON对象
     */
    private JSONObject getSystemUserInfo() {
        // Loaded once and then kept for the life of the instance. Later saves by
        // saveLoginDataUnlessSame do not reset this field.
        if (systemUserInfo == null) {
            String encryptUser = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
            // With no stored record, or one that fails to parse, the field stays null and the next
            // call tries again.
            if (!TextUtils.isEmpty(encryptUser)) {
                String userInfo = MULUtils.decryptDESede(encryptUser, userInfoKey);
                try {
                    systemUserInfo = new JSONObject(userInfo);
                } catch (JSONException e) {
                    Logger.w(TAG, "getSystemUserInfo throw JSONException:", e);
                }
            }
        }
        return systemUserInfo;
    }

    /**
     * 获取本地存储的用户userToken
     *
     * @return userToken
     */
    private String getUserToken() {
        String encryptToken = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
        // An empty stored value is returned unchanged, without decryption.
        String userToken = encryptToken;
        if (!TextUtils.isEmpty(encryptToken)) {
            userToken = MULUtils.decryptDESede(encryptToken, tokenKey);
        }
        return userToken;
    }

    /**
     * 绑定ctpass的服务
     */
    private void bindCTPassService(Context context) {
        // serviceBound stops a second bind when fillCTPassParams calls this again. Nothing is
        // bound if the ctpass package is missing.
        if (!serviceBound && DeviceInfoUtil.isExistPackageInfo(this.context, ctPassPackageName)) {
            Intent intent = new Intent();
            intent.setAction("cn.com.chinatelecom.ctpass.service");
            intent.setPackage("cn.com.chinatelecom.ctpass");
            // The application context is used for the bind so the binding is not tied to the
            // Activity passed in.
            Context appContext = context.getApplicationContext();
            // Starting the service as well as binding it keeps it running independently of this
            // binding; BIND_AUTO_CREATE creates it if needed.
            appContext.startService(intent);
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    /**
     * 下发ctpass数据
     *
     * @param params 已有参数
     */
    private void fillCTPassParams(Map params) {
        if (params != null) {
            // Without the ctpass package installed the parameters are left as given.
            if (DeviceInfoUtil.isExistPackageInfo(context, ctPassPackageName)) {
                bindCTPassService(context);
                // Asks the bound service to connect. If the AIDL object is not yet available this
                // only logs, and the token wait below then decides the result.
                connectAidlService();
                QueryCTPassIdResult resultJson = loadCTPassIdResult();
                String s = Authorizer.this.waitForCTPassToken(resultJson);
                // All seven parameters are added together, and only when a token came back.
                // Otherwise the login proceeds without ctpass data.
                if (!TextUtils.isEmpty(s)) {
                    params.put("simAppId", resultJson.simAppId);
                    params.put("simAppKey", resultJson.simAppKey);
                    params.put("seqId", resultJson.seqId);
                    params.put("random", resultJson.random);
                    params.put("pcFlag", 0);
                    params.put("timeStamp", System.currentTimeMillis() + "");
                    params.put("s", s);
                }
            }
        }
    }

    /**
     * 签名随机数生成
     *
     * @return 返回随机数
     */
    private String generateEncryptKey() {
        String str;
        try {
            // MD5 of appSecret plus nanoTime, so two calls in a row give different keys.
            str = StringUtil.getMD5Bit32(appSecret + System.nanoTime());
        } catch (NoSuchAlgorithmException e) {
            // Fallback used only when MD5 is unavailable: the current time formatted with this
            // pattern.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHssSSS");//设置日期格式
            str = dateformat.format(new Date(System.currentTimeMillis()));
        }
        return str;
    }

    /**
     * 连接ctpass服务
     */
    private void connectAidlService() {
        // A null AIDL object is only logged, so callers go on and rely on the token wait to fail.
        if (ctPassService != null) {
            try {
                ctPassService.connectCTPassService();
            } catch (RemoteException e) {
                Logger.e(TAG, "connectCTPassService throw RemoteException:", e);
            }
        } else {
            Logger.e(TAG, "mCTPassAIDLService 为空,无法建立连接!");
        }
    }

    /**
     * 读取ctpass的querySimAppId返回结果
     *
     * @return 返回 queryCTPassIdResult 对象
     */
    private QueryCTPassIdResult loadCTPassIdResult() {
        QueryCTPassIdResult resultJson = new QueryCTPassIdResult();
        // 1 means the ids must be fetched from the backend; it is cleared when the cache holds a
        // usable result.
        int remoteCall = 1;
        // Cached result, XXTea-encrypted with appSecret, in private shared preferences.
        String encryptCTPassIdResult = CacheHelper.getSharedPreferencePrivateString(context, "querySimAppId", "");
        if (!TextUtils.isEmpty(encryptCTPassIdResult)) {
            final String s = MULUtils.decryptXXTea(encryptCTPassIdResult, appSecret);
            try {
                JSONObject localJson = new JSONObject(s);
                resultJson.parse(localJson);
                // The cache counts only when both simAppId and simAppKey are non-empty. A parse
                // error leaves remoteCall at 1.
                if (!TextUtils.isEmpty(resultJson.simAppId) && !TextUtils.isEmpty(resultJson.simAppKey)) {
                    remoteCall = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (remoteCall != 0) {
            Map param = new HashMap();
            param.put("appId", appId);
            param.put("timeStamp", System.currentTimeMillis());
            JSONObject json = requestPost(ApiPath.QUERY_SIM_APP_ID, param);
            if (json != null) {
                resultJson.parse(json);
                // Only results with both ids are cached, so an incomplete response is fetched
                // again next time.
                if (!TextUtils.isEmpty(resultJson.simAppId) && !TextUtils.isEmpty(resultJson.simAppKey)) {
                    //缓存数据
                    CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "querySimAppId", MULUtils.encryptXXTea(resultJson.toString(), appSecret));
                }
            }
        } else {
            // On a cache hit, random and seqId are generated fresh by getRandomNum(8) and
            // getRandomNum(16). On the network path they come from what parse reads from the
            // response.
            resultJson.random = StringUtil.getRandomNum(8);
            resultJson.seqId = StringUtil.getRandomNum(16);
        }
        return resultJson;
    }

    /**
     * 获取接口单例
     *
     * @param context context
     * @return Authorizer对象
     */
    public static synchronized Authorizer getInstance(Activity context) {
        Authorizer authInstance = null;
        // Both appId and appSecret must load, otherwise a toast is shown and null is returned.
        if (!TextUtils.isEmpty(loadAppId(context)) && !TextUtils.isEmpty(loadAppSecret(context))) {
            if (instance == null) {
                instance = new Authorizer(context);
                // An instance whose sdkName is SDK_THIRD is discarded and null returned, after the
                // constructor has already bound the service and may have uploaded data.
                if (instance.sdkName == EnumSdkName.SDK_THIRD) {
                    Logger.showToast(context, "初始化EnumSdkName错误，请重新初始化!");
                    instance = null;
                }
            } else {
                // An existing instance takes the newest Activity, so pages opened later start from
                // it.
                instance.context = context;
            }
            authInstance = instance;
        } else {
            Logger.showToast(context, "初始化有误,请重新初始化!");
        }
        return authInstance;
    }

    /**
     * accessToken验证
     *
     * @param accessToken accessToken
     * @return 验证结果，true:成功 false:失败
     */
    public boolean accessTokenVerify(String accessToken) {
        boolean isVerifySuccess;
        isVerifySuccess = false;
        // An empty token returns false without a request.
        if (!TextUtils.isEmpty(accessToken)) {
            JSONObject accessTokenVerifyJson = requestPost(ApiPath.ACCESS_TOKEN_VERIFY, buildAccessTokenParams(accessToken));
            // Success needs the string result "0" and a non-empty userToken in the response.
            if (accessTokenVerifyJson != null && "0".equals(accessTokenVerifyJson.optString("result"))) {
                String userToken = accessTokenVerifyJson.optString("userToken");
                if (!TextUtils.isEmpty(userToken)) {
                    // The new userToken replaces the stored one, and the method returns true only
                    // if that save succeeds.
                    isVerifySuccess = saveUserToken(userToken);
                }
            }
        }
        return isVerifySuccess;
    }

    /**
     * 关闭授权页面
     */
    public void closeAuthorizeActivity() {
        // A failure while finishing the page is logged and swallowed.
        try {
            if (null != AuthorizeActivity.getInstance())
                AuthorizeActivity.getInstance().finish();
        } catch (Exception e) {
            Logger.d(TAG, "closeMyPage throw Exception:", e);
        }
    }

    /**
     * 关闭WebView页面
     */
    public void closeWebViewActivity() {
        // A failure while finishing the page is logged and swallowed.
        try {
            if (null != WebViewActivity.getInstance())
                WebViewActivity.getInstance().finish();
        } catch (Exception e) {
            Logger.d(TAG, "closeMyPage throw Exception:", e);
        }
    }

    /**
     * 帐号授权
     *
     * @param loginType 登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingLogin(int loginType) {
        // Defaults: no ctpass, account switching on, no third-party setting, pageStyle "default",
        // SMS login shown.
        return eSurfingLogin(loginType, 0, true, "", "", true);
    }

    /**
     * 客户端授权
     *
     * @param loginType 登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @param ctPass    为1时附加ctpass参数
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingLogin(int loginType, int ctPass) {
        // Same defaults as the single-argument form, with the given ctPass.
        return eSurfingLogin(loginType, ctPass, true, "", "", true);
    }

    /**
     * 客户端授权
     *
     * @param loginType       登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @param ctPass          为1时附加ctpass参数
     * @param accountSwitch   是否可切换帐号
     * @param showThirdLogin  第三方登录设置
     * @param pageStyle       页面样式，为空时使用default
     * @param isPresetAccount 是否显示短信登录
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingLogin(int loginType, int ctPass, boolean accountSwitch, String showThirdLogin, String pageStyle, boolean isPresetAccount) {
        // The agreement entry is always hidden on this path.
        JSONObject resultJson = eSurfingLogin(loginType, ctPass, false, accountSwitch, showThirdLogin, pageStyle, isPresetAccount);
        return new AuthResult().parse(resultJson);
    }

    /**
     * 客户端授权
     *
     * @param loginType       登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @param accountSwitch   是否可切换帐号
     * @param showThirdLogin  第三方登录设置
     * @param pageStyle       页面样式，为空时使用default
     * @param isPresetAccount 是否显示短信登录
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingLogin(int loginType, boolean accountSwitch, String showThirdLogin, String pageStyle, boolean isPresetAccount) {
        // Uses ctPass 0, so no ctpass parameters are added.
        return eSurfingLogin(loginType, 0, accountSwitch, showThirdLogin, pageStyle, isPresetAccount);
    }

    /**
     * 帐号密码登录
     *
     * @param account  帐号
     * @param password 密码
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingLogin(String account, String password) {
        Map params;
        JSONObject resultJson;
        AuthResult auth = new AuthResult();
        JSONObject json = new JSONObject();
        // Either value empty gives -7998, and nothing is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            resultJson = StateCodeDescription.setResultCodeAndMsg(json, -7998, "帐号或密码不能为空!");
        } else {
            params = new HashMap();
            params.put("userName", account);
            try {
                // The password is URL-encoded as UTF-8. If encoding fails it is left out of the
                // request.
                String encodePass = URLEncoder.encode(password, "UTF-8");
                params.put("password", encodePass);
            } catch (UnsupportedEncodingException e) {
                Logger.w(TAG, "eSurfingLogin throw Exception:", e);
            }
            params.put("thirdAppId", appId);
            params.put("osInfo", "Android");
            params.put("imei", DeviceInfoUtil.getIMEI(context));
            params.put("imsi", DeviceInfoUtil.getIMSI(context));
            params.put("brand", Build.BRAND);
            params.put("terminalInfo", Build.MODEL);
            // The per-request key is added last, after all other fields, and reused to decrypt the
            // response.
            final String ecryptKey = putEncryptKey(params);
            resultJson = MULUtils.decryptResponseData(requestPost(ApiPath.PASSWORD_LOGIN, params), ecryptKey);
            try {
                // Copies accessTokenExpiresIn into atExpiresIn as a string.
                resultJson.put("atExpiresIn", resultJson.optString("accessTokenExpiresIn"));
            } catch (JSONException e) {
                Logger.w(TAG, "帐密登录返回结果转换accessToken有效时间时解析失败!");
            }
            // Stores the login only when result is 0; the token is then stripped from what the
            // caller receives.
            saveLoginData(resultJson);
            resultJson.remove("userToken");
        }

        return auth.parse(resultJson);
    }

    /**
     * 客户端授权
     *
     * @param loginType       登录类型 253872：先接口登录，失败时再用户登录 0：接口登录 1：用户登录
     * @param ctPass          为1时附加ctpass参数
     * @param hasAgreement    是否显示协议入口
     * @param accountSwitch   是否可切换帐号
     * @param showThirdLogin  第三方登录设置
     * @param pageStyle       页面样式，为空时使用default
     * @param isPresetAccount 是否显示短信登录
     * @return 登录结果
     */
    public JSONObject eSurfingLogin(int loginType, int ctPass, boolean hasAgreement, boolean accountSwitch, String showThirdLogin, String pageStyle, boolean isPresetAccount) {
        // hideTop is always false for public callers.
        return buildLoginResult(loginType, ctPass, false, hasAgreement, accountSwitch, showThirdLogin, pageStyle, isPresetAccount);
    }

    /**
     * 注销操作
     *
     * @param userId 要注销的userId或openId
     * @return 是否成功
     */
    public boolean eSurfingLoginOut(String userId) {
        boolean result = false;
        // Reads the stored user record saved by saveLoginDataUnlessSame.
        String encryptUser = CacheHelper.getSystemString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
        String userInfo = MULUtils.decryptDESede(encryptUser, userInfoKey);
        try {
            final JSONObject userJson = new JSONObject(userInfo);
            // The argument matches either the stored userId or the stored openId.
            if (userId.equals(userJson.optString("userId")) || userId.equals(userJson.optString("openId"))) {
                // Both the token entry and the user record are overwritten with empty strings.
                CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), "");
                CacheHelper.saveOrUpdateSystemPutString(context, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"), "");
                result = true;
            }
        } catch (Exception e) {
            // A null userId, or a record that cannot be read or parsed, ends here and returns
            // false.
            Logger.w(TAG, "eSurfingLoginOut throw Exception:", e);
        }
        return result;
    }

    /**
     * 客户端授权（一键登录）
     *
     * @return 返回 SurfingAuthorizeResult 对象
     */
    public SurfingAuthorizeResult eSurfingSMSLogin() {
        SmsLoginRequest smsLogin = new SmsLoginRequest(context, appId, appSecret);
        JSONObject resultJson = smsLogin.login();
        // atExpiresIn is copied from expiresTime, as a long, only when result is the string "0".
        if (resultJson != null && "0".equals(resultJson.optString("result"))) {
            try {
                resultJson.put("atExpiresIn", resultJson.optLong("expiresTime"));
            } catch (JSONException e) {
            }
        }
        //一键登录增加特殊数据处理
        saveLoginDataUnlessSame(resultJson, true);
        return new SurfingAuthorizeResult().parse(resultJson);
    }

    /**
     * 切换帐号授权
     *
     * @return 返回 AuthResult 对象
     */
    public AuthResult eSurfingSwitch() {
        // Fixed page settings with no loginType or userToken. This always goes straight to the
        // authorize page.
        Map params;
        params = new HashMap();
        // ctpass标识
        params.put("ctPass", 0);
        // 能否试用
        params.put("isTryInput", "true");
        // 是否隐藏顶部栏
        params.put("hideTop", false);
        // 是否显示协议入口
        params.put("hasAgreement", false);
        // 切换登录
        params.put("accountSwitchable", true);
        // 是否显示短信登录
        params.put("showSmsLogin", true);
        // 时间戳
        params.put("timeStamp", System.currentTimeMillis());

        //用户登录
        JSONObject ret = loginViaActivity(params);
        // A non-zero result is not stored, but userToken is still removed before parsing.
        saveLoginData(ret);
        // 将本次请求token去除，内部使用
        ret.remove("userToken");
        return new AuthResult().parse(ret);
    }

    /**
     * H5页面跳转
     *
     * @param accessToken accessToken
     * @param url         要打开的链接
     * @param listener    回调函数
     */
    public void openInputUrl(String accessToken, String url, CtListener listener) {
        // isBackError is false, so the page opens even without a token.
        openPage(EnumDoWhat.normalWap, url, accessToken, listener, false);
    }

    /**
     * 跳转至“关于”页面
     */
    public void openMyAbout() {
        // No credential and no listener, so this never calls back.
        openPage(EnumDoWhat.myPageNotIndex, ApiPath.ABOUT, null, null, false);
    }

    /**
     * 跳转至“账号安全检测”页面
     *
     * @param accessToken 授权时获取到的accessToken
     * @param listener    回调方法
     */
    public void openMyAccountCheck(String accessToken, CtListener listener) {
        // Opens only with a non-empty token; otherwise only the listener is told -7004.
        openPage(EnumDoWhat.myPageNotIndex, ApiPath.ACCOUNT_CHECK, accessToken, listener, true);
    }

    /**
     * 跳转至“账户信息”页面
     *
     * @param accessToken 授权时获取到的accessToken
     * @param listener    回调方法
     */
    public void openMyAccountInfo(String accessToken, CtListener listener) {
        // Opens only with a non-empty token; otherwise only the listener is told -7004.
        openPage(EnumDoWhat.myPageNotIndex, ApiPath.ACCOUNT_INFO, accessToken, listener, true);
    }

    /**
     * 跳转至“发现”页面
     *
     * @param accessToken 授权时获取到的accessToken
     * @param listener    回调方法
     */
    public void openMyDiscover(String accessToken, CtListener listener) {
        // Opens only with a non-empty token; otherwise only the listener is told -7004.
        openPage(EnumDoWhat.myPageNotIndex, ApiPath.DISCOVER, accessToken, listener, true);
    }

    /**
     * 跳转至“我的”页面
     *
     * @param accessToken 授权时获取到的accessToken
     * @param listener    回调方法
     */
    public void openMyPage(String accessToken, CtListener listener) {
        // Opens even without a token, which is still reported to the listener as -7004.
        openPage(EnumDoWhat.myPageIndex, ApiPath.MY_PAGE, accessToken, listener, false);
    }

    /**
     * 跳转至“账号安全中心”页面
     *
     * @param accessToken 授权时获取到的accessToken
     * @param listener    回调方法
     */
    public void openMysecurityCenter(String accessToken, CtListener listener) {
        // Opens only with a non-empty token; otherwise only the listener is told -7004.
        openPage(EnumDoWhat.myPageNotIndex, ApiPath.SECURITY_CENTER, accessToken, listener, true);
    }

    /**
     * QQtoken校验
     *
     * @param accessToken QQtoken
     * @return QQVerifyResult对象
     */
    public QQVerifyResult qqTokenVerify(String accessToken) {
        final Map params = new HashMap();
        params.put("qqToken", accessToken);
        return new QQVerifyResult().parse(requestPost(ApiPath.QQ_TOKEN_VERIFY, params));
    }

    /**
     * 查询用户信息
     *
     * @param accessToken accessToken
     * @return QueryUserInfoResult对象
     */
    public QueryUserInfoResult querUserInfo(String accessToken) {
        final Map params = buildAccessTokenParams(accessToken);
        // Third-party account lists are never requested here.
        params.put("needThirdAccountList", false);
        return new QueryUserInfoResult().parse(requestPost(ApiPath.QUERY_USER_INFO, params));
    }

    /**
     * 查询余额
     *
     * @param mobile      要查询的号码
     * @param accessToken accessToken
     * @return QueryCTUserCurrentBalanceResult对象
     */
    public QueryCTUserCurrentBalanceResult queryBalance(String mobile, String accessToken) {
        final Map params = buildAccessTokenParams(accessToken);
        params.put("mobile", mobile);
        return new QueryCTUserCurrentBalanceResult().parse(requestPost(ApiPath.QUERY_BALANCE, params));
    }

    /**
     * 用imsi查询手机号
     *
     * @param imsi 终端imsi
     * @return JSONObject对象
     */
    public JSONObject queryMobilByImsi(String imsi) {
        Map params = new HashMap();
        params.put("imsi", imsi);
        return requestPost(ApiPath.QUERY_MOBILE_BY_IMSI, params);
    }

    /**
     * 查询客户套餐
     *
     * @param mobile      - 要查询的帐号
     * @param accessToken accessToken
     * @return PackageResult对象
     */
    public PackageResult queryUserPackage(String mobile, String accessToken) {
        final Map params = buildAccessTokenParams(accessToken);
        params.put("mobile", mobile);
        return new PackageResult().parse(requestPost(ApiPath.QUERY_USER_PACKAGE, params));
    }

    /**
     * 调用后台POST接口
     *
     * @param path   访问的URL
     * @param params 接口参数
     * @return 访问结果返回值
     */
    public JSONObject requestPost(String path, Map params) {
        // The device info is sent as the request header.
        return requestPost(path, deviceInfo, params);
    }

    /**
     * 调用后台POST接口，并记录接口调用统计
     *
     * @param path   访问的URL
     * @param header 请求头
     * @param params 请求接口参数
     * @return 接口访问结果
     */
    public JSONObject requestPost(String path, Map header, Map params) {
        JSONObject responseResult;
        // Every backend call in this class funnels through here, with fixed format and version
        // arguments.
        responseResult = NetAccessRequest.requestPost("30020", "json", "v1.3", appId, appSecret, path, header, params);
        // For login-related paths and user-info queries, the response itself goes to the reporter.
        // Every other path reports with the cached user record.
        if (!ApiPath.PASSWORD_LOGIN.equals(path)
                && !ApiPath.PASSWORD_LOGIN.equals(path)
                && !ApiPath.LOGIN.equals(path)
                && !ApiPath.LOGIN_RESPONSE_PATH.equals(path)
                && !ApiPath.ACCOUNT_RESPONSE_PATH.equals(path)
                && !ApiPath.QUERY_USER_INFO.equals(path)) {
            apiReporter.report(path, responseResult.optString("result"), responseResult.optString("msg"), getSystemUserInfo());
        } else {
            apiReporter.report(path, responseResult.optString("result"), responseResult.optString("msg"), responseResult);
        }
        return responseResult;
    }

    /**
     * 微信code验证
     *
     * @param weChatCode  code
     * @param weChatAppId weChatAppId
     * @return WeChatVerifyResult对象
     */
    public WeChatVerifyResult weChatCodeVerify(String weChatCode, String weChatAppId) {
        Map params = new HashMap();
        params.put("weChatCode", weChatCode);
        params.put("weChatAppId", weChatAppId);
        return new WeChatVerifyResult().parse(requestPost(ApiPath.WECHAT_CODE_VERIFY, params));
    }

    /**
     * 微信token验证
     *
     * @param weChatToken  token
     * @param weChatAppId  weChatAppId
     * @param weChatOpenId weChatOpenId
     * @return WeChatVerifyResult对象
     */
    public WeChatVerifyResult weChatTokenVerify(String weChatToken, String weChatAppId, String weChatOpenId) {
        Map params = new HashMap();
        params.put("weChatToken", weChatToken);
        params.put("weChatAppId", weChatAppId);
        params.put("weChatOpenId", weChatOpenId);
        final WeChatVerifyResult result = new WeChatVerifyResult().parse(requestPost(ApiPath.WECHAT_TOKEN_VERIFY, params));
        // The sent token and openId are copied into the result; a null argument becomes the string
        // "null".
        result.weChatToken = String.valueOf(params.get("weChatToken"));
        result.weChatOpenId = String.valueOf(params.get("weChatOpenId"));
        return result;
    }

    /**
     * 微博Token验证
     *
     * @param weiBoToken weiBoToken
     * @return WeiboVerifyResult对象
     */
    public WeiboVerifyResult weiboTokenVerify(String weiBoToken) {
        Map params = new HashMap();
        params.put("weiBoToken", weiBoToken);
        return new WeiboVerifyResult().parse(requestPost(ApiPath.WEIBO_TOKEN_VERIFY, params));

    }
}
