/*
 * Runs one of two server requests off the UI thread, activation or real-name, chosen by cmd, and
 * passes "1" for success or "0" for failure to the callback on the UI thread. Both requests build
 * a parameter map from the stored number and a signature made from the stored password, send it
 * through NetTool, and accept only resultCode "0000". When isShow is set, a progress dialog is
 * shown in onPreExecute and dismissed in onPostExecute.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Map;

import org.json.JSONObject;

/**
 * 激活与实名
 */
public class ActAndRealName extends AsyncTask {

    /**
     * Preferences store from which both requests read the account number and password.
     */
    private PrefsStore spUtil;

	private ProgressDialog progressDlg;

	private boolean isShow = false;

	private Context context;

	private HttpUtil.CallBack callback;

	private JSONObject response;
	
	/**
	 * Selects the request: 1 is activation and 2 is real-name. Any other value, including the
	 * default 0 left by the JSONObject constructor, makes doInBackground return "0" without a
	 * request.
	 */
	private int cmd;

	public ActAndRealName(Context context, boolean isShow,
            HttpUtil.CallBack callback,int cmd) {
		super();
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		this.cmd = cmd;
		spUtil = PrefsStore.getInstance();
	}
	
	/**
	 * This constructor never sets cmd, so a task built with it sends nothing and reports "0".
	 */
	public ActAndRealName(Context context, boolean isShow,
            HttpUtil.CallBack callback,JSONObject response) {
		super();
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		this.response = response;
		spUtil = PrefsStore.getInstance();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result;
		// Any exception while building or sending a request is caught and reported as "0", so the
		// callback sees a failure and the task does not crash.
		try {
			if(cmd==1){ // 激活
				result = toActi();
			}else if(cmd==2){   //实名
				result = toRealName();
			}else{
				result = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}

    /**
     * 激活
     */
    private String toActi() {
		LogUtils.i("开始激活。。。");
		String url = "https://api.example:8020/health//ct/active4Client.do";
		Map<String, String> map = RequestDao.active4Client(MethodUtil.getNumber(spUtil),MethodUtil.getSigh(context,MethodUtil.getPwd(spUtil)));
		String result;
		// optString gives an empty string when resultCode is absent, so a reply without it counts
		// as a failure.
		if("0000".equals(NetTool.getJsonObj(url,map).optString("resultCode"))){
			LogUtils.i("激活成功。。。");
			result = "1";
		}else{
			LogUtils.i("激活失败。。。");
			result = "0";
		}
		return result;
	}

    /**
     * 实名
     */
    private String toRealName() {
		LogUtils.i("开始实名。。。");
		String url = "https://api.example:8020/health//ct/realName4Client.do";
		Map<String, String> map = RequestDao.realName4Client(MethodUtil.getNumber(spUtil), MethodUtil.getSigh(context, MethodUtil.getPwd(spUtil)));
		String result;
		if("0000".equals(NetTool.getJsonObj(url, map).optString("resultCode"))){
			LogUtils.i("实名成功。。。");
			result = "1";
		}else{
			LogUtils.i("实名失败。。。");
			result = "0";
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object o) {
		// progressDlg is only created when isShow was true, so null means there is no dialog to
		// close.
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		
		try {
			if (callback != null) {
				callback.returnObj(o);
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
			// Cancelling only closes the dialog; the request keeps running and the callback still
			// fires.
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}
}
