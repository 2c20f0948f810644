/*
 * Fetches the account's release reminders (LetoutTips) on a background thread, or uses a list
 * given to the constructor, then acts on cmd. With cmd 0 it calls
 * MethodUtil.registerLetOutTipsAlarm with true and the first tip's notify time, or with false when
 * there are no tips. With cmd 1 it notifies tips that MethodUtil.isInFiveM accepts, and with cmd 2
 * it calls the alarm method with false. The lets field links both phases: doInBackground fills it
 * when null, and onPostExecute reads it instead of its result argument, which is the same list.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.ui.activities.register.LetOutTipsDetailsActivity;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 拉取放号提醒
 */
public class AlarmLetoutTask extends AsyncTask<Object, Void, Object> {
	private Context context;
	private HttpUtil.CallBack callback = null;// 回调接口
	private ProgressDialog progressDlg;// 等待框
	private String tipsContent;// 自定义的等待框内容
	private boolean isShow = false;// 是否显示等待框
	private PrefsStore spUtil;
	private boolean noNeedLogin = true;//不需要登录
	/**
	 * Tips to act on; when still null in doInBackground it is replaced by the server list, which
	 * is null on any failure.
	 */
	private List<LetoutTips> lets;
	private int cmd;//0 注册闹钟， 1 通知， 2 取消所有通知



	public AlarmLetoutTask(Context context, String tipsContent, boolean isShow, HttpUtil.CallBack callback){
		this.context = context;
		this.tipsContent = tipsContent;
		this.isShow = isShow;
		this.callback = callback;
		// Stored preferences supply the account number and password that requestLetouts signs its
		// query with.
		spUtil = MethodUtil.getSpUtil(context);
	}
	
	/**
	 * Passing a non-null lets skips the server request; the shorter constructor leaves cmd at its
	 * default 0.
	 */
	public AlarmLetoutTask(Context context, String tipsContent, boolean isShow, HttpUtil.CallBack callback, List<LetoutTips> lets, int cmd) {
		this(context, tipsContent, isShow, callback);
		this.lets = lets;
		this.cmd = cmd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			if (tipsContent != null) {
				progressDlg.setMessage(tipsContent);
			} else {
				progressDlg.setMessage("正在请求数据，请稍等...");
			}
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}
	
