/*
 * Uploads the stored WiFi and mobile traffic counters to a statistics server at most once per 24
 * hours unless the caller marks the app as exiting. doInBackground checks the time gate, reuses a
 * saved token or first fetches and saves one, then calls updata. updata posts the counters with a
 * timestamp and signature and, on status 1, zeroes them and records the send time. The result
 * string re, 0 or 1, is passed to the callback in onPostExecute.
 */
package com.zalvafen.vhealth.http.tasks;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.http.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadFlowTask extends AsyncTask {

	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private HttpUtil.CallBack callback;
	private PrefsStore spUtil;
	/**
	 * Stays 0 unless an upload gets status 1; it is the value handed to the callback.
	 */
	private String re = "0";
    /**
     * When true, the 24-hour gate in doInBackground is skipped.
     */
    private boolean isExit=false;

    public UploadFlowTask(Context context, boolean isShow, HttpUtil.CallBack callback, boolean isExit){
        this(context,isShow,callback);
        this.isExit=isExit;
    }
	public UploadFlowTask(Context context, boolean isShow, HttpUtil.CallBack callback) {
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		spUtil = PrefsStore.getInstance();

	}

	private void updata(PackageManager pm, TelephonyManager tm) {

		long cur_2g3g = spUtil.getLong("tv_cur_2g3g", 0);
		long cur_wifi = spUtil.getLong("tv_cur_wifi", 0);
		// Nothing is sent when both counters are zero or absent, which leaves re at 0.
		if (cur_wifi > 0 || cur_2g3g > 0) {

			String url = "http://203.0.113.18:8090/ois_server/statistics/flow/report";
			final Map<String, String> params = new HashMap<String, String>();
			params.put("imei", MethodUtil.getIMEI(context));
			params.put("clientType", "0");
			params.put("imsi", MethodUtil.getIMSI(context));
			params.put("phoneType", MethodUtil.getPhoneModel());
			params.put("wifiFlow", cur_wifi + "");
			params.put("gprsFlow", cur_2g3g + "");
			params.put("appVersion", MethodUtil.getVersionCode(context) + "");
			// The timestamp is taken once so the sent value and the signed token_timestamp string
			// match.
			final String timesTamp = System.currentTimeMillis() + "";
			params.put("timestamp", timesTamp);
			String token = spUtil.getString("ois_server_token", "");
			params.put("signature", HttpUtils.getSign("", token + "_" + timesTamp));
			params.put("app_type", "0");

			JSONObject json = NetTool.getJsonObj(url, params);
			if (null != json) {
				if (json.optInt("status") == 1) {
					re = "1";
					// Counters are cleared only after status 1; on any other reply they are kept
					// for the next attempt.
					spUtil.putLong("tv_cur_wifi", 0);
					spUtil.putLong("tv_cur_2g3g", 0);
					spUtil.putLong("last_send_flow_time", System.currentTimeMillis());
					LogUtils.d("send flow successfully! reset!");
				}
			}
		} else {

			LogUtils.d("no flow to upload!");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {

        // Runs when isExit is set or when at least 86,400,000 ms have passed since the last
        // successful send; a send 23 hours ago is skipped, and with no stored time the default 0
        // always lets it through. The product fits in an int.
        if(isExit||!(System.currentTimeMillis() - spUtil.getLong("last_send_flow_time", 0)<24*60*60*1000)){
		LogUtils.d("begin upload flow...");
		PackageManager pm = context.getPackageManager();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String token = spUtil.getString("ois_server_token", "");
		LogUtils.i("token:" + (token.length() > 0 ? "***" : ""));
		if (token.length() > 0) {
			updata(pm, tm);
		} else {
			String url = "http://203.0.113.18:8090/ois_server/security/token";
			Map<String, String> param = new HashMap<String, String>();
			param.put("imei", MethodUtil.getIMEI(context));
			param.put("imsi", MethodUtil.getIMSI(context));
			param.put("clientType", "0");
			param.put("phoneType", MethodUtil.getPhoneModel());
			JSONObject json = NetTool.getJsonObj(url, param);
			if (json != null) {
				if (json.optInt("status") == 1) {
					// The new token is saved before the upload, so later runs go straight to
					// updata.
					final String tempToken = json.optString("data");
					spUtil.putString("ois_server_token", tempToken);
					updata(pm, tm);
				} else
					LogUtils.i("get token failed!");
			}
		}
        }else {
            LogUtils.i("once within 24 hours...");
        }
		return re;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (null != progressDlg)
			progressDlg.dismiss();

		try {
			if (callback != null) {
				callback.returnObj(result);
			}
			if ("1".equals(result)) {
				LogUtils.i("上传流量成功!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}

}
