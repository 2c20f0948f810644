/*
 * Recharges a year card in three steps. toReCharge sends the chosen option and receives an order
 * id and a payment URL, then opens that URL. When the user returns, onResume calls
 * queryRechargeOrder to check whether the order was paid. The field rechargeOrderId links these
 * steps: the recharge response sets it, onResume checks it, and a paid status clears it before the
 * screen closes with RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年卡充值
 */
public class MyVipChargeActivity extends SuperActivity {

	private EditText edit_vipnum;
	private TextView tv_welcome;

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;

	/**
	 * Set from the recharge response. While it is non-null, every onResume queries this order
	 * again.
	 */
	private String rechargeOrderId;

	private PrefsStore spUtil;
	private String phoneNumber;
	private String pwd;

	@Override
	public int setContentLayoutId() {
		return R.layout.use_charge;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance();
		phoneNumber = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");

		Button order = (Button) findViewById(R.id.accountcharge);
		edit_vipnum = (EditText) findViewById(R.id.edit_vipnum);
		tv_welcome = (TextView) findViewById(R.id.tv_welcome);
		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);
		rb3 = (RadioButton) findViewById(R.id.radioButton3);
		rb4 = (RadioButton) findViewById(R.id.radioButton4);

		// Fills in the card number and the welcome text from stored data.
		edit_vipnum.setText(MethodUtil.getNumber(spUtil));
		tv_welcome.setText(MethodUtil.getWelcomeTitle(spUtil));
		order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toReCharge();
			}
		});

		// All four buttons use setCheck, which keeps the selection to a single option.
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setCheck(buttonView, isChecked);
			}
		});
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setCheck(buttonView, isChecked);
			}
		});
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setCheck(buttonView, isChecked);
			}
		});
		rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setCheck(buttonView, isChecked);
			}
		});
	}

	/**
	 * Clears all four buttons, then gives the button that changed its new state. Clearing the
	 * others also fires their listeners, which call back into this method.
	 */
	private void setCheck(CompoundButton buttonView, boolean isChecked) {
		rb1.setChecked(false);
		rb2.setChecked(false);
		rb3.setChecked(false);
		rb4.setChecked(false);
		buttonView.setChecked(isChecked);
	}

	/**
	 * Checks rb1 to rb4 in order and returns "1" to "4" for the first one that is checked. It
	 * returns null when none is checked, and toReCharge stops on that with a toast.
	 */
	private String getType() {
		String money = null;
		if (rb1.isChecked()) {
			money = "1";
		} else if (rb2.isChecked()) {
			money = "2";
		} else if (rb3.isChecked()) {
			money = "3";
		} else if (rb4.isChecked()) {
			money = "4";
		}
		return money;
	}

	private void toReCharge() {
		final String type = getType();
		if (type == null) {
			MethodUtil.toast(MyVipChargeActivity.this, "请选择充值金额!");
			return;
		}
		// The sign entry is added after RequestDao.recharge builds the map. It comes from the
		// stored password, passed through MethodUtil.getPwd and then getSigh.
		Map<String, String> map = RequestDao.recharge(phoneNumber,type);
		map.put("sign",MethodUtil.getSigh(this,MethodUtil.getPwd(spUtil)));
		new HttpUtil(
				this,
				map,
				"https://portal.example:8020/health//ct/recharge4Client.do",
				true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								JSONArray ja = jo.optJSONArray("response");

								// The response must be an array with at least two entries: index 0
								// is the order id and index 1 is the payment URL. A shorter or
								// missing array is skipped with no toast.
								if (ja != null && ja.length() > 1) {
									String url;
									try {
										url = ja.get(1).toString();
										// The id is stored before the payment page opens, so the
										// onResume that follows the return from payment finds it.
										rechargeOrderId=ja.get(0).toString();
										MethodUtil.openUrl(MyVipChargeActivity.this,url, "充值支付");
										LogUtils.i("url:" + url);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// A resultCode other than "0000" shows the server message, and no
								// order is stored.
								MethodUtil.toast(MyVipChargeActivity.this, jo.optString("msg"));
							}
						} else {
							MethodUtil.toast(MyVipChargeActivity.this,
									getString(R.string.net_error));
						}
					}
				}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first display the id is still null, so no query runs until a recharge has
		// returned an order.
		if(rechargeOrderId!=null){
			queryRechargeOrder(rechargeOrderId);
		}
	}
	
	private void queryRechargeOrder(String orderId){
		Map<String, String> map=RequestDao.queryCardOrder(orderId);
		
		new HttpUtil(this, map,
				"https://portal.example:8020/health//ct/queryRecharge.do",
				true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								MethodUtil.toast(MyVipChargeActivity.this, jo.optString("msg"));
								// Only a response of "1" ends the flow. Any other value keeps the
								// id, so the next resume asks about the same order again.
								if("1".equals(jo.optString("response"))){
									rechargeOrderId=null;
									setResult(RESULT_OK);
									finish();
								}
							}else{
								MethodUtil.toast(MyVipChargeActivity.this, jo.optString("msg"));
							}
	
						} else {
							// A null result is only logged, and the pending id stays set for the
							// next resume.
							LogUtils.i(getString(R.string.net_error));
						}
					}
				},1500L).execute();
	}
	
	@Override
	public String setTitle() {
		return "充值";
	}

}
