/*
 * Logs the user in on a background thread, using either the credentials passed in or, when from is
 * 2, the number and password saved in preferences. For from 0 it sends nothing unless auto-login
 * is enabled and MethodUtil.isNeedLogin reports that a login is due. A resultCode of "0000" saves
 * the credentials and user info, sets auto-login, and stamps Constant.LASTLOGIN_TIME. Every path
 * without a successful login sets that value to 1000. onPostExecute gives the response, or null,
 * to the callback, then either starts a BeHaviousTask or shows an error toast, and for from 1 may
 * start a carrier check.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends AsyncTask {

	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private HttpUtil.CallBack callback;
	private String tipsContent;
	private PrefsStore spUtil;
	private String phoneNumber;
	private String pwd;
	private boolean noAccountInfo = true;
	/**
	 * 1 triggers the carrier check after login; 2 loads saved credentials before the request.
	 */
	private int from = -1;// 0自启动登录
	private boolean isLoginSuccess;

	private final String UPDATEUSERPHONE = "UPDATEUSERPHONE";

	public LoginTask(Context context, boolean isShow,
			HttpUtil.CallBack callback, int from) {
		this.context = context;
		this.isShow = isShow;
		this.callback = callback;
		this.from = from;
		spUtil = MethodUtil.getSpUtil(context);
	}

	public LoginTask(Context context, boolean isShow,
			HttpUtil.CallBack callback, int from, String phoneNumber,
			String pwd) {
		this(context, isShow, callback, from);
		this.phoneNumber = phoneNumber;
		this.pwd = pwd;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (from == 2) {
			phoneNumber = spUtil.getString("number", "");
			pwd = spUtil.getString("pwd", "");
		}

		// An empty number or password skips the request, returns null, and sets LASTLOGIN_TIME to
		// 1000.
		noAccountInfo = phoneNumber.length() == 0 || pwd.length() == 0;

		JSONObject jo = null;
		if (!noAccountInfo) {
			boolean isAutoLogin;
			isAutoLogin = spUtil.getBoolean("isAutoLogin", false);

			if (from == 0) {
				if (!isAutoLogin) {
					Constant.LASTLOGIN_TIME = 1000;

					LogUtils.i("未勾选自动登录!");
					return null;
				}
				if (!MethodUtil.isNeedLogin() && from == 0) {
					LogUtils.i("上次登陆仍有效");

					// For numbers starting with "qq", "wx" or "189_", an empty phoneNumberExt sets
					// is_updatephone so a binding prompt can be shown.
					if (phoneNumber.startsWith("qq") || phoneNumber.startsWith("wx") || phoneNumber.startsWith("189_")) {
						if (MethodUtil.getUserInfo(spUtil).getPhoneNumberExt() == null || MethodUtil.getUserInfo(spUtil).getPhoneNumberExt().length() == 0) {// 没绑定手机弹窗
							spUtil.putBoolean("is_updatephone", true);
							LogUtils.i("===========================================弹窗");
						}
					}
					// Skipping because the last login is still valid returns null, the same as a
					// failed login, so isLoginSuccess stays false.
					return null;
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", phoneNumber);
			map.put("password", MethodUtil.getMD5(pwd));
			// pkStr joins the current milliseconds and the plain password, for example 12345 and
			// "abc" give "12345abc". It is encrypted into sign, while the password field carries
			// the MD5 of pwd.
			String pkStr = System.currentTimeMillis() + pwd;
			map.put("channel", "1");
			// 加密传输
			String sign2 = MethodUtil.encryptByPk(pkStr, context);
			map.put("sign", sign2);
			map.put("imei", MethodUtil.getIMEI(context));

			String URL_LOGIN = "https://api.health.example:8020/health//user/login2.do";
			jo = NetTool.getJsonObj(URL_LOGIN, map);

			if (jo != null) {

				// opt returns the raw value, so a match needs resultCode to be the string "0000",
				// not a number.
				if ("0000".equals(jo.opt("resultCode"))) {
					// 登陆成功即保存账户和密码
					spUtil.putString("number", phoneNumber);
					spUtil.putString("pwd", pwd);
					spUtil.putBoolean("isAutoLogin", true);
					JSONObject json = jo.optJSONObject("response");
					if (json != null) {
						spUtil.putString("userName",
								json.optString("userName"));
						spUtil.putString("userInfo", json.toString());
						if (phoneNumber.startsWith("qq") || phoneNumber.startsWith("wx") || phoneNumber.startsWith("189_")) {
							if (MethodUtil.getUserInfo(spUtil).getPhoneNumberExt() == null || MethodUtil.getUserInfo(spUtil).getPhoneNumberExt().length() == 0) {// 没绑定手机弹窗
								spUtil.putBoolean("is_updatephone",
										true);
								LogUtils.i("=============================================弹窗");
							}
						}
					}
					Constant.LASTLOGIN_TIME = System
							.currentTimeMillis();
					if (from == 0) {
						LogUtils.i("自启动登陆成功");
					} else {
						LogUtils.i("登陆成功 %s ", from);
					}
					isLoginSuccess = true;
				} else {
					Constant.LASTLOGIN_TIME = 1000;

					LogUtils.i("自动登陆失败");
				}
			} else {
				Constant.LASTLOGIN_TIME = 1000;

			}

		} else {
			Constant.LASTLOGIN_TIME = 1000;
			LogUtils.i("登陆失败,账户或密码为空!");
		}
		// jo is null when the request was skipped or failed; otherwise it is the server's reply,
		// whatever its resultCode.
		return jo;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		try {
			if (callback != null) {
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isLoginSuccess) {
			// Runs only after a successful login; the other branch handles both skipped and failed
			// logins.
			new BeHaviousTask(context, null, false, "2").execute();

		} else {
			if (isShow) {
				if (result != null) {

					// A non-null result is the server's JSON, so its "msg" is shown. A null result
					// means no reply, which covers both skips and network failures.
					MethodUtil.toast(context,
							((JSONObject) result).optString("msg"));

				} else {

					MethodUtil.toast(context, "网络异常");

				}

			}
		}
		if (from == 1) {// 判断号码是否为电信号
			// The check runs only when no carrier result is cached for this number and the number
			// is non-empty, so each number is queried until an answer is stored.
			if (MethodUtil.getIsNumberCdma(spUtil, phoneNumber).length() == 0 && !MethodUtil.isStringEmpty(phoneNumber))
				isCDMA(phoneNumber);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			if (tipsContent != null) {
				progressDlg.setMessage(tipsContent);
			} else {
				progressDlg.setMessage("正在请求数据，请稍等...");
			}
			// Unlike the other tasks, the dialog cannot be dismissed with back while the login
			// runs.
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}

	/**
	 * Asks the server whether number is on a CDMA carrier. Only a "0000" reply stores is_cdma and
	 * caches "1" or "0" for the number, and that cache stops later from = 1 logins from asking
	 * again. Other replies leave nothing cached.
	 */
	private void isCDMA(final String number) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", number);

		String url = "https://api.health.example:8020/health//other/isCDMAUser.do";
		new HttpUtil(context, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object result) {
				if (result != null) {
					JSONObject json = (JSONObject) result;
					if ("0000".equals(json.optString("resultCode"))) {
						// A missing or non-boolean response reads as false and is cached as "0".
						boolean response = json.optBoolean("response");// true:是电信号
						boolean isDx = false;
						if (response) {
							isDx = true;
							spUtil.putBoolean("is_cdma", true);
							LogUtils.i("是电信号");
						} else {
							isDx = false;
							spUtil.putBoolean("is_cdma", false);
							LogUtils.i("不是电信号");
						}
						MethodUtil.SaveNumberCdma(spUtil, number, isDx ? "1" : "0");

					}

				}

			}

		}).execute();

	}

}
