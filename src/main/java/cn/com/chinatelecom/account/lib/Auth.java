/*
 * Holds the SDK's shared configuration. init checks the app id, the app secret and the SDK kind,
 * then stores them with the screen mode in private shared preferences; the two credentials are
 * first encrypted with a device-derived key. Static fields keep the decrypted credentials for the
 * whole process. The load and get helpers read the stored values back and fall back to defaults
 * when nothing was stored, and initConfig copies them, along with device and network details, into
 * instance fields for subclasses. Other helpers limit an init upload to about once per day and
 * store an encrypted JSON summary of the signed-in user.
 */
package cn.com.chinatelecom.account.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth
{
    /**
     * Process-wide cache of the decrypted app id. It is set by init or filled lazily by loadAppId,
     * and AuthorizeActivity reads it through loadAppId.
     */
    protected static String appId = null;

    protected static String appSecret = null;

    protected Context context = null;

    /**
     * Screen mode that initConfig copies from preferences; 1 matches the default getScreenChoise
     * returns when nothing was stored.
     */
    protected int screenChoice = 1;

    protected EnumSdkName sdkName = EnumSdkName.SDK_CT;

    protected String sdkVersion = "v3.0.9";

    /**
     * Description of the device and client, rebuilt from scratch on each initConfig call.
     */
    protected Map deviceInfo = new HashMap();

    /**
     * Static copy of the current SDK kind's name. init and initConfig keep it updated so it can be
     * read without a Context.
     */
    public static String sdkNameStr = EnumSdkName.SDK_CT.name();

    /**
     * Reads the encrypted preference and decrypts it with the device cipher key only while the
     * cached value is null or empty. Once a non-empty id is loaded, later calls return it without
     * touching storage.
     */
    protected static String loadAppId(Context p_context)
    {
        if (TextUtils.isEmpty(appId))
        {
            appId = CacheHelper.getSharedPreferencePrivateString(p_context, "thirdAppId",
                    "");
            appId = MULUtils.decryptXXTea(appId, DeviceInfoUtil.getCipherKey(p_context));
        }
        return appId;
    }

    /**
     * Same lazy read-and-decrypt as loadAppId, applied to the secret under its own preference key.
     */
    protected static String loadAppSecret(Context p_context)
    {
        if (TextUtils.isEmpty(appSecret))
        {
            appSecret = CacheHelper.getSharedPreferencePrivateString(p_context,
                    "thirdAppSecret", "");
            appSecret = MULUtils.decryptXXTea(appSecret, DeviceInfoUtil.getCipherKey(p_context));
        }
        return appSecret;
    }

    /**
     * 获取网络请求超时时间
     * @return 超时时长 
     */
    public static int getRequestTimeOut()
    {
        return NetAccessRequest.getRequestTimeOut();
    }

    /**
     * 获取登录窗口屏幕显示模式
     * @param p_context context对象
     * @return screen 界面模式
     */
    public static int getScreenChoise(Context p_context)
    {
        // Falls back to 1 when init has not stored a screen mode.
        int screen = CacheHelper.getSharedPreferencePrivateInt(p_context, "sdkScreen",
                1);
        return screen;
    }

    /**
     * 获取当前设置的sdk类名，这个方法需要在init方法调用后调用才有效
     * @return EnumSdkName
     */
    public static EnumSdkName getSdkName(Context p_context)
    {
        String sdkNameStr = CacheHelper.getSharedPreferencePrivateString(p_context,
                "sdkName", "");
        // An empty entry means init never stored a kind, so SDK_CT is returned. A stored name that
        // is not an EnumSdkName constant makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(sdkNameStr))
        {
            return EnumSdkName.valueOf(sdkNameStr);

        }
        return EnumSdkName.SDK_CT;
    }

    /**
     * 获取当前设置的sdk版本号，这个方法需要在init方法调用后调用才有效
     * @return String
     */
    public static String getSdkVersion(Context p_context)
    {

        // Derived from the stored SDK kind, so before init this reports the SDK_CT version.
        return SdkVersionHelper.getVersion(getSdkName(p_context));
    }

    /**
     * <p>静态初始化方法
     * <p>该方法可以不用每次调用
     * <p>调用后的参数会保存，下次加载会使用这次保存的参数
     * <p>如果第一次调用不能为空
     * @param p_context 调用的context
     * @param p_appId 第三方应用id
     * @param p_appSecret 第三方应用密钥
     * @param p_sdkName sdk类别
     * @param p_screen 界面显示模式
     */
    public static void init(Context p_context, String p_appId, String p_appSecret,
            EnumSdkName p_sdkName, int p_screen)
    {
        // If either credential is null or empty, or the SDK kind is null, the call only shows a
        // toast and stores nothing, so values saved by an earlier call stay in effect.
        if (TextUtils.isEmpty(p_appId) || TextUtils.isEmpty(p_appSecret) || p_sdkName == null)
        {
            Logger.showToast(p_context, "初始化失败,参数不能为空!");
        }
        else
        {
            appId = p_appId;
            appSecret = p_appSecret;
            // The credentials are cached in memory as given, but written to preferences only after
            // XXTEA encryption with the device cipher key; loadAppId and loadAppSecret decrypt
            // them with that same key.
            CacheHelper.saveOrUpdateSharedPreferencePrivateString(p_context, "thirdAppId",
                    MULUtils.encryptXXTea(p_appId, DeviceInfoUtil.getCipherKey(p_context)));
            CacheHelper.saveOrUpdateSharedPreferencePrivateString(p_context, "thirdAppSecret",
                    MULUtils.encryptXXTea(p_appSecret, DeviceInfoUtil.getCipherKey(p_context)));
            CacheHelper.saveOrUpdateSharedPreferencePrivateString(p_context, "sdkName",
                    p_sdkName.name());
            CacheHelper.saveOrUpdateSharedPreferencePrivateString(p_context, "sdkVersion",
                    SdkVersionHelper.getVersion(p_sdkName));
            CacheHelper.saveOrUpdateSharedPreferencePrivateInt(p_context, "sdkScreen",
                    p_screen);
            // Kept in step with the stored name so static readers see the new kind at once.
            sdkNameStr = p_sdkName.name();
        }
    }

    /**
     * 设置网络请求超时时间
     * @param p_timeOutMillon 超时时长
     */
    public static void setRequestTimeOut(int p_timeOutMillon)
    {
        NetAccessRequest.setRequestTimeOut(p_timeOutMillon);
    }

    /**
     * 将accessToken转化为Map对象
     * @param p_accessToken accessToken
     * @return 将accessToken存入Map对象中
     */
    protected Map buildAccessTokenParams(String p_accessToken)
    {
        Map params = new HashMap();
        params.put("accessToken", p_accessToken);
        return params;
    }

    /**
     * <p>判断是否需要上传初始化数据,一天一次
     * @return true 本次需要调用初始化操作,返回true
     */
    protected boolean uploadInitData()
    {
        // Compares the stored upload time with now. When the gap is under one whole day it returns
        // false and writes nothing; otherwise it stores the current time and returns whether that
        // write succeeded.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHss");
        Date dateNow = new Date();
        String nowTimeStr = format.format(dateNow);
        Date saveDate = null;
        String uploadDateStr = CacheHelper.getSharedPreferencePrivateString(context,
                "uploadInitDate", "");
        if (!TextUtils.isEmpty(uploadDateStr))
        {
            try
            {
                saveDate = format.parse(uploadDateStr);
                long diff = dateNow.getTime() - saveDate.getTime();
                // Integer division truncates the gap to whole days. For example, 10 hours
                // (36,000,000 ms) gives 0 and blocks the upload, while 30 hours gives 1 and lets
                // it through. Math.abs makes a stored time less than a day in the future block it
                // too.
                if (Math.abs(diff / (1000 * 60 * 60 * 24)) < 1)
                {
                    return false;
                }

            }
            catch (ParseException e)
            {
                // A stored value that cannot be parsed falls through, is overwritten with the
                // current time, and counts as needing an upload.
                Logger.e(Auth.class.getSimpleName(), "isUploadInitData throw ParseException:", e);
            }
        }
        return CacheHelper.saveOrUpdateSharedPreferencePrivateString(context,
                "uploadInitDate", nowTimeStr);
    }

    /**
     * 将简要用户信息缓存
     * @return 缓存结果
     */
    protected boolean saveBriefUserInfo(Context p_context, String p_briefUserInfo)
    {
        boolean success = false;

        // Empty input stores nothing and returns false.
        if (!TextUtils.isEmpty(p_briefUserInfo))
        {
            // 缓存简要信息
            SharedPreferences.Editor editor = p_context.getSharedPreferences(p_context.getPackageName(),
                    Context.MODE_PRIVATE).edit();
            editor.putString("briefUserInfo", p_briefUserInfo);
            // commit writes synchronously and reports whether the change was saved.
            success = editor.commit();
        }

        return success;
    }

    /**
     * 缓存数据到sp中
     */
    protected boolean saveUserInfo(Context p_context, String p_userName, String p_userId,
            String p_openId)
    {
        // Only non-empty fields go into the JSON, so when all three are empty the method returns
        // false without writing anything.
        JSONObject briefUserInfoJo = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(p_userName))
            {
                briefUserInfoJo.put("userName", p_userName);
            }

            if (!TextUtils.isEmpty(p_userId))
            {
                briefUserInfoJo.put("userId", p_userId);
            }

            if (!TextUtils.isEmpty(p_openId))
            {
                briefUserInfoJo.put("openId", p_openId);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (briefUserInfoJo.length() > 0)
        {
            String key = DeviceInfoUtil.getCipherKey(p_context);
            // Without a device cipher key, nothing is encrypted or stored.
            if (TextUtils.isEmpty(key))
            {
                return false;
            }
            String encryptData = MULUtils.encryptXXTea(briefUserInfoJo.toString(), key);
            return saveBriefUserInfo(p_context, encryptData);
        }
        return false;
    }

    /**
     * 初始化所需数据,例如设备信息,应用信息
     */
    protected void initConfig(Context p_context)
    {
        // 应用id,密钥
        appId = loadAppId(p_context);
        // Both credential loaders also refill the static caches, so after this method returns,
        // subclasses can read appId and appSecret.
        appSecret = loadAppSecret(p_context);
        // 界面设置
        screenChoice = getScreenChoise(p_context);
        // sdk名字和版本
        sdkName = getSdkName(p_context);
        // The version comes from the kind read from preferences, so before init it is the SDK_CT
        // version rather than the field's initial value.
        sdkVersion = SdkVersionHelper.getVersion(sdkName);
        if (sdkName != null)
        {
            sdkNameStr = sdkName.name();
        }
        // 手机信息
        deviceInfo.clear();
        // The map is cleared just before this, so repeated initConfig calls replace its entries
        // instead of adding to them; the network type is read at call time.
        deviceInfo.put("deviceSystemType", "Android");
        deviceInfo.put("deviceSystemVersion", Build.VERSION.RELEASE);
        deviceInfo.put("clientPackageName", p_context.getPackageName());
        deviceInfo.put("clientVersion", DeviceInfoUtil.getAppSelfVersion(p_context));
        deviceInfo.put("clientCtaSdkName", sdkName.name());
        deviceInfo.put("clientCtaSdkVersion", sdkVersion);
        deviceInfo.put("networkType", DeviceInfoUtil.getNetworkType(p_context));
    }
}
