/*
 * Static HTTP helpers that send requests through ServerConfig.route and return the reply as a
 * string, stream, bitmap or JSONObject. getJsonObj adds verCode and calls getText, which calls
 * getInputStream to POST the params as a form (after filling in device fields) and then getContent
 * to turn the body into a string; getBitmap decodes the same stream. getRequestOld and getRequest0
 * send a GET with fixed headers and can decompress the body. getJsonObj2 posts the params
 * unchanged and tries up to two times. The JSON, text, bitmap and doGetRequest helpers catch
 * failures and return null or a fixed message instead of throwing.
 */
package com.zalvafen.vhealth.http.tasks;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ziputil.ZipUtil;
import com.zalvafen.vhealth.util3.AppInfoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool {

	private static final boolean needCer = true;

	/**
	 * Any failure, including one from decompression, is rethrown wrapped in a plain Exception, and
	 * the finally block aborts the GET on both paths.
	 */
	protected static String getRequestOld(String path, boolean compress) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient(
				new BasicHttpParams());// 发送请求端
		long startTime = System.currentTimeMillis();
		if (compress) {
			// Appended with '&', so the path must already carry a query string.
			path += "&compress=true";
		}
		HttpGet httpGet = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(path));// 发送请求方式
		LogUtils.debug("nettool url:" + path);

		String content = "";
		try {
			httpGet.setHeader("User-Agent", "Mozilla/4.5");
			httpGet.setHeader("Seeid", "seeid");

			HttpResponse response = httpClient.execute(httpGet);// 执行Get方法
			HttpEntity httpEntity = response.getEntity();
			content = retrieveInputStream(httpEntity);
			LogUtils.debug("请求用时:" + (System.currentTimeMillis() - startTime) + path);
			if (compress) {
				// Decompression works on the already decoded UTF-8 string, not on the raw bytes.
				content = ZipUtil.decompress(content);
				LogUtils.debug("解压完成");
				LogUtils.debug("解压用时:" + (System.currentTimeMillis() - startTime));
			}

		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			httpGet.abort();
		}
		LogUtils.debug(content);
		return content;
	}
	
	/**
	 * Same GET flow as getRequestOld; only the timing log differs, leaving out the path.
	 */
	protected static String getRequest0(String path, boolean compress) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient(
				new BasicHttpParams());// 发送请求端
		long startTime = System.currentTimeMillis();
		if (compress) {
			path += "&compress=true";
		}
		HttpGet httpGet = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(path));// 发送请求方式
		LogUtils.debug("nettool url:" + path);

		String content = "";
		try {
			httpGet.setHeader("User-Agent", "Mozilla/4.5");
			httpGet.setHeader("Seeid", "seeid");

			HttpResponse response = httpClient.execute(httpGet);// 执行Get方法
			HttpEntity httpEntity = response.getEntity();
			content = retrieveInputStream(httpEntity);
			LogUtils.debug("请求用时:" + (System.currentTimeMillis() - startTime));
			if (compress) {
				content = ZipUtil.decompress(content);
				LogUtils.debug("解压完成");
				LogUtils.debug("解压用时:" + (System.currentTimeMillis() - startTime));
			}

		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			httpGet.abort();
		}
		LogUtils.debug(content);
		return content;
	}

	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// getContentLength is -1 when the server declares no length, and a 10000-char buffer is
		// then used. Otherwise the buffer is sized to the byte count, which for UTF-8 is never
		// less than the char count. Reading stops when read returns -1 or 0.
		int length = (int) httpEntity.getContentLength();
		// the number of bytes of the content may be low or negative based on
		// the content
		if (length < 0){
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0)
				stringBuffer.append(buffer, 0, count);
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
			// Only IOException escapes, as an unchecked IllegalStateException; encoding and state
			// errors return whatever text was appended so far.
			throw new IllegalStateException(e);
		}
		return stringBuffer.toString();
	}

	/**
	 * getInputStream uses this for https paths. When HttpClientHelper throws, a default client
	 * with no timeouts set here is used instead.
	 */
	public static HttpClient getNewHttpClient() {
		HttpClient httpClient;
		try {
			httpClient = HttpClientHelper.getHttpClient(YjkApplication.getAppContext());
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/***
	 * 获取网络上图片Bitmap
	 * @param url
	 * @param params
	 * @return
	 */
	public static Bitmap getBitmap(String url, Map<String, String> params) {
		// Returns null on any network failure or when BitmapFactory can't decode the data. The
		// stream is closed in finally either way.
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = getInputStream(url, params);
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				LogUtils.debug("网络异常,getInputStream为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
		}
		return bitmap;
	}

	/**
	 * InputStream转化成String
	 *
	 * @param stream
	 * @return
	 */
	public static String getContent(InputStream stream) throws IOException {
		// The source stream is closed too, so callers must not reuse it. toString decodes the
		// bytes with the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int l = 0;
		while ((l = stream.read(bytes)) > 0) {
			baos.write(bytes, 0, l);
		}
		baos.close();
		stream.close();
		return baos.toString();
	}

	/**
	 * 获取公用头的InputStream对象
	 *
	 * @param path
	 * @param params
	 * @return
	 */
	public static InputStream getInputStream(String path, Map<String, String> params) throws IOException {

		InputStream in = null;
		HttpClient client = null;
		Context context = YjkApplication.getAppContext();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		StringBuilder sb = new StringBuilder(path);
		// Changes the caller's map. It inserts imsi, imei and channel "1" when they are missing,
		// and adds the session phone number only when it passes Validators.isValidPhone. A null
		// map gets no fields and sends an empty form.
		if (params != null) {
			if (!params.containsKey("imsi")) {
				params.put("imsi", MethodUtil.getIMSI(context));
			}
			if (!params.containsKey("imei")) {
				params.put("imei", MethodUtil.getIMEI(context));
			}
			if(!params.containsKey("channel")){
				params.put("channel", "1");
			}

			if (!params.containsKey("phoneNumber")) {
				String phoneNumber=UserManager.getInstance().getPhoneNumber();
				if (Validators.isValidPhone(phoneNumber)) {
					params.put("phoneNumber",phoneNumber);
				}
			}
		}
		if (params != null) {
			// sb is used only for the debug log, because the params travel in the form body, not
			// the URL. Example: {imei=1} logs "path?imei=1&".
			sb.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				nvps.add(new BasicNameValuePair(key, value));
				sb.append(key).append("=").append(value).append("&");
			}

		}
		LogUtils.debug(sb);

		BasicHttpParams httpParams = new BasicHttpParams();
		// Only plain http gets the 15 s connect and read timeouts here; https relies on whatever
		// the helper client sets.
		if (path.startsWith("https")) {
			client = getNewHttpClient();
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			client = new DefaultHttpClient(httpParams);

		}

		HttpParams temp = client.getParams();
		String proxy = "http.route.default-proxy";
		String send = "http.route.default-proxy";
		// proxy and send name the same default-proxy key. Removing it and then setting NO_HOST
		// makes the request skip any default proxy.
		if (temp.getParameter(proxy) != null) {
			temp.removeParameter(proxy);
		}
		temp.setParameter(send, ConnRouteParams.NO_HOST);

		UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nvps, "utf-8");

		HttpPost httpPost = new HttpPost(com.zalvafen.vhealth.http.ServerConfig.route(path));
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.setEntity(urlEntity);

		// Returns the open response body, which the caller must read and close. The status code is
		// not checked, so an error page comes back as content.
		HttpResponse response = client.execute(httpPost);
		HttpEntity entity = response.getEntity();
		in = entity.getContent();

		return in;
	}

	/**
	 * Unlike getJsonObj, this adds no device fields or verCode and always builds a plain client
	 * with 15 s timeouts.
	 */
	public static JSONObject getJsonObj2(String url, Map<String, String> params) {

		BufferedReader in = null;
		StringBuffer stringBuffer = null;
		JSONObject mJsonObject = null;
		boolean isok = false;
		// At most two attempts. The loop stops after the first attempt that reads the whole body
		// without an exception.
		for (int i = 0; isok == false && i < 2; i++) {
			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(com.zalvafen.vhealth.http.ServerConfig.route(url));

				String proxy = "http.route.default-proxy";
				String send = "http.route.default-proxy";
				if (httpParams.getParameter(proxy) != null) {
					httpParams.removeParameter(proxy);
				}
				httpParams.setParameter(send, ConnRouteParams.NO_HOST);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						nvps.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						nvps, "utf-8");
				httpPost.setEntity(urlEntity);

				HttpResponse execute = client.execute(httpPost);
				HttpEntity entity = execute.getEntity();
				in = new BufferedReader(new InputStreamReader(
						entity.getContent(), "UTF-8"));
				// readLine drops line breaks, so a multi-line body is joined into one line.
				stringBuffer = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					stringBuffer.append(line);
				}
				in.close();
				in = null;

				isok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException e) {
						e.printStackTrace();

					}
				}
			}
		}

		// Returns null when both attempts fail, when the body is empty, or when it is not valid
		// JSON.
		if (isok && stringBuffer != null
				&& stringBuffer.toString().length() != 0) {
			try {
				mJsonObject = new JSONObject(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mJsonObject;
	}

	/**
	 * 获取公用头的
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getText(String url, Map<String, String> params) {
		// Returns null when the request or read fails with IOException or IllegalStateException.
		String result = null;
		try {

			InputStream in = getInputStream(url, params);

			if (in != null) {
				result = getContent(in);
			} else {
				LogUtils.debug("网络异常,getInputStream为空");
			}
		} catch (IllegalStateException e) {
			LogUtils.debug("网络异常IllegalStateException");
			LogUtils.error(e);
		} catch (IOException e) {
			LogUtils.debug("网络异常");
			LogUtils.error(e);
		}
		return result;
	}

	/**
	 * 获取公用头的, JSONObject
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static JSONObject getJsonObj(String url, Map<String, String> params) {
		JSONObject mJsonObject = null;
		// verCode is added only to a non-null map, so null params send an empty form. Any failure,
		// including a null result from getText, leaves the return value null.
		if (params != null && !params.containsKey("verCode")) {
			params.put("verCode", String.valueOf(AppInfoUtils.getVersionCode(YjkApplication.getAppContext())));
		}
		try {
			String result = getText(url, params);
			LogUtils.debug("result:" + result);
			mJsonObject = new JSONObject(result);
		} catch (JSONException e) {
			LogUtils.debug("json转换异常");
		} catch (IllegalStateException e) {
			LogUtils.error(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mJsonObject;
	}

	/**
	 * 
	 * @param url
	 * @return
	 */
	public static String doGetRequest(String url) {
		// Returns the body only for status 200. Any other status or exception returns this fixed
		// text instead of null, so callers must compare against it. EntityUtils decodes with its
		// default charset.
		String result = "通讯错误!";
		HttpResponse response;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(url));
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {

		}
		return result;
	}

}
