/*
 * Builds parameter maps for the account API and sends them through NetAccess. The Ct path adds a
 * timestamp, packs the caller's map into an encoded paras string and signs it with the app secret.
 * The third-party path adds a timestamp, client id, local IP and version straight into the
 * caller's map. The timeout getter and setter delegate to NetAccess's shared static timeout.
 */
package cn.com.chinatelecom.account.lib.net;

import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetAccessRequest {

	/**
	 * Changes the caller's map and keeps any existing timeStamp, so a caller can fix the value; a
	 * null map is left alone.
	 */
	private static void addTimeStamp(Map params) {
		if (params != null && null == params.get("timeStamp")) {
			params.put("timeStamp", System.currentTimeMillis());
		}
	}

	/**
	 * Returns a new six-entry map. The caller's map, with its timestamp, travels only inside
	 * paras, and that same paras string is fed into the sign.
	 */
	@SuppressWarnings("rawtypes")
	public static HashMap getCtParams(String clientType, String format,
			String version, String app_id, String app_secret, Map params) {
		addTimeStamp(params);
		String paramString = MULUtils.getParas(params, app_secret);
		String sign = MULUtils.getSign(app_id, clientType, format, version,
				paramString, app_secret);

		HashMap hashMap = new HashMap();
		hashMap.put("appId", app_id);
		hashMap.put("clientType", clientType);
		hashMap.put("format", format);
		hashMap.put("version", version);
		hashMap.put("paras", paramString);
		hashMap.put("sign", sign);
		return hashMap;
	}

	public static int getRequestTimeOut() {
		return NetAccess.getREQUEST_TIMEOUT();
	}

	/**
	 * Writes into and returns the caller's own map, overwriting any clientId, clientIp or version
	 * it already held.
	 */
	public static Map getThirdParams(String version, String clientId,
			String apiVersion, Map params) {
		addTimeStamp(params);
		params.put("clientId", clientId);
		params.put("clientIp", DeviceInfoUtil.getLocalIpAddr());
		params.put("version", version);
		return params;
	}

	/**
	 * The signed parameters go into the query string; the headers are sent unchanged.
	 */
	public static JSONObject requestGet(String clientType, String format,
			String version, String app_id, String app_secret, String url,
			Map headers, Map params) {
		String finalUrl = url + "?"
				+ NetAccess.getStringParams(getCtParams(clientType, format,
						version, app_id, app_secret, params), "&");
		return NetAccess.httpURLConnectionGet(finalUrl, headers);
	}

	public static JSONObject requestPost(String clientType, String format,
			String version, String app_id, String app_secret, String url,
			Map headers, Map params) {
		// The signed map is sent as a key=value&... form body.
		return NetAccess.httpURLConnectionPost(url, headers, getCtParams(
				clientType, format, version, app_id, app_secret, params));
	}

	public static JSONObject requestThirdGet(String version, String clientId,
			String apiVersion, String url, Map headers, Map params) {
		String finalUrl = url
				+ "?"
				+ NetAccess.getStringParams(
						getThirdParams(version, clientId, apiVersion, params),
						"&");
		return NetAccess.httpURLConnectionGet(finalUrl, headers);
	}

	public static JSONObject requestThirdPost(String version, String clientId,
			String apiVersion, String url, Map headers, Map params) {
		return NetAccess.httpURLConnectionPost(url, headers, getThirdParams(
				version, clientId, apiVersion, params));
	}

	public static void setRequestTimeOut(int timeOutMs) {
		NetAccess.setREQUEST_TIMEOUT(timeOutMs);
	}

}
