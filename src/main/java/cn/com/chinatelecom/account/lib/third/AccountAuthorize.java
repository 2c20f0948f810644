/*
 * Runs the third-party login flow as a per-process singleton. The login page started through
 * AuthorizeActivity hands its result back through a ResultWaiter. The user token from a successful
 * login is encrypted with a device-derived key and kept in system settings, and later logins send
 * it back. Logout blanks that stored token when the given id matches the cached user info. The
 * query methods post access-token requests through NetAccessRequest's third-party path.
 */
package cn.com.chinatelecom.account.lib.third;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.AuthorizeActivity;
import cn.com.chinatelecom.account.lib.ResultWaiter;
import cn.com.chinatelecom.account.lib.SdkVersionHelper;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountAuthorize extends Auth {
	private static final String LOG_TAG = AccountAuthorize.class
			.getSimpleName();
	private static final String wapLoginUrl = SdkVersionHelper
			.buildApiUrl("api/clientSuit/wapLogin4third.do");
	private static final String userInfoUrl = SdkVersionHelper
			.buildApiUrl("api/oauth2/account/getUserInfo.do");
	private static final String fullUserInfoUrl = SdkVersionHelper
			.buildApiUrl("api/oauth2/account/getFullUserInfo.do");
	private static final String userCoinUrl = SdkVersionHelper
			.buildApiUrl("api/oauth2/llb/getUserCoin.do");

	/**
	 * Shared by every getInstance caller; each call replaces its two contexts.
	 */
	private static AccountAuthorize instance = null;
	private String desKey = "";
	private String sessionKey = "";
	private String tokenKey = "";
	private String userInfoKey = "";
	private Context appContext = null;
	/**
	 * Held weakly so a finished activity can be collected; eSurfingLogin falls back to appContext
	 * once it is gone.
	 */
	private WeakReference<Context> activityRef = null;

	/**
	 * Each key is a fixed prefix, the IMEI and a fixed suffix, cut to 32 characters. With a
	 * 15-digit IMEI the 47-character string keeps the prefix, the IMEI and the first 7 suffix
	 * characters. desKey protects the stored token and userInfoKey the cached user info.
	 */
	protected AccountAuthorize(Context context) {
		super();
		this.appContext = context.getApplicationContext();
		this.activityRef = new WeakReference<Context>(context);

		String imei = DeviceInfoUtil.getIMEI(context);
		desKey = "le4rJ3jU34" + imei + "fIM3F6IfT5RcF3s4ZF3B6t";
		if (desKey.length() != 32) {
			desKey = desKey.substring(0, 32);
		}
		sessionKey = "L8hIl39JI3" + imei + "ljl393j8lL3940jfl3k4j3";
		if (sessionKey.length() != 32) {
			sessionKey = sessionKey.substring(0, 32);
		}
		tokenKey = "JK83qljoi2" + imei + "kenm281OQP8k03JLi1x2qw";
		if (tokenKey.length() != 32) {
			tokenKey = tokenKey.substring(0, 32);
		}
		userInfoKey = "Userinfoi2" + imei + "kenm281OQP8k03JLi1x2qw";
		if (userInfoKey.length() != 32) {
			userInfoKey = userInfoKey.substring(0, 32);
		}

		initConfig(context);
	}

	/**
	 * 保存用户登录信息
	 */
	private void saveLoginResult(JSONObject loginResult) {

		// Only result 0 is saved; a null or failed result leaves the stored user and token
		// untouched.
		if (loginResult != null && loginResult.optInt("result", -1) == 0) {
			saveUserInfo(appContext, loginResult.optString("userName"),
					loginResult.optString("userId"),
					loginResult.optString("openId"));

			saveUserToken(loginResult.optString("userToken"));
		}
	}

	/**
	 * 获取缓存用户Token
	 */
	private String getSavedUserToken() {
		String token = Settings.System
				.getString(
						appContext.getContentResolver(),
						MULUtils.decryptXXTea(
								"6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
								"cn.com.chinatelecom.account"));
		// An absent or empty setting is returned as is, without decryption.
		if (!TextUtils.isEmpty(token)) {
			token = MULUtils.decryptDESede(token, desKey);
		}

		return token;
	}

	/**
	 * 保存用户token
	 */
	private boolean saveUserToken(String userToken) {
		// Uses the same setting name as getSavedUserToken and eSurfingLoginOut, so all three must
		// change together.
		return CacheHelper
				.saveOrUpdateSystemPutString(
						appContext,
						MULUtils.decryptXXTea(
								"6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
								"cn.com.chinatelecom.account"),
						MULUtils.encryptDESede(userToken, desKey));
	}

	/**
	 * 获取SDK实例
	 */
	synchronized public static AccountAuthorize getInstance(Activity context) {
		// Returns null, after a toast, when the app id or secret is not loaded. It also returns
		// null when a newly built instance reports an sdkName other than SDK_THIRD; instance is
		// then reset, so the next call builds a fresh one.
		AccountAuthorize result = null;
		if (!TextUtils.isEmpty(loadAppId(context)) && !TextUtils.isEmpty(loadAppSecret(context))) {
			if (instance == null) {
				instance = new AccountAuthorize(context);
				if (instance.sdkName != EnumSdkName.SDK_THIRD) {
					Logger.showToast(context, "初始化EnumSdkName错误，请重新初始化!");
					instance = null;
				}
			} else {
				instance.appContext = context.getApplicationContext();
				instance.activityRef = new WeakReference<Context>(context);
			}
			result = instance;
		} else {
			Logger.showToast(context, "初始化有误,请重新初始化!");
		}

		return result;

	}

	/**
	 * 登录,若用户已经登录则进行快登,否则跳转到登录界面!
	 * 
	 * @param screenChoise
	 * @param hideTop
	 * @param accountSwitchable
	 * @param showThirdLogin
	 * @param pageStyle
	 * @param showSmsLogin
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JSONObject eSurfingLogin(int screenChoise, boolean hideTop,
			boolean accountSwitchable, String showThirdLogin,
			String pageStyle, boolean showSmsLogin) {

		Map paraMap = new HashMap();
		paraMap.put("screenChoise", screenChoise); // SDK定制页面功能
		paraMap.put("timeStamp", System.currentTimeMillis());
		paraMap.put("isTryInput", "true"); // 是否允许快速输入手机号登录
		paraMap.put("hideTop", hideTop); // 是否隐藏顶部背景图片
		paraMap.put("accountSwitchable", accountSwitchable);// 清除缓存 进行账号切换

		if (TextUtils.isEmpty(showThirdLogin)) {
			showThirdLogin = "";
		}
		paraMap.put("showThirdLogin", showThirdLogin);// 定制第三方登入方式按钮显示字段，多项用逗号分割
		if (TextUtils.isEmpty(pageStyle)) {
			pageStyle = "default";
		}
		paraMap.put("pageStyle", pageStyle);
		paraMap.put("showSmsLogin", showSmsLogin); // 是否显示短信登入方式

		paraMap.put("userToken", getSavedUserToken());
		paraMap.put("imsi", DeviceInfoUtil.getIMSI(appContext));
		ResultWaiter resultHolder = new ResultWaiter();
		// Starts the login page from the activity while it is still alive, and otherwise from the
		// application context.
		Context starter = activityRef != null ? activityRef.get() : null;
		AuthorizeActivity.start(starter != null ? starter : appContext, wapLoginUrl, deviceInfo,
				paraMap, resultHolder.getHandler());
		// Waits on the ResultWaiter for the message the login page posts to its handler, and takes
		// that message's obj as the result.
		JSONObject loginResult = (JSONObject) resultHolder.waitForMessage().obj;
		saveLoginResult(loginResult);
		// Removed after saving, so the token stays only in encrypted storage and is never returned
		// to the caller.
		loginResult.remove("userToken");
		return loginResult;
	}

	/**
	 * 登出
	 * 
	 * @param userId
	 *            要登出的用户的userId或openId
	 */
	public boolean eSurfingLoginOut(String userId) {

		// Cached user info lives under a different setting name and key than the token; it is
		// decrypted with userInfoKey and parsed as JSON.
		String userInfoString = MULUtils
				.decryptDESede(
						CacheHelper
								.getSystemString(
										appContext,
										MULUtils.decryptXXTea(
												"87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
												"cn.com.chinatelecom.account")),
						userInfoKey);
		try {
			JSONObject jsonObject = new JSONObject(userInfoString);
			// The id may match either userId or openId. A match writes an empty token, so the next
			// eSurfingLogin sends an empty userToken. A null id, a missing cache or bad JSON ends
			// in the catch and returns false.
			if (userId.equals(jsonObject.optString("userId"))
					|| userId.equals(jsonObject.optString("openId"))) {
				CacheHelper
						.saveOrUpdateSystemPutString(
								appContext,
								MULUtils.decryptXXTea(
										"6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
										"cn.com.chinatelecom.account"), "");
				return true;
			}
		} catch (Exception e) {
			Logger.w(LOG_TAG, "eSurfingLoginOut throw Exception:", e);
		}

		return false;

	}

	/**
	 * 查询用户积分等
	 * 
	 * @param accessToken
	 */
	public JSONObject queryUserCoin(String accessToken) {
		return requestPost(userCoinUrl, buildAccessTokenParams(accessToken));
	}

	/**
	 * 查询用户全量信息
	 * 
	 * @param accessToken
	 */
	public JSONObject queryUserFullInfo(String accessToken) {
		return requestPost(fullUserInfoUrl, buildAccessTokenParams(accessToken));
	}

	/**
	 * 查询用户信息
	 * 
	 * @param accessToken
	 */
	public JSONObject queryUserInfo(String accessToken) {
		return requestPost(userInfoUrl, buildAccessTokenParams(accessToken));
	}

	public JSONObject requestPost(String url, Map params) {
		return requestPost(url, null, params);
	}

	@SuppressWarnings("rawtypes")
	public JSONObject requestPost(String url, Map headers, Map params) {
		// Sends version "v1.1" with the app id, loaded through appContext, as clientId.
		return NetAccessRequest.requestThirdPost("v1.1", loadAppId(appContext),
				loadAppSecret(appContext), url, headers, params);
	}
}
