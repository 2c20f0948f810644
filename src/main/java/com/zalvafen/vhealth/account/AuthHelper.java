/*
 * Wraps the CtAuth account SDK so that a caller gets either an access token or an error message
 * through TokenCallback. Constructing an AuthHelper initializes the CtAuth singleton with a key
 * and secret from EncryptUtils. authorize opens the SDK's auth activity, and if that throws it
 * re-initializes the SDK and tries once more. A successful result is posted to the main thread
 * before the token is handed over. A failure is routed by its result code to a login flow,
 * ignored, or reported as an error.
 */
package com.zalvafen.vhealth.account;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.securitylib.EncryptUtils;

/** 天翼账号SDK */
public class AuthHelper {

	private String appKey;
	private String appSecret;

	public AuthHelper() {
		appKey = EncryptUtils.getEAcountKEY2(YjkApplication.getContext());
		appSecret = EncryptUtils.getEAcountSecret2(YjkApplication.getContext());
		// Sets up the shared CtAuth instance; authorize repeats this same init on its retry path.
		CtAuth.getInstance().init(YjkApplication.getContext(), appKey, appSecret);
	}

	/**
	 * 执行授权
	 * @param retryed 是否已经重试过一次
	 */
	public static void authorize(final Context context, final boolean retryed, final TokenCallback callback) {
		if (context == null || callback == null) {
			// With a null context or callback the user only sees a toast, and no callback method
			// runs.
			ToastUtils.showResource(R.string.eacount_wrong);
		} else {
			try {
				openAuthPage(context, callback);
			} catch (Exception e) {
				// The retryed flag allows one retry with a fresh SDK init. If the second attempt
				// also throws, it is printed and reported through callback.onError.
				if (!retryed) {
					String appKey = EncryptUtils.getEAcountKEY2(YjkApplication.getContext());
					String appSecret = EncryptUtils.getEAcountSecret2(YjkApplication.getContext());
					CtAuth.getInstance().init(YjkApplication.getContext(), appKey, appSecret);  // 重新设置AppKey和密钥
					// Passing true caps the recursion at one retry, so a second exception goes to
					// onError instead of looping.
					authorize(context, true, callback);
				} else {
					callback.onError(e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

	/** 打开天翼账号授权页 */
	private static void openAuthPage(final Context context, final TokenCallback callback) {
		CtAuth.getInstance().openAuthActivity(context, new AuthResultListener() {

			/** 授权失败 */
			@Override
			public void onFail(AuthResultModel model) {
				// Unlike onSuccess, failures are handled on whatever thread the SDK calls back on,
				// without a main-thread hop.
				handleResult(model);
			}

			/** 授权成功，获取到token */
			@Override
			public void onSuccess(AuthResultModel model) {
				YjkApplication.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						deliverToken(model);
					}
				});
			}

			private void deliverToken(AuthResultModel model) {
				callback.onToken(model.accessToken);
			}

			private void handleResult(AuthResultModel model) {
				// The four negative codes return without calling the callback, so the caller hears
				// nothing. For 7001, 7002 and 7010 a login screen is chosen and the SDK web view
				// is closed, also without calling the callback. Any other code, for example 1234,
				// ends in callback.onError(model.msg).
				switch (model.result) {
					// 这些结果码不做处理
					case -7002:
					case -7001:
					case -5001:
					case -5000:
						break;
					case 7001:
						LoginManager.checkActivityForLogin(context);
						CtAuth.getInstance().closeWebViewActivity();
						break;
					case 7002:
						LoginManager.checkActivityForRelogin(context);
						CtAuth.getInstance().closeWebViewActivity();
						break;
					case 7010:
						LoginManager.openYjkLogin(context);
						CtAuth.getInstance().closeWebViewActivity();
						break;
					default:
						callback.onError(model.msg);
						break;
				}
			}

			/** 自定义处理 */
			@Override
			public void onCustomDeal(int errorCode, String msg) {
				// Only logs; neither onToken nor onError is called for this path.
				LogUtils.info("onCustomDeal");
			}
		});
	}

	/** 天翼帐号授权回调接口 */
	public interface TokenCallback {

		/**
		 * 授权成功时调用，获取到授权token
		 * @param authToken 授权token
		 */
		void onToken(String authToken);

		/**
		 * 授权失败
		 * @param msg 错误描述
		 */
		void onError(String msg);
	}
}
