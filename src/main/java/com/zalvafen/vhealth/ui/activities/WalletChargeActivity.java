/*
 * Lets the user top up a wallet balance by choosing a preset 100, 200 or 300 amount or typing one,
 * then tapping a payment-method cell. initBody wires the views and calls getPaytype, whose
 * callback fills payBeanList and the grid through toShowPayInfo. A cell tap runs toCharge, which
 * converts the amount to cents and starts ChargeTask. ChargeTask registers an order when none is
 * cached, requests a pay URL for the chosen type, and hands the result to Alipay,
 * MethodUtil.openUrl or the Wx SDK. The fields order, oldAmount, isPayClick and isToAlipay carry
 * state between these steps, so onResume can poll the order status after the user returns from an
 * external payment.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.otto.SimpleEvent;
import com.zalvafen.vhealth.domain.PayBean;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.utils.WxPayUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletChargeActivity extends SuperActivity implements View.OnClickListener {
	private TextView tv100yuan;
	/**
	 * At most one of is100, is200 and is300 is true at a time, set by onClick. All three are
	 * cleared when etcode gains focus, and when none is set toCharge and toWxPay read the typed
	 * amount instead.
	 */
	private boolean is100 = false;
	private TextView tv200yuan;
	private boolean is200 = false;
	private TextView tv300yuan;
	private boolean is300 = false;
	private EditText etcode;
	private TextView tv_fee;
	private PrefsStore spUtil;
	private MyThread thread;
	private GeneralDialog createAlertDialogWithBtn;
	private GridView listView;
	private SelectPayAdapter adapter;
	/**
	 * Set only by the getPaytype callback and never reset, so toShowPayInfo adds a grid entry for
	 * each flag that is true.
	 */
	private boolean isShowAlipay = false;
	private boolean isShowBank = false;
	private boolean isWxPay = false;
	/**
	 * Order registered by ChargeTask, kept for reuse while the charged amount equals oldAmount and
	 * set to null otherwise. It is written on the background thread in doInBackground.
	 */
	private RegisterOrder order;
	/**
	 * True while the Alipay SDK flow runs, which keeps onResume from polling. It is cleared by the
	 * Alipay onFinish callback or when a non-Alipay pay URL request succeeds.
	 */
	private boolean isToAlipay = false;
	/**
	 * Amount in cents of the last successfully registered order, or -1 before any order exists.
	 */
	private float oldAmount = -1;
	/**
	 * Set once a pay URL has been obtained and cleared when queryOrder finds the order paid;
	 * onResume polls only while it is set.
	 */
	private boolean isPayClick = false;
	private List<PayBean> payBeanList = new ArrayList<PayBean>();

	/**
	 * Grid spacing in pixels; 15 is the value for a 1920-pixel-high screen, and initBody rescales
	 * it.
	 */
	int spacing = 15;

	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_charge;
	}

	@Override
	public void initBody() {
		spUtil = MethodUtil.getSpUtil(this);
		tv_fee = (TextView) findViewById(R.id.tv_fee);

		tv100yuan = (TextView) findViewById(R.id.tv100yuan);
		tv200yuan = (TextView) findViewById(R.id.tv200yuan);
		tv300yuan = (TextView) findViewById(R.id.tv300yuan);
		etcode = (EditText) findViewById(R.id.etcode);
		listView = (GridView) findViewById(R.id.listview);

		// Multiplying before the integer division keeps precision. For example, a 1280-pixel-high
		// screen gives 15*1280/1920 = 10 pixels.
		spacing = 15 * MethodUtil.getHeight(this) / 1920;

		listView.setVerticalSpacing(spacing);
		listView.setHorizontalSpacing(spacing);
		// Focusing the custom-amount field deselects every preset, so toCharge falls through to
		// the typed text.
		etcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (etcode.hasFocus()) {
					is100 = false;
					is200 = false;
					is300 = false;
					tv100yuan.setBackgroundResource(R.drawable.wallet_charge);
					tv200yuan.setBackgroundResource(R.drawable.wallet_charge);
					tv300yuan.setBackgroundResource(R.drawable.wallet_charge);
				}
			}
		});

		tv100yuan.setOnClickListener(this);
		tv200yuan.setOnClickListener(this);
		tv300yuan.setOnClickListener(this);

		// Order type "10" is the same value doInBackground stores on the registered order.
		getPaytype(MethodUtil.getNumber(spUtil),
				MethodUtil.getDefaultProId(spUtil), "10");// 支付方式

	}

	/**
	 * Asks the server which payment methods are available for this phone number, province and
	 * order type. The JSON result arrives in the callback below.
	 */
	private void getPaytype(String phoneNumber, String provinceId,
			String orderType) {
		String url = "https://pay.service.example:8020/health//pay/queryPayTypes.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		map.put("provinceId", provinceId);
		map.put("orderType", orderType);

		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					// Only resultCode "0000" is treated as success; any other code is ignored
					// silently and the grid stays empty.
					if ("0000".equals(jo.optString("resultCode"))) {
						JSONArray jaString = jo.optJSONArray("response");
						// Maps each server code to a flag: "01" to Alipay, "04" to bank, "08" to
						// Wx. Unknown codes are skipped, and a repeated code just sets the same
						// flag again.
						for (int i = 0; i < jaString.length(); i++) {
							if ("01".equals(jaString.optString(i))) {
								isShowAlipay = true;
							} else if ("04".equals(jaString.optString(i))) {
								isShowBank = true;
							} else if ("08".equals(jaString.optString(i))) {
								isWxPay = true;
							}
						}
						toShowPayInfo();
					}
				} else {
					LogUtils.i(getString(R.string.net_error));
				}

			}
		}).execute();
	}

	/**
	 * Appends entries in the fixed order Alipay, bank, Wx. Their ids 1, 4 and 8 must match the
	 * payByType branches and the adapter's icon switch.
	 */
	private void toShowPayInfo() {

		if (isShowAlipay) {
			payBeanList.add(new PayBean(1, "支付宝"));
		}
		if (isShowBank) {
			payBeanList.add(new PayBean(4, "网银"));
		}
		if (isWxPay) {
			payBeanList.add(new PayBean(8, "微信"));
		}

		adapter = new SelectPayAdapter(payBeanList, mContext);
		listView.setAdapter(adapter);

		// The grid's height is set from its children and spacing, so all payment cells show
		// without the grid scrolling.
		Utility.setListViewHeightBasedOnChildrenInAsk(listView, spacing);
	}

	@Override
	public String setTitle() {
		return "账户充值";
	}

	/**
	 * Each preset button marks itself selected, resets the other two backgrounds and empties the
	 * custom field.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv100yuan:
			is100 = true;
			is200 = false;
			is300 = false;
			tv100yuan.setBackgroundResource(R.drawable.wallet_chargeon);
			tv200yuan.setBackgroundResource(R.drawable.wallet_charge);
			tv300yuan.setBackgroundResource(R.drawable.wallet_charge);
			// Clearing focus means a later tap into the field gains focus again, which fires the
			// listener that deselects the presets.
			etcode.setText("");
			etcode.clearFocus();
			break;

		case R.id.tv200yuan:
			is100 = false;
			is200 = true;
			is300 = false;
			tv100yuan.setBackgroundResource(R.drawable.wallet_charge);
			tv200yuan.setBackgroundResource(R.drawable.wallet_chargeon);
			tv300yuan.setBackgroundResource(R.drawable.wallet_charge);
			etcode.setText("");
			etcode.clearFocus();
			break;

		case R.id.tv300yuan:
			is100 = false;
			is200 = false;
			is300 = true;
			tv100yuan.setBackgroundResource(R.drawable.wallet_charge);
			tv200yuan.setBackgroundResource(R.drawable.wallet_charge);
			tv300yuan.setBackgroundResource(R.drawable.wallet_chargeon);
			etcode.setText("");
			etcode.clearFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * Computes the amount in cents. Picking the 100 preset gives multiply("100","100"), parsed as
	 * 10000.0, and typing "12.5" gives 1250.0.
	 */
	private void toCharge(int paytype) {
		float amount = 0;

		if (is100 || is200 || is300) {
			if (is100) {
				amount = Float.parseFloat(DecimalUtils.multiply("100", "100"));
			}
			if (is200) {
				amount = Float.parseFloat(DecimalUtils.multiply("200", "100"));
			}
			if (is300) {
				amount = Float.parseFloat(DecimalUtils.multiply("300", "100"));
			}
		} else {
			if ("".equals(etcode.getText().toString())) {
				MethodUtil.toast(mContext, "充值金额不能为空");
				return;
			}
			amount = Float.parseFloat(DecimalUtils.multiply(etcode.getText()
					.toString(), "100"));
			// The cast drops fractions of a cent, so typing "0.004" yields 0.4, casts to 0 and is
			// rejected like a zero amount.
			if ((int) amount <= 0) {
				MethodUtil.toast(mContext, "充值金额不能为0元");
				return;
			}
		}

		// An unchanged amount reuses the cached order and skips registration. For example,
		// registering 10000 and then picking 200 gives 20000, so order is cleared and a new one is
		// registered.
		if (oldAmount != -1 && oldAmount == amount) {

		} else {
			order = null;
		}

		ChargeTask ctask = new ChargeTask(paytype, amount);
		// The thread pool executor lets this task run without queuing behind other AsyncTasks on
		// the default serial executor.
		ctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached balance is divided by 100 and rounded to two decimals, matching the cents
		// unit used for charges; a balance of 12345 shows as ¥123.45.
		tv_fee.setText("￥"
				+ DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",
						2));

		// Polls only when an order exists, a pay URL was obtained and no Alipay flow is running,
		// that is, when the user returns from a payment page opened by ChargeTask.
		if (oldAmount != -1 && isPayClick && order != null && !isToAlipay) {
			queryOrder(order.getOrderId());
		}
	}

	/*
	 * 查询订单
	 */
	private void queryOrder(String orderId) {
		hideKeyboard();
		Map<String, String> map = RequestDao.queryPayOrder(orderId,
				MethodUtil.getNumber(spUtil), "1",
				MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
		map.put("orderType", order.getOrderType());
		new HttpUtil(
				this,
				map,
				"https://pay.service.example:8020/health//pay/queryPayOrderUnified.do",
				true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								JSONObject jo2 = jo.optJSONObject("response");
								if (jo2 != null) {

									// Status "0" means paid. A reason containing the "生成成功"
									// (generated successfully) text makes the callback return
									// without navigating.
									if ("0".equals(jo2.optString("status"))) {// 0：已支付
										String reason = jo2.optString("reason");
										if (!TextUtils.isEmpty(reason)) {
											if (reason.contains("生成成功")) {
												return;
											}
										}
										isPayClick = false;
										Intent in = new Intent(mContext,
												WalletResultActivity.class);
										in.putExtra("isSuccess", true);
										// oldAmount in cents becomes the yuan string for the
										// result screen, e.g. 10000f / 100 gives "100.0".
										float fm = oldAmount;
										in.putExtra("amount", fm / 100 + "");
										startActivity(in);
										finish();
									} else {
										// A non-paid status shows the server's reason as a toast,
										// or falls back to the refresh dialog when no reason is
										// given. A non-"0000" resultCode also opens the dialog,
										// while a null result is only logged.
										String reason = jo2.optString("reason");
										if (MethodUtil.isStringNotEmpty(reason)) {
											MethodUtil.toast(mContext, reason);
										} else {
											toConfirmRefresh();
										}
									}
								}
							} else {
								toConfirmRefresh();
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void toConfirmRefresh() {
		// Checking for an existing showing dialog keeps repeated calls from stacking dialogs.
		if (createAlertDialogWithBtn == null
				|| !createAlertDialogWithBtn.isShowing()) {
			createAlertDialogWithBtn = UIFactory.createAlertDialog(
					"支付确认中,如果您已经支付成功,建议10秒后再次刷新!", "取消", "刷新",
					mContext, new UIFactory.DialogCallback() {

						@Override
						public void onConfirmClick() {
							if (order != null) {
								queryOrder(order.getOrderId());
							}
						}

						@Override
						public void onCancelClick() {
						}
					});
			// Dismissing the dialog stops the countdown, so the thread stops posting label updates
			// for a dialog that is gone.
			createAlertDialogWithBtn
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							if (thread != null) {
								thread.cancel();
								thread = null;
							}
						}
					});
			createAlertDialogWithBtn.show();
			// Locks the Refresh button until the countdown ends.
			toTimerBtn(10 * 1000);
		}
	}

	/**
	 * Disables the right button and replaces any running countdown thread; the countdown length
	 * comes from MyThread's count of 10.
	 */
	private void toTimerBtn(int time) {
		if (createAlertDialogWithBtn != null) {
			final Button btnRight = createAlertDialogWithBtn.getBtnRight();

			btnRight.setEnabled(false);
			btnRight.setText("还剩" + 10 + "秒");

			if (thread != null) {
				thread.cancel();
				thread = null;
			}
			thread = new MyThread();
			thread.start();
		}
	}

	/**
	 * Ticks once per second from 10 down to 0 and posts each label update to the UI thread. cancel
	 * only sets a flag that is checked at the top of the loop, so the thread may sleep up to one
	 * more second before stopping.
	 */
	class MyThread extends Thread {
		private boolean canStop;
		private int count = 10;

		public void cancel() {
			this.canStop = true;
			LogUtils.i("取消了线程...");
		}

		@Override
		public void run() {
			super.run();
			// An interrupt is only printed; the count still decrements, so the countdown
			// continues.
			while (!canStop && count > 0) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count--;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (createAlertDialogWithBtn != null
								& createAlertDialogWithBtn.isShowing()) {
							// The first tick shows "还剩9秒". At 0 the button gets back its "刷新"
							// label and is enabled again.
							if (count == 0) {
								createAlertDialogWithBtn.getBtnRight().setText(
										"刷新");
								createAlertDialogWithBtn.getBtnRight()
										.setEnabled(true);
							} else {
								createAlertDialogWithBtn.getBtnRight().setText(
										"还剩" + count + "秒");
							}
						} else {
							LogUtils.i("对话框已经消失...");
						}
					}
				});
			}

		}
	}

	/**
	 * onPreExecute shows a cancelable wait dialog, and doInBackground returns a status string.
	 * onPostExecute dispatches on that string: "success", "timeout", "wxpay", or any other text,
	 * which is shown as a toast.
	 */
	class ChargeTask extends AsyncTask<String, String, String> {

		Map<String, String> map = new HashMap<String, String>();

		String url;
		int paytype;
		float amount;
		String payOrderId;
		String payurl;
		ProgressDialog waitDialog;

		public ChargeTask(int paytype, float amount) {
			this.paytype = paytype;
			this.amount = amount;

		}

		@Override
		protected void onPreExecute() {
			waitDialog = ProgressDialog.show(mContext, "进度", "正在支付中，请稍等...",
					true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			
			// Registration sends the amount as whole cents, e.g. 10000.0 becomes "10000". On
			// success it stores an order of type "10", records oldAmount and pays immediately
			// within the same background call.
			if (order == null) {// 先注册
				String phoneNumber = MethodUtil.getNumber(spUtil);
				String sign = MethodUtil.getSigh(mContext,
						MethodUtil.getPwd(spUtil));
				String walletTel = MyCacheUtil.getWallet().getPhoneNumber();
				map.put("phoneNumber", phoneNumber);
				map.put("sign", sign);
				map.put("walletTel", walletTel);
				map.put("amount", (int) amount + "");// 传给后台实际金额是以分为单位的
				url = "https://pay.service.example:8020/health//wallet/chargeRequest4Client.do";
				
				JSONObject jo = NetTool.getJsonObj(url, map);
				if (jo != null) {
					String resultCode = jo.optString("resultCode");
					if ("0000".equals(resultCode)) {
						String orderid = jo.optString("response");
						// An empty order id is reported as an error string, which onPostExecute
						// shows as a toast.
						if (!"".equals(orderid)) {
							order = new RegisterOrder();
							order.setOrderType("10");
							order.setOrderId(orderid);
							oldAmount = amount;
							s = payByType();
						} else {
							s = "下单异常,生成订单号为空";
						}
					} else {
						s = jo.optString("msg");
					}
				} else {
					s = getString(R.string.net_error);
				}
			} else {// 直接支付
				s = payByType();
			}

			return s;
		}

		/**
		 * Dispatches on the PayBean id. The bank branch passes a null bankType, so toPay leaves
		 * that field out. Any other id returns a message asking the user to upgrade the app.
		 */
		public String payByType() {
			String s;
			if (paytype == 1) {
				s = toPay("", "94", "7");
			} else if (paytype == 4) {
				s = toPay("", "3", null);
			}else if(paytype == 8){
				s = toWxPay(MethodUtil.getUserInfo(spUtil).getLoginInfoId()+"", "95", "6");
			}
			else {
				s = "支付类型不存在！请升级应用！";
			}
			return s;
		}

		/**
		 * Unlike toPay, this sends the amount in yuan as the user sees it: the preset "100", "200"
		 * or "300", or the typed text as entered. The sign is the current time in milliseconds
		 * joined to the stored pwd and passed to MethodUtil.encryptByPk.
		 */
		private String toWxPay(String account, String payType, String bankType) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			if (is100 || is200 || is300) {
				if (is100) {
					map.put("amount", "100");
				}
				if (is200) {
					map.put("amount", "200");
				}
				if (is300) {
					map.put("amount", "300");
				}
			} else {
				map.put("amount", etcode.getText().toString());
			}

			map.put("payType", payType);
			map.put("orderType", order.getOrderType());
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			map.put("orderId", order.getOrderId());
			
			String pwd = spUtil.getString("pwd", "");
			String pkStr = System.currentTimeMillis() + pwd;
			String sign = MethodUtil.encryptByPk(pkStr, mContext);
			
			map.put("sign", sign);
			map.put("channel", "1");
			map.put("urlType", "2");
			map.put("bankType", bankType);
			String url = "https://pay.service.example:8020/health//pay/payOrderUnified.do";
			JSONObject jo = NetTool.getJsonObj(url, map);
			String s;
			if (jo != null) {
				String resultCode = jo.optString("resultCode");
				if ("0000".equals(resultCode)) {
					// Backslashes are removed so the escaped JSON inside payUrl can be parsed by
					// Gson into WxPayInfo.
					String payUrl = jo.optJSONObject("response").optString("payUrl").replace("\\", "");
					final String finalPayUrl = payUrl;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							WxPayInfo info = new Gson().fromJson(finalPayUrl, WxPayInfo.class);
							WxPayUtils.pay(info);
						}
					});
					
					// "wxpay" tells onPostExecute to do nothing more, because the Wx SDK has
					// already been launched on the UI thread.
					s = "wxpay";
				} else {
					
					if ("0002".equals(jo.optString("resultCode"))) {
						// Result code "0002" becomes "timeout", which onPostExecute turns into a
						// jump to the login screen.
						s = "timeout";
					} else {
						s = jo.optString("msg");
					}
				}
			} else {
				s = getString(R.string.net_error);
			}
			return s;
		}

		private String toPay(String account, String payType, String bankType) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("payType", payType);
			map.put("orderType", order.getOrderType());
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			map.put("orderId", order.getOrderId());
			float fm = amount;
			// Converts cents back to yuan, e.g. 10000f / 100 is sent as "100.0".
			map.put("amount", fm / 100 + "");
			String pwd = spUtil.getString("pwd", "");
			String pkStr = System.currentTimeMillis() + pwd;
			String sign = MethodUtil.encryptByPk(pkStr, WalletChargeActivity.this);
			map.put("sign", sign);

			map.put("channel", "1");
			map.put("urlType", "2");
			if (bankType != null) {
				map.put("bankType", bankType);
			}
			String url1 = "https://pay.service.example:8020/health//pay/payOrderUnified.do";
			JSONObject jo = NetTool.getJsonObj(url1, map);
			String s;
			if (jo != null) {
				String resultCode = jo.optString("resultCode");
				if ("0000".equals(resultCode)) {
					JSONObject optJSONObject = jo.optJSONObject("response");
					String url = optJSONObject.optString("payUrl");
					if (paytype == 1) {// 支付宝
						payOrderId = optJSONObject.optString("payOrderId");
					}else{
						isToAlipay = false;
					}
					// A non-empty payUrl is stored in payurl for onPostExecute; an empty one is
					// reported as an online payment request failure.
					if (url != null && url.length() > 0) {
						payurl = url;
						s = "success";
					} else {
						s = "请求在线支付失败";
					}
				} else {
					if ("0002".equals(jo.optString("resultCode"))) {
						s = "timeout";
					} else {
						s = jo.optString("msg");
					}
				}
			} else {
				s = getString(R.string.net_error);
			}
			return s;
		}

		/**
		 * The wait dialog was created cancelable. If the user dismissed it, the result is
		 * discarded and only logged.
		 */
		@Override
		protected void onPostExecute(String body) {// 这方法运行在UI线程

			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
				if ("success".equals(body)) {
					isPayClick = true;
					// For Alipay, payurl holds JSON with total and signSource.
					if (paytype == 1) {
						isToAlipay = true;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(payurl);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (jsonObject != null) {
							String total = jsonObject.optString("total");
							// Guards against an amount mismatch: a total of "100.00" gives 100.0 *
							// 100 = 10000.0, which must equal amount, or the payment is aborted
							// with a toast.
							if (Float.valueOf(total) * 100 != amount) {
								ToastUtils.toast(R.string.user_amount_valid_failed);
								return;
							}
								
							String signSource = jsonObject.optString("signSource");
							
							// On success the order is tagged with busiType 3 and a yuan fee and
							// passed to PayResultActivity. onFinish clears isToAlipay, so onResume
							// polling applies again afterwards.
							AlipayHelper.pay2(mContext, signSource, new AlipayHelper.PayCallback() {
								
								Intent in = new Intent(WalletChargeActivity.this ,PayResultActivity.class);
								
								@Override
								public void onSuccess(String resultInfo) {
									order.setBusiType(3);
									order.setFee((amount/100) + "");
									in.putExtra("payResultInfo", "支付宝充值支付成功!");
									in.putExtra("isSuccess", true);
									in.putExtra("order", order);
									startActivity(in);
									finish();
								}
								
								@Override
								public void onProcessing(String resultInfo) {
									ToastUtils.showShortToast("支付结果确认中...");
								}
								
								@Override
								public void onError(String resultInfo, boolean isNetError) {
									ToastUtils.showShortToast("支付失败或网络异常！");
								}
								
								@Override
								public void onCancel(String resultInfo) {
									ToastUtils.showShortToast("支付取消!");
								}

								@Override
								public void onFailure(String resultInfo,
										String resultStatus) {
									ToastUtils.showShortToast("查询结果失败，状态码：" + resultStatus);
								}

								@Override
								public void onFinish() {
									isToAlipay = false;
								}
							});
						}
					} else {
						// Bank and other URL-based payments open payurl; when the user comes back,
						// onResume polls the order.
						MethodUtil.openUrl(mContext, payurl, "预约支付");
					}
				} else {
					if ("timeout".equals(body)) {
						// A session timeout sends the user to LoginActivity with cmd "payorder".
						Intent it = new Intent(mContext, LoginActivity.class);
						it.putExtra("cmd", "payorder");
						startActivity(it);
					} else if("wxpay".equals(body)){
						
					}
					else {
						MethodUtil.toast(mContext, body);
					}
				}
			} else {
				LogUtils.i("用户取消了线程");
			}
		}
	}

	/**
	 * Hides the soft keyboard using the decor view's window token; it runs before queryOrder and
	 * before each charge.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Backs the grid with the same list object as payBeanList, so the entries added by
	 * toShowPayInfo appear in the grid.
	 */
	class SelectPayAdapter extends BaseAdapter {
		private List<PayBean> cities;
		private LayoutInflater inflater;

		public SelectPayAdapter(List<PayBean> cities, Context context) {
			this.cities = cities;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void notifyDataSetChanged(List<PayBean> cities) {
			this.cities = cities;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PayBean city = cities.get(position);
			Holder holder;
			// View holder pattern: the child views are looked up once per inflated cell and reused
			// when the cell is recycled.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pay_item, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name.setText(city.getPayName());
			// Ids 1, 4 and 8 pick the matching icon; any other id leaves the image view unchanged.
			switch (city.getPayId()) {
			case 1:
				holder.image.setImageResource(R.mipmap.pay_alipay);
				break;
			case 4:
				holder.image.setImageResource(R.mipmap.pay_bank);
				break;
			case 8:
				holder.image.setImageResource(R.mipmap.weixinicon);
				break;

			default:
				break;
			}
			// The listener is set on every bind, so a recycled cell always charges with the pay id
			// of the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					hideKeyboard();
					toCharge(city.getPayId());
					
				}
			});
			return convertView;
		}

		class Holder {
			TextView name;
			ImageView image;
		}
	}
	/**
	 * Otto event handler; it finishes only when the event's tag equals this class's simple name,
	 * so events meant for other screens are ignored.
	 */
	@Subscribe
	public void wxPayFinish(SimpleEvent event) {
		if(getClass().getSimpleName().equals(event.getTag())){
			finish();
		}
	}
}
