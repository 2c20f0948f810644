/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and always returns a
 * JSONObject: the parsed body on HTTP 200, or otherwise a code-and-message object built by
 * StateCodeDescription. Every public get and post wrapper funnels into doHttpRequest, which
 * applies the one static timeout to both connect and read, so setREQUEST_TIMEOUT changes every
 * later request in the process. Helpers turn maps into query, form or user-agent strings, and
 * parseUrlParams turns a URL query back into a JSONObject.
 */
package cn.com.chinatelecom.account.lib.net;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetAccess {

	public static enum RequestMethod {
		GET, POST
	};
	
	private final static String LOG_TAG = NetAccess.class.getSimpleName();
	
	/**
	 * Shared by all requests, in milliseconds; setREQUEST_TIMEOUT never lets it drop below 5000.
	 */
	private static int requestTimeout = 10000;

	/**
	 * Reads the whole stream as UTF-8 and appends a newline after each line, so a body "a" comes
	 * back as "a\n". On a read error the partial text is discarded and an empty string is
	 * returned, which then fails JSON parsing in doHttpRequest. The stream is closed in every
	 * case.
	 */
	private static String convertStreamToString(InputStream is) {
		StringBuilder result = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"), 8 * 1024);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				result.append(line).append("\n");
			}
		} catch (IOException e) {
			Logger.e(LOG_TAG, "convertStreamToString", e);
			result.delete(0, result.length());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				Logger.e(LOG_TAG, "convertStreamToString", e);
			}
		}
		return result.toString();

	}

	/**
	 * Never returns null. Any exception is logged and replaced below by setResultCodeAndMsg with
	 * -7999; examples are a bad URL, a network failure, a header value that is not a String, or a
	 * body that is not a JSON object. A non-200 status such as 404 is passed to the same helper
	 * instead.
	 */
	@SuppressWarnings("rawtypes")
	private static JSONObject doHttpRequest(String url, Map headers,
			String stringParams, RequestMethod method) {
		JSONObject resultJSONObject = null;
		HttpURLConnection conn = null;
		try {
			URL realURL = new URL(url);
			conn = (HttpURLConnection) realURL.openConnection();
			conn.setDoInput(true);
			// Output is enabled only for POST, so a GET never opens a request body.
			conn.setDoOutput(RequestMethod.POST == method);
			conn.setUseCaches(false);
			conn.setConnectTimeout(requestTimeout);
			conn.setReadTimeout(requestTimeout);
			conn.setRequestProperty("Charset", "UTF-8");
			if (headers != null && !headers.isEmpty()) {
				Iterator iters = headers.keySet().iterator();
				while (iters.hasNext()) {
					String key = (String) iters.next();
					conn.addRequestProperty(key, (String) headers.get(key));
				}
			}
			if (RequestMethod.POST == method) {
				conn.setRequestMethod("POST");
				// The body is written before any response is read. With no parameters, the
				// connection is opened explicitly instead.
				if (!TextUtils.isEmpty(stringParams)) {
					DataOutputStream out = new DataOutputStream(
							new BufferedOutputStream(conn.getOutputStream()));
					out.write(stringParams.getBytes("UTF-8"));
					out.flush();
					out.close();
				} else {
					conn.connect();
				}
			} else if (RequestMethod.GET == method) {
				conn.setRequestMethod("GET");
				conn.connect();
			}

			// 通过ResponseCode获取返回码，通过InputStream获取返回内容
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				resultJSONObject = new JSONObject(
						convertStreamToString(conn.getInputStream()));
			} else {
				resultJSONObject = StateCodeDescription.setResultCodeAndMsg(new JSONObject(),
						conn.getResponseCode());
			}

		} catch (Exception e) {
			Logger.e(LOG_TAG, "httpURLConnection", e);
		} finally {
			// 程序结束时，要调用disconnect()
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Only reached when an exception left the result unset.
		if (resultJSONObject == null) {
			resultJSONObject = StateCodeDescription.setResultCodeAndMsg(new JSONObject(),
					-7999);
		}

		return resultJSONObject;

	}

	public static int getREQUEST_TIMEOUT() {
		return requestTimeout;
	}

	/**
	 * Always appends '?', so an empty or null map turns "u" into "u?".
	 */
	@SuppressWarnings({ "rawtypes"})
	public static String getRequestGetUrl(String url, Map param) {
		StringBuilder sb = new StringBuilder(String.valueOf(url));
		sb.append("?").append(getStringParams(param));
		return sb.toString();
	}

	@SuppressWarnings({ "rawtypes"})
	public static String getStringParams(Map params) {
		return getStringParams(params, "&");
	}	

	/**
	 * Joins entries as key=value in the map's iteration order, then deletes the last character to
	 * drop the trailing separator: {a=1, b=2} with "&" gives "a=1&b=2". Values are not
	 * URL-encoded. A null or empty map yields an empty string, and an empty separator falls back
	 * to "&".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String getStringParams(Map params, String split) {
		StringBuffer sb = new StringBuffer();
		if (params != null && !params.isEmpty()) {
			if (TextUtils.isEmpty(split)) {
				split = "&";
			}
			Set keys = params.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				Object key = i.next();
				sb.append(key).append("=").append(params.get(key))
						.append(split);
			}
			sb = sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@SuppressWarnings({ "rawtypes" })
	public static String getUserAgentStringParams(Map params) {
		return getUserAgentStringParams(params, "/");
	}

	/**
	 * Puts a space before every entry and joins each key to its value with the separator, so
	 * {os=android} becomes " os/android". Nothing trails, so nothing is trimmed.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String getUserAgentStringParams(Map params, String split) {
		StringBuffer userAgent = new StringBuffer();
		if (params != null && !params.isEmpty()) {
			if (TextUtils.isEmpty(split)) {
				split = "/";
			}
			Set keys = params.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				Object key = i.next();
				userAgent.append(" ").append(key).append(split)
						.append(params.get(key));
			}

		}

		return userAgent.toString();
	}

	@SuppressWarnings("rawtypes")
	public static JSONObject httpURLConnectionGet(String url) {
		return doHttpRequest(url, null, null, RequestMethod.GET);
	}

	@SuppressWarnings({ "rawtypes"})
	public static JSONObject httpURLConnectionGet(String url, Map headers) {
		return doHttpRequest(url, headers, null, RequestMethod.GET);
	}

	@SuppressWarnings({ "rawtypes" })
	public static JSONObject httpURLConnectionPost(String url, Map params) {
		return doHttpRequest(url, null, getStringParams(params, "&"),
				RequestMethod.POST);
	}

	@SuppressWarnings({ "rawtypes"})
	public static JSONObject httpURLConnectionPost(String url, Map headers,
			String postParams) {
		return doHttpRequest(url, headers, postParams, RequestMethod.POST);
	}

	@SuppressWarnings({ "rawtypes"})
	public static JSONObject httpURLConnectionPost(String url, Map headers,
			Map params) {
		return doHttpRequest(url, headers, getStringParams(params, "&"),
				RequestMethod.POST);
	}

	/**
	 * Returns null for empty input or when parsing throws. Input starting with "http" is cut down
	 * to its encoded query; anything else is used as the query itself. A pair with no '=' splits
	 * into one part and is skipped. For "k=a=b" only the first '=' separates, so k maps to "a=b".
	 * A URL without a query leaves params null, and the split below throws into the catch.
	 */
	public static JSONObject parseUrlParams(String url) {
		if (!TextUtils.isEmpty(url)) {
			JSONObject paramJSON = new JSONObject();
			String params = url;
			if (params.startsWith("http")) {

				try {
					params = Uri.parse(params).getEncodedQuery();
				} catch (Exception e) {
					Logger.w(LOG_TAG,
							"parseUrlParams Uri.parse(uriString).getEncodedQuery() throw Exception",
							e);
				}

			}

			try {
				for (String param : params.split("&")) {
					String[] keyValue = param.split("=");
					if (2 == keyValue.length) {
						paramJSON.put(keyValue[0], keyValue[1]);
					}
					if (2 < keyValue.length) {
						paramJSON.put(keyValue[0], param.substring(keyValue[0]
								.length() + 1));
					}
				}
				return paramJSON;
			} catch (Exception e) {
				Logger.w(LOG_TAG, "parseUrlParams parse to json throw Exception", e);
			}
		}
		return null;
	}

	/**
	 * Clamps to a 5000 ms floor: 3000 becomes 5000, while 8000 stays 8000.
	 */
	public static void setREQUEST_TIMEOUT(int timeout) {
		if (timeout > 5000) {
			NetAccess.requestTimeout = timeout;
		} else {
			NetAccess.requestTimeout = 5000;
		}
	}

}
