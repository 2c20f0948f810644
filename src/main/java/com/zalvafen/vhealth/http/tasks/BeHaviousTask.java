/*
 * Does no work in the background and returns 0 at once. All its work runs in onPostExecute on the
 * UI thread, which starts an UploadPushInfo task. For behaviour "2", the upload is skipped when
 * the preference flag have_send_pushInfo is already true, and otherwise it passes number. Any
 * other behaviour value uploads with a null number.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

public class BeHaviousTask extends AsyncTask {

	private ProgressDialog progressDlg;

	private boolean isShow = false;

	private Context context;
	
	/**
	 * Behaviour code, compared only against "2" in onPostExecute.
	 */
	private String Behavious;
	
	private PrefsStore spUtil;
	
	private String verifyCode;

	private String tipsContent;
	
	private String number;

	public BeHaviousTask(Context context, String tipsContent, boolean isShow, String Behavious) {
		super();
		this.context = context;
		this.tipsContent = tipsContent;
		this.isShow = isShow;
		this.Behavious = Behavious;
		// Preferences store, read in onPostExecute for the push-info flag.
		this.spUtil=MethodUtil.getSpUtil(context);
	}
	
	public BeHaviousTask(Context context, String tipsContent, boolean isShow, String Behavious,String verfiyCode) {
		super();
		this.context = context;
		this.tipsContent = tipsContent;
		this.isShow = isShow;
		this.Behavious = Behavious;
		this.verifyCode=verfiyCode;
		this.spUtil=MethodUtil.getSpUtil(context);
	}
	
	/**
	 * Returns at once, so onPostExecute runs almost as soon as the task is executed.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return 0;
	}

	
	private void updata(PackageManager packmanager, TelephonyManager tm) {
	}

	@Override
	protected void onPostExecute(Object o) {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		// For "2", the stored flag prevents sending push info twice; for every other code, the
		// upload always starts.
		if("2".equals(Behavious)){
			if(spUtil.getBoolean("have_send_pushInfo", false)){
				LogUtils.i("HAVE_SEND_PUSHINFO");
			}else{
				new UploadPushInfo(context, false, null, number).execute();
			}
		}else{
			new UploadPushInfo(context, false, null, null).execute();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
