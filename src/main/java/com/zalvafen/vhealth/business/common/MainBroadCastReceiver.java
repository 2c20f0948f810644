/*
 * Turns app-wide broadcasts into toasts, stored flags, screen launches or calls on the
 * ReceiverCallback it was built with. onReceive branches on the action. Connectivity changes are
 * toasted and recorded under LAST_NETTYPE in PrefsStore. A Home press sets is_presshome. payFinish
 * goes to handleBusinessIntent first. The message and tab actions are forwarded to the callback.
 */
package com.zalvafen.vhealth.business.common;

import com.zalvafen.vhealth.util.LogUtils;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.ui.activities.bodycheck.PhyOrderDetailActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.OrderAndCardsActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.BCOrderDetailActivity;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;

import java.util.Iterator;
import java.util.List;

public class MainBroadCastReceiver extends BroadcastReceiver {

	public interface ReceiverCallback {
		void selectTab(int index);
		void onDoctorMessage();
		void onAssistantMessage();
	}

	/**
	 * Receives tab and message events; every use of it is guarded by a null check.
	 */
	private ReceiverCallback listener;
	private String reasonExtraKey = "reason";
	// 按下Home键
	private String homeKeyValue = "homekey";
	// 按下最近任务键
	private String recentAppsValue = "recentapps";

	public MainBroadCastReceiver(@NonNull ReceiverCallback l) {
		listener = l;
	}
	
	/**
	 * Returns true only for busiType 5, after opening the orders screen; any other value,
	 * including a missing one (-1), returns false so that onReceive runs its default path.
	 */
	private boolean handleBusinessIntent(Context c,Intent intent){
		int busiType = intent.getIntExtra("busiType", -1);
		LogUtils.debug("busiType ", busiType);
		boolean reStatus = false;
		if(busiType != -1){
			switch (busiType) {
			case 5://体检
				reStatus = true;
				String type = intent.getStringExtra("orderType");
				Intent it = new Intent(c,
						OrderAndCardsActivity.class);
				// orderType picks the tab: "12" opens only the cards tab, "13" opens the
				// other-orders tab and then BCOrderDetailActivity with orderId, and any other
				// value opens an empty tab followed by PhyOrderDetailActivity with resvorderId.
				if(!TextUtils.isEmpty(type)){
					if("12".equals(type)){
						it.putExtra("tabName",
								"BCCardsFragment");
						c.startActivity(it);
					}else if("13".equals(type)){
						it.putExtra("tabName",
								"BCOtherOrderFragment");
						c.startActivity(it);
						ActivityNavigator.start(c, BCOrderDetailActivity.class, intent.getStringExtra("orderId"));
					}else{
						it.putExtra("tabName",
								"");
						c.startActivity(it);

						c.startActivity(new Intent(c,
								PhyOrderDetailActivity.class)
								.putExtra("resvorderId",
										intent.getStringExtra("resvorderId")));
					}
				}else{

					// A null or empty orderType takes the same path as the fallback case above.
					it.putExtra("tabName",
							"");
					c.startActivity(it);

					c.startActivity(new Intent(c,
							PhyOrderDetailActivity.class)
							.putExtra("resvorderId",
									intent.getStringExtra("resvorderId")));
				}
				break;
			default:
				break;
			}
		}
		return reStatus;
	}

	// 0：无网络，1：移动网络，2：WIFI
	public int getNetworkType(Context context){
		// Any active network that is not Wi-Fi counts as 1; having no active network gives 0.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		return nInfo != null ? (nInfo.getType() == ConnectivityManager.TYPE_WIFI ?
				2 : 1) : 0;
	}

	/**
	 * Returns true at the first process with exactly this name whose importance is foreground or
	 * visible; a matching process with lower importance is skipped and the scan continues, and a
	 * null or exhausted list gives false.
	 */
	public boolean isAppInForeground(String processName, Context context) {
		List processList = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processList == null)
			return false;
		Iterator iterator = processList.iterator();
		while (true) {
			ActivityManager.RunningAppProcessInfo processInfo;
			do {
				if (!iterator.hasNext())
					return false;
				processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
			} while (!processInfo.processName.equals(processName));
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				return true;
			}
		}
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String action = intent.getAction();
		PrefsStore dataMgr = PrefsStore.getInstance();
		// getAction must not be null, because every branch calls equals on it.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			String currentPackageName = c.getPackageName();
			// Changes that happen while the app is not in the foreground are neither toasted nor
			// stored, so the next foreground broadcast is compared with the older stored value.
			if (this.isAppInForeground(currentPackageName, c)) {
				// The -1 default never equals a computed type, so the first foreground broadcast
				// counts as a change; for example, stored 2 and current 0 shows the no-network
				// toast and stores 0.
				int lastNetType = dataMgr.getInt("LAST_NETTYPE",-1);
				int type = getNetworkType(c);
				if (type != lastNetType) {// 网络状态发生变化
					if (dataMgr.getBoolean("is_network_tips",true)) {// 是否提示网络变化
						if(type == 0){
							ToastUtils.show("当前无可用网络！");
						} else if(type == 2){
							ToastUtils.show("当前使用的是WIFI网络");
						} else if(type == 1){
							ToastUtils.show("当前使用的是移动网络");
						}
					}
					// 保存最后的网络状态
					dataMgr.putInt("LAST_NETTYPE", type);
				}
			}
		} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(reasonExtraKey);
			if (TextUtils.equals(reason, homeKeyValue)) {// Home键
				dataMgr.putBoolean("is_presshome", true);
			} else if (TextUtils.equals(reason, recentAppsValue)) {// 最近任务键
			}
		} // 支付完成的广播
		else if (action.equals("payFinish")) {
			boolean isHandler = handleBusinessIntent(c, intent);
			if(!isHandler){
				if (listener != null) {
					listener.selectTab(1);
				}
				// Runs whether or not the callback exists, and asks AppManager to finish all of
				// its activities.
				AppManager.getInstance().finishAllActivity();
			}
		}
		else if (action.equals("report2Br")) {
			if (listener != null) {
				// Only the callback is checked here; the registration start itself is a static
				// call on MainActivity.
				MainActivity.startRegistration(c);
			}

		}
		else if (action.equals("ASKDOCHASNEWMSG")) {// 在线医生消息数量有变化
			if (listener != null) {
				listener.onDoctorMessage();
			}
		} else if (action.equals("ASKHASREDMSG")) {// 文字提问收到消息，处理红点
			if (listener != null) {
				listener.onDoctorMessage();
			}
		}else if (action.equals("ASKASSISHASNEWMSG")) {
			if (listener != null) {
				listener.onAssistantMessage();
			}
		}else if (action.equals("ASKASSISHASREDMSG")) {
			if (listener != null) {
				listener.onAssistantMessage();
			}
		}else if(action.equals("CHANGETAB")){
			if(listener!=null){
				listener.selectTab(1);
			}
		}
	}

}
