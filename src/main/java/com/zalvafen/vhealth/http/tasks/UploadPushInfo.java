/*
 * Reports this device's push registration to the server, then sets the JPush alias and tag.
 * doInBackground returns "1" when the server replies with resultCode "0000" and "0" otherwise. The
 * alias and tag outcome never changes that value. onPostExecute passes the string to the callback.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UploadPushInfo extends AsyncTask
{
	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private HttpUtil.CallBack callback;
	/**
	 * Starts as "0" and becomes "1" only on a "0000" reply. A null reply or any other code leaves
	 * it at "0".
	 */
	private String re = "0";
	private PrefsStore spUtil;
	/**
	 * When null or empty, doInBackground replaces it with the number stored in preferences.
	 */
	private String phoneNumber = null;
	
	public UploadPushInfo(Context context, boolean isShow, HttpUtil.CallBack callback)
	{
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		spUtil = PrefsStore.getInstance();
	}
	public UploadPushInfo(Context context, boolean isShow, HttpUtil.CallBack callback, String phoneNumber)
	{
		this.context = context;
		this.callback = callback;
		this.isShow = isShow;
		this.phoneNumber = phoneNumber;
		spUtil = PrefsStore.getInstance();
	}
	
	
	
	@Override
	protected Object doInBackground(Object... arg0)
	{
		if (MethodUtil.isStringEmpty(phoneNumber)) {
			phoneNumber = MethodUtil.getNumber(spUtil);
		}
		MethodUtil.writeLog("begin upload pushInfo...");
		// The JPush registration ID serves both as the alias sent to the server and as the alias
		// set in JPush below.
		String alias = JPushInterface.getRegistrationID(context);
		// A single push tag derived from the stored member tag is used both in the request and in
		// the tag set.
		String pushTagByMemberFlag = MethodUtil.getPushTagByMemberFlag(MethodUtil.getMemberTag(spUtil));
		String url = "https://service.example:8020/app//appPhoneToken/add.do";
		JSONObject obj = null;
		// The request also carries the IMSI, IMEI, Constant.PUSH_APPKEY, "1" and a null final
		// argument.
		Map<String, String> map = RequestDao.appPhoneToken(phoneNumber, pushTagByMemberFlag, alias, MethodUtil.getIMSI(context), MethodUtil.getIMEI(context), Constant.PUSH_APPKEY, "1", null);
		obj = NetTool.getJsonObj(url, map);
		if (obj!=null) {
			if ("0000".equals(obj.optString("resultCode"))) {
				String logs = "推送信息上报成功!";
				MethodUtil.writeLog(logs);
				re = "1";
			}else {
				String logs = "推送信息上报失败!";
				MethodUtil.writeLog(logs);
			}
		}
		
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(pushTagByMemberFlag);
		// Runs even when the server report failed. The callback only logs the code, alias and
		// tags, and leaves re untouched.
		JPushInterface.setAliasAndTags(context, alias, tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs ;
				switch (code) {
				case 0:
					logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
					MethodUtil.writeLog(logs);
					break;
				default:
					logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
					MethodUtil.writeLog(logs);
					break;
				}
			}
		});
		return re;
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		if(progressDlg != null){
			progressDlg.dismiss();
		}
		
		try {
			if(callback != null){
				callback.returnObj(result);
			}
			// The callback receives the string before this log line, so it sees "1" or "0" either
			// way.
			if ("1".equals(result)) {
				LogUtils.i("上传流量成功!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(isShow){
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			// Unlike the dialog in the other tasks, this one can be cancelled by the user.
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}
	
}
