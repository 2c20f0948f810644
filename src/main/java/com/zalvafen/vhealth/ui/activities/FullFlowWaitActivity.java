/*
 * Shows how many people are queued ahead for one order. initBody reads the order id from the
 * intent, binds three text views and, only when an id is present, posts the user's phone number,
 * the order id and a sign built from the user's token to the waiting-info command. The reply is
 * parsed into a WaitInfo. Only a "0000" result with a non-negative integer waiting count changes
 * the screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.res.Resources;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.WaitInfo;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FullFlowWaitActivity extends SuperActivity {

	private TextView waitNoText;
	private TextView myWaitNoText;
	private TextView waitPeopleText;
	private String orderId;

	/*
	 * 缓存管理对象
	 */
	private PrefsStore waitManager;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		waitNoText = (TextView) findViewById(R.id.wait_no);
		myWaitNoText = (TextView) findViewById(R.id.my_wait_no);
		waitPeopleText = (TextView) findViewById(R.id.wait_people);
	}

	/**
	 * 获取当前登录用户排队信息
	 */
	private void loadWaitingInfo() {
		PrefsStore.getInstance();
		// Parameters go to HttpUtil as a map; the sign is computed from the current token at call
		// time.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", UserManager.getInstance().getPhoneNumber());
		params.put("orderId", orderId);
		params.put("sign",
				HttpUtils.getSign(UserManager.getInstance().getToken()));
		final String cmd = RegisterURL.CMD_GETWAITINGINFO;
		new HttpUtil(FullFlowWaitActivity.this, params, cmd, true,
				new HttpUtil.CallBack() {
					@Override
					public void returnObj(Object resultObj) {
						// A null result is only logged, using the net_error string; the screen
						// keeps whatever it showed before.
						if (resultObj != null) {
							JSONObject json = (JSONObject) resultObj;
							YjkBaseResponse response = YjkBaseResponse.fromJson(json.toString(), WaitInfo.class);

							// Result codes other than "0000" are ignored and nothing is shown.
							if ("0000".equals(response.getResultCode())) {
								WaitInfo waitInfo = (WaitInfo) response.getResponse();
								try {
									String listWaitNum = waitInfo.getWaitingNum();

									// For example "12" is shown in orange, "-1" is skipped, and
									// "abc" throws NumberFormatException, which is caught and
									// logged, leaving the text unchanged.
									if (listWaitNum != null && Integer
											.parseInt(listWaitNum) >= 0) {
										waitPeopleText.setText(listWaitNum);
										waitPeopleText.setTextColor(
												FullFlowWaitActivity.this.getResources().getColor(R.color.orange));
									}

								} catch (Resources.NotFoundException e) {
									LogUtils.error(e);
								} catch (NumberFormatException e) {
									LogUtils.error(e);
								}

							}

						} else {
							String errmsg = getString(R.string.net_error);
							LogUtils.error(errmsg);
						}

					}
				}, 0L).execute();
	}

	@Override
	public String getTitleText() {
		return "就诊详情";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mobilejzdetail;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity(this);
		waitManager = PrefsStore.getInstance();

		orderId = getIntent().getStringExtra("orderId");
		initViews();

		// Without an order id no request is made and the views keep their layout defaults.
		if (orderId != null) {
			loadWaitingInfo();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
