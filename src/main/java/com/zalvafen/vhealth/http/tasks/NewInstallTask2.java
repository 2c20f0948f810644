/*
 * Background task that reports a fresh install or an upgrade to a statistics server.
 * doInBackground reads two pending version values from PrefsStore and stops when either is empty.
 * Otherwise it makes sure a server token is stored, requesting one first when none is saved, and
 * then calls updata. updata posts device and version details signed with the token and a
 * timestamp. Only a reply with status 1 clears the pending values, so a failed report is sent
 * again on a later run.
 */
package com.zalvafen.vhealth.http.tasks;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.http.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewInstallTask2 extends AsyncTask<Object, Object, Object> {

	private Context context;
	private PrefsStore spUtil;

	/**
	 * Holds last version, newest version, the install flag and the channel, filled in
	 * doInBackground. updata reads indexes 0 to 2.
	 */
	private String[] params2 = new String[4];

	public NewInstallTask2(Context context) {
		super();
		this.context = context;
		spUtil = PrefsStore.getInstance(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		String lastVersion=spUtil.getString("send_lastversion", "");
		String newestVersion = spUtil.getString("send_newest_version", "");
		if (lastVersion.length() == 0 || newestVersion.length() == 0) {
			LogUtils.debug( "无版本变动上传数据...");
			return null;
		} else {
			LogUtils.debug("有版本变动上传数据...");

			params2[0] = lastVersion;
			params2[1] = newestVersion;

			// 1:全新安装 0:升级安装
			params2[2] = "0".equals(lastVersion) ? "1" : "0";
			params2[3] = AppInfoUtils.getChannel(context);

			if (params2 != null) {
				PackageManager pManager = context.getPackageManager();
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				String token = spUtil.getString("ois_server_token", "");
				// With no stored token, a token request comes first. If that request fails or its
				// status isn't 1, no report is sent and the versions stay pending.
				if("".equals(token)){
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("imei", MethodUtil.getIMEI(context));
					mParams.put("clientType", "0");
					mParams.put("phoneType", DeviceInfo.getDeviceModel());


					String phoneNum=UserManager.getInstance().getPhoneNumber();
					if(StringUtils.isEmpty(phoneNum)){
						// When the session has no number, one derived from the IMSI is used
						// instead.
						phoneNum = MethodUtil.getNumberByIMSI(MethodUtil.getIMSI(context));
					}


					// This block adds phoneNumber and imsi only for a valid number, though
					// getInputStream adds imsi by itself when it is missing.
					if(Validators.isValidPhone(phoneNum)){
						mParams.put("phoneNumber", phoneNum);
						mParams.put("imsi", MethodUtil.getIMSI(context));
					}
					JSONObject jsonObj = NetTool.getJsonObj("http://203.0.113.10:8090/ois_server/security/token", mParams);
					if (jsonObj != null) {
						int status=jsonObj.optInt("status");
						if (status==1) {
							// The data field is the token that updata later signs with.
							String data=jsonObj.optString("data");
							spUtil.putString("ois_server_token", data);
							updata(pManager, telephonyManager,params2[2]);
						} else {
							LogUtils.debug("get token failed!");
						}
					}

				}else{
					updata(pManager, telephonyManager,params2[2]);
				}

			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
	}

	protected void updata(PackageManager pManager,
			TelephonyManager telephonyManager, String newInstall) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", MethodUtil.getIMEI(context));
		params.put("app_type", "0");
		params.put("clientType", "0");
		params.put("phoneType", DeviceInfo.getDeviceModel());
		params.put("isNewInstall", newInstall);
		params.put("newVersion", params2[1]);
		params.put("imsi", MethodUtil.getIMSI(context));
		params.put("downChannel", AppInfoUtils.getChannel(context));

		// oldVersion is sent only for upgrades.
		if ("0".equals(newInstall)) {// 升级用户
			params.put("oldVersion", params2[0]);
		}
		String timestamp = System.currentTimeMillis() + "";
		params.put("timestamp", timestamp);
		params.put("activeTime", timestamp);
		String token = spUtil.getString("ois_server_token", "");
		// The same millisecond timestamp is sent as timestamp and activeTime and signed as
		// token_timestamp. Example: token "abc" at time 123 signs "abc_123".
		params.put("signature", HttpUtils.getSign("", token+"_"+timestamp));
		JSONObject jsonObj = NetTool.getJsonObj("http://203.0.113.10:8090/ois_server/statistics/install/report", params);
		if (jsonObj != null) {
			int status=jsonObj.optInt("status");
			if (status==1) {
				if ("0".equals(newInstall)) {
					LogUtils.debug( "升级统计成功!");
				}else {
					LogUtils.debug("新安装统计成功!");
					
				}
				// Clearing both values makes later runs return early until new versions are
				// recorded.
				spUtil.putString("send_lastversion", "");
				spUtil.putString("send_newest_version", "");
			} else {
				LogUtils.debug("新安装或者升级统计失败!");
			}
		}
	}
}
