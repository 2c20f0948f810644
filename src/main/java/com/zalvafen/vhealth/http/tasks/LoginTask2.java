/*
 * Runs a two-step automatic login in the background. It logs in by IMSI and stores the returned
 * user info, then fetches the account password, decrypts it and saves it with the remember and
 * auto-login flags. doInBackground records success in isLoginSuccess. onPostExecute reads that
 * flag after passing the result to the callback, then either starts a BeHaviousTask or shows an
 * error toast. Every failure branch sets Constant.LASTLOGIN_TIME to 1000L, while success sets it
 * to the current time. After either outcome, a carrier lookup may start for the stored phone
 * number.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.utils.DES3UtilForPwd;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask2 extends AsyncTask
{
	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private HttpUtil.CallBack callback;
	private String tipsContent;
	private String imsi;
	private PrefsStore spUtil;
	private String phoneNumber;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * Written only in doInBackground once the password has been saved, and read afterwards in
	 * onPostExecute to choose between the follow-up task and the error toast.
	 */
	private boolean isLoginSuccess;
	private final String UPDATEUSERPHONE = "UPDATEUSERPHONE";
	
	public LoginTask2(Context context,boolean isShow,String imsi,HttpUtil.CallBack callback)
	{
		this.context = context;
		this.isShow = isShow;
		this.callback = callback;
		this.imsi = imsi;
		spUtil = MethodUtil.getSpUtil(context);
	}
	
	@Override
	protected Object doInBackground(Object... arg0)
	{
		String url = "https://service.example:8020/app//user/loginByIMSI.do";
		JSONObject jo = null;
		Map<String,String> map = new HashMap<String, String>();	
		map.put("imsi", imsi);
		// The signed string is the current time in milliseconds followed by the IMSI, so a time of
		// 123 and IMSI "abc" give "123abc".
		String pkStr = 	System.currentTimeMillis()+imsi;
		String sign = MethodUtil.encryptByPk(pkStr,context);
		map.put("channel", "1");
		map.put("sign", sign);
		jo = NetTool.getJsonObj(url, map);
		if (jo!=null)
		{
			// The check uses jo.opt with String.equals, so the code passes only when resultCode
			// arrives as the string "0000".
			if ("0000".equals(jo.opt("resultCode")))
			{
				JSONObject json = jo.optJSONObject("response");
				if (json!=null)
				{
					//保存数据
					spUtil.putString("userName", json.optString("userName"));
					spUtil.putString("userInfo", json.toString());
					// phoneNumber is read back from the userInfo stored just above, so both puts
					// must happen before this line.
					phoneNumber = String.valueOf(MethodUtil.getUserInfo(spUtil).getPhoneNumber());
					String purl = "https://service.example:8020/app//user/getPassword4Sign.do";
					JSONObject pjo = null;
					Map<String,String> pmap = new HashMap<String, String>();
					String id = String.valueOf(MethodUtil.getUserInfo(spUtil).getLoginInfoId());
					// The second sign is built from the time plus the loginInfoId, while the
					// request itself carries the phone number.
					String pkStr1 = 	System.currentTimeMillis()+id;
					String sign1 = MethodUtil.encryptByPk(pkStr1,context);
					pmap.put("phoneNumber", phoneNumber);
					pmap.put("sign", sign1);
					pmap.put("channel", "1");
					pjo= NetTool.getJsonObj(purl, pmap);
					if (pjo!=null)
					{
						if ("0000".equals(pjo.optString("resultCode")))
						{
							String p = pjo.optString("response");
							// The response holds the password encrypted for DES3UtilForPwd. Only a
							// non-empty decrypted value counts as a successful login.
							pwd = DES3UtilForPwd.decrypt(p);//解密
							LogUtils.i("pwd下载成功！");
							if(pwd.length()>0){
								spUtil.putBoolean("isRememberPwd", true);
								spUtil.putBoolean("isAutoLogin", true);
								spUtil.putString("number", phoneNumber);
								spUtil.putString("pwd", pwd);
								// A number starting with qq, wx or 189_ whose stored phone
								// extension is null or empty gets the is_updatephone flag.
								if (phoneNumber.startsWith("qq")||phoneNumber.startsWith("wx")||phoneNumber.startsWith("189_")) {
									if (MethodUtil.getUserInfo(spUtil).getPhoneNumberExt()==null||MethodUtil.getUserInfo(spUtil).getPhoneNumberExt().length() == 0) {
										spUtil.putBoolean("is_updatephone", true);
										
										LogUtils.i("=============================================弹窗");
									}
								
								}
								Constant.LASTLOGIN_TIME = System.currentTimeMillis();
								LogUtils.i("登陆成功");
								isLoginSuccess = true;
								// On success the first, IMSI-login response is returned, not the
								// password response.
								return jo;
							}else {
								// The password and response failures null jo, so the callback and
								// toast logic receive null.
								Constant.LASTLOGIN_TIME = 1000L;
								LogUtils.i("自动登陆失败");
								jo = null;
							}
						}else {
							Constant.LASTLOGIN_TIME = 1000L;
							LogUtils.i("自动登陆失败");
							jo = null;
						}
						}else {
							Constant.LASTLOGIN_TIME = 1000L;
							LogUtils.i("自动登陆失败");
							jo = null;
						}
						
				}else {
					Constant.LASTLOGIN_TIME = 1000L;
					LogUtils.i("自动登陆失败");
					jo = null;
				}
			}else{
				// Here jo is kept, so onPostExecute can toast the server's msg when isShow is
				// true.
				Constant.LASTLOGIN_TIME = 1000L;
				LogUtils.i("自动登陆失败");
			} 
		}else{
			Constant.LASTLOGIN_TIME = 1000L;
			jo=null;
		}
		return jo;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if(progressDlg != null){
			progressDlg.dismiss();
		}
		
		try {
			if(callback != null){
				// Callback exceptions are caught and printed so the follow-up task, toast and
				// carrier lookup below still run.
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (isLoginSuccess) {
			new BeHaviousTask(context, null, false, "2").execute();
		}else {
			if(isShow){
				if (result != null) {
					MethodUtil.toast(context, ((JSONObject)result).optString("msg"));
				}else {
					MethodUtil.toast(context,"网络异常");
				}
			}
		}
		
		//查看该手机是否为CDMA
		if (MethodUtil.getIsNumberCdma(spUtil, phoneNumber).length() == 0) {
			// 查看此号码是否电信手机
			if (!MethodUtil.isStringEmpty(phoneNumber))
				isCDMA(phoneNumber);
		}
	} 

	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(isShow){
			progressDlg = new ProgressDialog(context);
			// tipsContent replaces the default dialog message when it is non-null.
			if(tipsContent != null){
				progressDlg.setMessage(tipsContent);
			}else{
				progressDlg.setMessage("正在请求数据，请稍等...");
			}
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}
	
	/**
	 *  判断此号码是否CDMA
	 * @param number 需要判断是否CDMA的号码
	 */
	private void isCDMA(final String number) {
		// Runs through HttpUtil with its own callback, so the answer is stored later,
		// independently of this task's result.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", number);
		String url = "https://service.example:8020/app//other/isCDMAUser.do";
		HttpUtil httpUtil = new HttpUtil(context, map, url, false, new HttpUtil.CallBack() {
			
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					// Only a "0000" reply is recorded. The boolean goes both to is_cdma and,
					// through SaveNumberCdma, to a per-number "1" or "0". onPostExecute starts
					// this lookup only when getIsNumberCdma returns an empty string. A null or
					// other reply changes nothing.
					if ("0000".equals(jo.optString("resultCode"))) {
						boolean isDx = jo.optBoolean("response");
						if (isDx) {
							spUtil.putBoolean("is_cdma", true);
							LogUtils.i("是电信号");
						} else {
							spUtil.putBoolean("is_cdma", false);
							LogUtils.i("不是电信号");
						}
					
						MethodUtil.SaveNumberCdma(spUtil, number, 
								isDx?"1":"0");
					}

				}
			}
		});
		httpUtil.execute();
	}
}