	/**
	 * Posts the signed query and returns the parsed tips only when resultCode is "0000"; a null
	 * response or any other code is logged and yields null.
	 */
	private List<LetoutTips> requestLetouts(){
		String url = "https://203.0.113.10:8020/health//letoutNotify/queryList.do";
		JSONObject respond;
		JSONObject resultJSON;
		String respondCode;
		Map<String, String> params = RequestDao.letoutNotifyQuery
				(MethodUtil.getNumber(spUtil), MethodUtil.getSigh(context, MethodUtil.getPwd(spUtil)), "");
		params.put("status", "0");
		respond = NetTool.getJsonObj(url, params);
		if (respond != null) {
			resultJSON = respond;
			respondCode = resultJSON.optString("resultCode");
			if ("0000".equals(respondCode)) {// 操作成功
				return JsonUtil.getInstance().jsonToTips(resultJSON);
			} else {// 操作失败
				LogUtils.i("该账号没有订单!");
			}
		}else{
			LogUtils.i("网络通讯异常");
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... args0) {
		try {
			// Every run waits three seconds before using or fetching the list; an interrupt is
			// printed and the task continues.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if(lets == null)//未从外面传递进来，向服务器请求！
			lets = requestLetouts();

		return lets;
	}	
	
	@Override
	protected void onPostExecute(Object result) {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		//cmd
		//	0 注册轮询命令，
		//	1 搜索待就诊进行通知
		//	2 注销轮询命令
		if(cmd == 0){//0 注册轮询命令，
			LogUtils.i("注册命令。。。");
			// The alarm time comes from the first tip alone, so list order decides which notify
			// time is scheduled.
			if(lets!=null && lets.size()>0){//如果有待就诊，那么更新最小就诊时间
				MethodUtil.registerLetOutTipsAlarm(context, MethodUtil.getTipsCalendar(lets.get(0).getNotifyTime()), true);
			}else{//没有待就诊，取消定时器
				MethodUtil.registerLetOutTipsAlarm(context, Calendar.getInstance(), false);
				LogUtils.i("服务器上没有了，取消。。。");
			}
		}else if(cmd == 1){// 1 搜索待就诊进行通知
			LogUtils.i("通知命令。。。");
			//如果有就诊提示，则进行通知

			if(lets!=null && lets.size()>0){//如果有待就诊，那么更新最小就诊时间
				LetoutTips let;
				let = lets.get(0);
				// When the first tip fails the check, the alarm is registered at its time and the
				// method returns, so later tips are not checked and the callback is not called.
				if(MethodUtil.isInFiveM(MethodUtil.getTipsCalendar(lets.get(0).getNotifyTime()))){//在5分钟之内 那么调用通知命令
					toNotifyLetoutTips(context, let);
				}else{//超过5分钟，更新定时器，那么下轮询时就会通知就诊！
					LogUtils.i("时间无效。。。");
					MethodUtil.registerLetOutTipsAlarm(context, MethodUtil.getTipsCalendar(lets.get(0).getNotifyTime()), true);
					return;
				}

				// Index 1 is checked first, then every later tip in order.
				if(lets.size() >= 2){
					let = lets.get(1);
					if(MethodUtil.isInFiveM(MethodUtil.getTipsCalendar(let.getNotifyTime()))){//在5分钟之内 那么调用通知命令
						toNotifyLetoutTips(context, let);
					}else{//超过5分钟，更新定时器，那么下轮询时就会通知就诊！
						LogUtils.i("时间无效。。。");
						MethodUtil.registerLetOutTipsAlarm(context, MethodUtil.getTipsCalendar(let.getNotifyTime()), true);
						return;
					}
				}
				for(int i = 2; i < lets.size(); i++){//其余target
					let = lets.get(i);
					if(MethodUtil.isInFiveM(MethodUtil.getTipsCalendar(let.getNotifyTime()))){//在5分钟之内 那么调用通知命令
						toNotifyLetoutTips(context, let);
					}else{//超过5分钟，更新定时器，那么下轮询时就会通知就诊！
						LogUtils.i("时间无效。。。");
						MethodUtil.registerLetOutTipsAlarm(context, MethodUtil.getTipsCalendar(let.getNotifyTime()), true);
						return;
					}
				}

			}else{//没有待就诊，取消定时器
				MethodUtil.registerLetOutTipsAlarm(context, Calendar.getInstance(), false);
				LogUtils.i("服务器上没有了，取消。。。");
			}
		}else if(cmd == 2){//2 取消轮询命令
			LogUtils.i("取消命令。。。");
			// Both branches make the same cancelling call; they differ only in logging.
			if(lets!=null && lets.size()>0){//有待就诊也取消定时器
				MethodUtil.registerLetOutTipsAlarm(context, Calendar.getInstance(), false);
			}else{//没有待就诊，取消定时器
				MethodUtil.registerLetOutTipsAlarm(context, Calendar.getInstance(), false);
				LogUtils.i("服务器上没有了，取消。。。");
			}
		}
		
		// Reached for every cmd value except when cmd 1 returns early; an exception thrown by the
		// callback is caught and printed.
		try {
			if (callback != null) {
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toNotifyLetoutTips(Context activityContext, LetoutTips let){
		//点击通知后打开该放号提醒的详情
		NotificationManager nm = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping opens LetOutTipsDetailsActivity with the tip under "order" and isFromNoti set to
		// true.
		Intent intentToActivity = new Intent(activityContext, LetOutTipsDetailsActivity.class);
		intentToActivity.putExtra("cmd", "com.cndatacom.letout_tips_push");
		intentToActivity.putExtra("order", let);
		intentToActivity.putExtra("isFromNoti", true);//设置从通知来即可。
		// Each tip gets its own request code, and its extras replace those of an existing match.
		int notifyId = (let.getHospitalName() + " " + let.getDepartmentName() + " " + let.getDoctorName() + " " + let.getNotifyTime()).hashCode();
		// Because the id hashes the joined strings, two tips equal in hospital, department, doctor
		// and notify time share one id, and the later notification replaces the earlier.
		PendingIntent pi = PendingIntent.getActivity(activityContext, notifyId, intentToActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		String content = let.getHospitalName() +" "+ let.getDepartmentName() +" "+let.getDoctorName() + "即将放号,请点击进入客户端进行预约！";
		//Define a notification
		Notification.Builder builder = new Notification.Builder(activityContext)
				.setAutoCancel(true)
				.setContentTitle("放号提醒")
				.setContentText(content)
				.setContentIntent(pi)//设置pending intent
				.setSmallIcon(R.mipmap.logo)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setOngoing(true);

		// Ongoing keeps it from being swiped away, auto-cancel removes it when tapped, and
		// vibration is the only default applied.
		Notification notification = builder.getNotification();
		// Each tip uses its own id, so several tips notified in the same run are all shown.
		nm.notify(notifyId, notification);
	}




}
