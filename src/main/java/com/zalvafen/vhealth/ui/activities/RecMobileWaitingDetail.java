/*
 * Shows one patient's queue details from a MobileWaiting passed in the intent and keeps them
 * current. A callback sequence, taken from that object or from a plain "callbackSeq" extra, is the
 * key for every refresh. onResume requests a refresh and registers a push receiver, onPause
 * unregisters it, and the refresh button repeats the request. A pushed notification of type 7
 * whose content equals the callback sequence triggers the same refresh and clears that
 * notification. Each successful response replaces the waiting field and is redrawn by toShow; the
 * settings button passes the current object on to RecMobileWaitingSetting.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.MobileWaiting;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecMobileWaitingDetail extends SuperActivity {

	private TextView wait_no;
	private TextView my_wait_no;
	private TextView wait_people;
	private TextView tv_name;
	private TextView heal_num;
	private TextView room;
	private TextView doctor; // 医生
	private TextView card_num;
	private TextView id_liscense;
	private TextView hospital;
	private View title_layout_refresh;
	private View title_layout_set;
	private MyReceiver receiver;
	/**
	 * Key sent with every refresh and compared with pushed content; null when neither intent extra
	 * supplies it.
	 */
	private String callbackSeq;
	/**
	 * Data currently on screen; replaced whenever a refresh response converts to a non-null
	 * object.
	 */
	private MobileWaiting waiting;

	@Override
	public String setTitle() {
		return null;
	}

	/**
	 * 接受推送数据后进行处理
	 * 
	 * @param intent
	 */
	public void toHandleReciever(Intent intent) {
		String contentType = null;
		// The push extra is parsed as JSON holding contentType and content; if parsing fails,
		// contentType stays null and nothing below runs.
		String content = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		LogUtils.i(JPushInterface.EXTRA_EXTRA);
		LogUtils.i(content);

		if (MethodUtil.isStringNotEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				contentType = jsonObject.optString("contentType");
				content = jsonObject.optString("content");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A non-numeric contentType leaves type at -1, so no branch matches.
		int type = -1;
		if (MethodUtil.isStringNotEmpty(contentType)) {
			try {
				type = Integer.parseInt(contentType);
			} catch (Exception e) {
			}

			if (7 == type) {// 候诊提醒

				// Only notifications for this screen's callback sequence refresh in place; others
				// stay in the notification bar.
				if (content.equals(callbackSeq)) {// 进行站内推送
					toRefresh(content);
					// 清除通知栏内容
					int notifactionId = intent.getExtras().getInt(
							JPushInterface.EXTRA_NOTIFICATION_ID);
					JPushInterface.clearNotificationById(this, notifactionId);

				}
			}
		}

	}

	/**
	 * The null check keeps a single registration; onPause resets the field to null so the next
	 * onResume registers again.
	 */
	private void toRegisterReciever() {
		if (receiver == null) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
			// The filter matches only broadcasts that carry this category as well as the
			// notification action.
			mIntentFilter.addCategory("com.elnoro.activity");
			receiver = new MyReceiver();
			registerReceiver(receiver, mIntentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration made in onResume, so the receiver is only active while the
		// screen is in front.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
				toHandleReciever(intent);
			}
		}
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.activity_waiting_detail;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);

		title_layout_set = findViewById(R.id.title_layout_set);
		title_layout_refresh = findViewById(R.id.title_layout_refresh);

		wait_no = (TextView) findViewById(R.id.wait_no);
		my_wait_no = (TextView) findViewById(R.id.my_wait_no);
		wait_people = (TextView) findViewById(R.id.wait_people);
		tv_name = (TextView) findViewById(R.id.tv_name);
		heal_num = (TextView) findViewById(R.id.heal_num);
		room = (TextView) findViewById(R.id.room);
		doctor = (TextView) findViewById(R.id.doctor);
		card_num = (TextView) findViewById(R.id.card_num);
		id_liscense = (TextView) findViewById(R.id.id_liscense);
		hospital = (TextView) findViewById(R.id.hospital);

		// The serialized "data" extra takes priority; the plain "callbackSeq" extra is read only
		// when it is absent.
		waiting = (MobileWaiting) getIntent().getSerializableExtra("data");
		if (waiting != null) {
			callbackSeq = waiting.getCallbackSeq();
		} else {
			callbackSeq = getIntent().getStringExtra("callbackSeq");
		}

		toShow();

		title_layout_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toRequest();

			}
		});

		title_layout_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (waiting != null) {
					MethodUtil.startActivityWithData(mContext,
							RecMobileWaitingSetting.class, waiting);
				} else {
					MethodUtil.toast(mContext, "暂无候诊数据没有!");
				}
			}
		});

		toShow();
	}

	/**
	 * 加载中动画
	 */

	private void toRotate() {
		// Spins the refresh button while a request is in flight; the response callback stops it
		// through toClearRotate.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		if (operatingAnim != null) {
			title_layout_refresh.startAnimation(operatingAnim);
		}
	}

	/**
	 * 停止动画
	 */
	private void toClearRotate() {
		title_layout_refresh.clearAnimation();
	}

	private void toShow() {

		if (waiting != null) {
			String currentSeq = waiting.getCurrentSeq();
			wait_no.setText(currentSeq);

			String orderSeq = waiting.getOrderSeq();
			my_wait_no.setText(orderSeq);

			// People ahead is derived as orderSeq minus currentSeq: order 15 and current 12 show 3
			// in green, while order 12 and current 12 give 0 and show the visited text. Empty or
			// non-numeric values fall back to the server's waitNum.
			if (MethodUtil.isStringNotEmpty(currentSeq)
					&& MethodUtil.isStringNotEmpty(orderSeq)) {

				try {

					int last = Integer.parseInt(orderSeq)
							- Integer.parseInt(currentSeq);

					if (last > 0) {
						wait_people.setText(String.valueOf(last));
						wait_people.setTextColor(getResources()
								.getColorStateList(R.color.green_bg));
					} else {
						wait_people.setText("已就诊");
					}

				} catch (NumberFormatException e) {
					wait_people.setText(waiting.getWaitNum());
					e.printStackTrace();
				}
			} else {
				wait_people.setText(waiting.getWaitNum());
			}

			tv_name.setText(waiting.getPatientName());
			heal_num.setText(waiting.getSequence());

			room.setText(waiting.getDepName());
			doctor.setText(waiting.getDocName());
			card_num.setText(waiting.getCardNum());
			id_liscense.setText(waiting.getIdCode());
			hospital.setText(waiting.getHospName());

		}

	}

	/**
	 * 重新刷新候诊数据
	 * 
	 * @param callbackSeq
	 */
	private void toRefresh(String callbackSeq) {

		Map<String, String> map = RequestDao.refreshWaiting(callbackSeq);

		toRotate();

		String url = "https://203.0.113.10:8020/health//waiting/refresh.do";

		// The animation is cleared before the result is inspected, so it stops on failures as well
		// as on success.
		new HttpUtil(mContext, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				toClearRotate();

				JSONObject jObj = (JSONObject) obj;
				if (obj != null) {
					if ("0000".equals(jObj
							.optString("resultCode"))) {

						// The whole response object is converted to MobileWaiting, and the screen
						// is redrawn only when the conversion yields an object.
						waiting = MyJsonObject.toJava(obj,
								MobileWaiting.class);
						if (waiting != null) {
							toShow();
						}

					} else {
						MethodUtil.toast(mContext, jObj.optString("msg"));
					}
				} else {
					MethodUtil.toast(mContext, getString(R.string.net_error));
				}
			}
		}, true).execute();

	}

	@Override
	protected void onResume() {
		super.onResume();

		toRequest();

		toRegisterReciever();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The new intent's "callbackSeq" is read only while no waiting object is held; otherwise
		// the object's own sequence is kept.
		if (waiting != null) {
			callbackSeq = waiting.getCallbackSeq();
		} else {
			callbackSeq = intent.getStringExtra("callbackSeq");
		}
	}

	/**
	 * A known callbackSeq always wins; without one, a refresh happens only when the held object's
	 * status is "0", using its own callback sequence.
	 */
	private void toRequest() {
		if (callbackSeq != null) {
			 
			toRefresh(callbackSeq);
		} else {
			if(waiting != null){
				if("0".equals(waiting.getStatus())){// 候诊中
					toRefresh(waiting.getCallbackSeq());
				}
				
			}
			
		}
	}
}
