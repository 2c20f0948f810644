/*
 * Runs a form-encoded POST on a background thread and passes each non-empty line of the response
 * body, parsed as a JSON object, to the callback as soon as it is read. The constructor adds
 * device and account fields to the caller's map, onPreExecute may show a dialog, doInBackground
 * can sleep for a delay before getJsonObj2 sends the request, and onPostExecute dismisses the
 * dialog and sends a final result to the callback or a Handler. The volatile canContinue flag,
 * cleared by cancel(), is checked between lines so streaming can stop early. isNetError and isok
 * carry the request outcome from the worker thread to later calls.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil2 extends AsyncTask {
	private static final int TIMEOUT = 3 * 60 * 1000;// 3分钟超时

	private Context context;
	private Handler handler;
	private Map<String, String> map;
	private String url;
	private ProgressDialog progressDlg;
	private HttpUtil.CallBack callback;
	private boolean isTips;
	private long delay = 0;
	public static final String RESPONSE = "response";
	public static final String RESULTCODE = "resultCode";
	public boolean isLoadDone;
	/**
	 * Volatile because cancel() writes it on the caller's thread while the worker loop reads it.
	 */
	private volatile boolean canContinue = true;
	private String tipsMsg;
	private boolean isNetError;

	/**
	 * A callback that is not an HttpUtil.CallBack is cast to Handler, so a null callback leaves
	 * both fields null. Any other type throws ClassCastException. Default fields go into the
	 * caller's own map and are added only when the key is absent, so values the caller supplies
	 * take precedence.
	 */
	public HttpUtil2(Context context, Map<String, String> map, String url,
			boolean isTips, Object callback) {
		this.context = context;
		this.map = map;
		this.url = url;
		this.isTips = isTips;
		if (callback instanceof HttpUtil.CallBack) {
			this.callback = (HttpUtil.CallBack) callback;
		} else {
			this.handler = (Handler) callback;
		}
		if (map != null) {
			if (!map.containsKey("imsi")) {
				map.put("imsi", MethodUtil.getIMSI(context));
			}
			if (!map.containsKey("imei")) {
				map.put("imei", MethodUtil.getIMEI(context));
			}
			if (!map.containsKey("channel")) {
				map.put("channel", "1");
			}
			if (!map.containsKey("verCode")) {
				map.put("verCode", String.valueOf(MethodUtil.getVersionCode(context)));
			}
			if (!map.containsKey("phoneNumber")) {
				// phoneNumber is added only when the stored number is non-empty; otherwise the key
				// stays missing.
				String number = MethodUtil.getNumber(PrefsStore.getInstance());
				if (MethodUtil.isStringNotEmpty(number)) {
					map.put("phoneNumber", number);
				}
			}
		}

	}

	public HttpUtil2(Context context, Map<String, String> map, String url,
			boolean isTips, Object callback, String tipsMsg) {
		this(context, map, url, isTips, callback);
		this.tipsMsg = tipsMsg;
	}


	/**
	 * time is in milliseconds and is slept in doInBackground before the request starts.
	 */
	public HttpUtil2(Context context, Map<String, String> map, String url,
			boolean isTips, Object callback, long time) {
		this(context, map, url, isTips, callback);
		delay = time;
	}


	/**
	 * Set only after the whole body has been read without an exception. Once true, later calls to
	 * getJsonObj2 return null at once without sending again.
	 */
	private boolean isok;

	public JSONObject getJsonObj2() {
		// Runs exactly one pass (i = 0), so there is no retry after a failure.
		for (int i = 0; i < 1; i++) {
			if (isok) {
				return null;
			}
			Scanner scanner = null;
			try {
				StringBuilder result = new StringBuilder(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The query string is built only for logging. For example, {a=1, b=2} logs
				// url?a=1&b=2 in map iteration order, after the trailing '&' is deleted. The
				// request itself sends params in the body.
				if (map != null && map.size() > 0) {
					StringBuilder temp = result.append("?");

					for (Map.Entry<String, String> e : map.entrySet()) {
						String key = e.getKey();
						String val = e.getValue();
						params.add(new BasicNameValuePair(key, val));
						temp.append(key).append("=").append(val).append("&");
					}
					temp.deleteCharAt(temp.length() - 1);
				}
				LogUtils.i(result);
				// 第一,定客户端
				HttpClient httpClient = null;

				HttpParams httpParameters = new BasicHttpParams();

				// HTTPS clients come from NetTool with its own settings. Plain HTTP gets 15-second
				// connect and read timeouts.
				if (url.startsWith("https")) {
					httpClient = NetTool.getNewHttpClient();
				}else {
					HttpConnectionParams.setConnectionTimeout(httpParameters, 15000); // 连接超时
					HttpConnectionParams.setSoTimeout(httpParameters, 15000); // 读取超时
					httpClient = new DefaultHttpClient(httpParameters);

				}
				// 第二,post提交
				HttpPost httpPost = new HttpPost(com.zalvafen.vhealth.http.ServerConfig.route(url));
				// 客户端参数,代理指定
				HttpParams mParams = httpClient.getParams();
				if (mParams.getParameter(ConnRouteParams.DEFAULT_PROXY) != null) {
					mParams.removeParameter(ConnRouteParams.DEFAULT_PROXY);
				}
				// NO_HOST as the default proxy forces a direct connection and replaces any proxy
				// that was removed above.
				mParams.setParameter(ConnRouteParams.DEFAULT_PROXY, ConnRouteParams.NO_HOST);// 不使用代理
				// 出现中文乱码,可以utf-8中文处理
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"utf-8");

				httpPost.setEntity(entity);
				// 发出执行命令
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// 取响应实体
				HttpEntity httpEntity = httpResponse.getEntity();
				// 响应流
				scanner = new Scanner(httpEntity.getContent());

				// Each line must be a complete JSON object. A malformed line throws, sets
				// isNetError, and abandons the rest of the body, while lines already parsed have
				// already reached the callback.
				while (scanner.hasNextLine() && canContinue) {
					String lineString = scanner.nextLine();
					if (lineString != null && lineString.length() > 0) {
						LogUtils.i("httpUtil2: %s", lineString);

						JSONObject jsonJbj = new JSONObject(lineString);
						if (jsonJbj != null) {
							// 每行结果交给回调
							if (callback != null && canContinue) {
								callback.returnObj(jsonJbj);
							} else {
								LogUtils.i("callback");
							}
						}
					}

				}
				isok = true;

			} catch (JSONException e) {
				isNetError = true;
				e.printStackTrace();
			} catch (Exception e) {
				isNetError = true;
				e.printStackTrace();
			} finally {
				// Closing the Scanner also closes the response content stream it wraps.
				if (scanner != null) {
					scanner.close();
				}
			}
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (delay > 0) {

			try {
				// If the sleep is interrupted, the exception is only printed and the request still
				// runs.
				Thread.sleep(delay);
				LogUtils.i("休息 : %s", delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// getJsonObj2 returns null on every path, so onPostExecute receives null here.
		return getJsonObj2();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		isLoadDone = true;
		try {

			if (progressDlg != null && progressDlg.isShowing()) {
				progressDlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// After cancel(), the callback branch is skipped and only a Handler is notified. When
			// a callback was supplied, handler is null, so nothing is delivered.
			if (callback != null && canContinue) {
				if (isNetError) {
					// The string "0" tells the callback that the request or parsing failed.
					callback.returnObj("0");
				} else {
					callback.returnObj(result);
				}


			} else {
				if (handler != null) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			LogUtils.i("callback出错了!");
			LogUtils.e(e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isTips) {
			// The dialog is built once per task. Because it is cancelable, back dismisses it
			// without stopping the request.
			if (progressDlg == null) {
				progressDlg = new ProgressDialog(context);
				if (tipsMsg != null) {
					progressDlg.setMessage(tipsMsg);
				} else {
					progressDlg.setMessage("正在请求数据，请稍等...");
				}
				progressDlg.setCancelable(true);
				progressDlg.show();
			}
		}
	}

	/**
	 * Stops only line delivery and the final callback. The AsyncTask and its network read keep
	 * running until the body ends.
	 */
	public void cancel() {
		this.canContinue = false;

	}
}
