/*
 * Shows one SetMeal passed in the launching Intent and lets the user buy it either by sending an
 * SMS or through an online order. initBody fills the content rows, shows the payment rows allowed
 * by the meal's channel and wires the buy button to payType. For SMS, payType goes to a confirm
 * dialog and then sendMessage2, which falls back to the system SMS app; for online, it opens
 * MyVipPayActivity or places an order in toOrderPack and opens SelectPay. Results come back in
 * onActivityResult and, for SMS, in mServiceReceiver instances that are registered only between
 * onResume and onPause. The fields w and h hold the measured size of an arrow icon, which every
 * expandable row uses to swap the icon's width and height when it toggles.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.LanMu;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MyVipSetmealDetail extends SuperActivity {
	@Override
	public String setTitle() {
		return "套餐详情";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.my_vipsetmeal_detail;
	}

	private PrefsStore spUtil;
	/**
	 * Read once in initBody from the stored preferences; pwd is used only to build the order
	 * signature.
	 */
	private String phoneNumber;
	/**
	 * Comes from the launching Intent and is forwarded to SelectPay and used when saving the last
	 * pay or sent time; the order request itself sends the default province from preferences
	 * instead.
	 */
	private String provinceId;
	private String pwd;
	private LinearLayout layout_content;
	private LinearLayout layout_online;
	private LinearLayout layout_hf;
	private TextView tv_member_name;
	private TextView tv_price;
	private CheckBox cb_online;
	private CheckBox cb_hf;
	private Button btn_buy;

	/**
	 * The meal from the "data" extra; when it is absent, the content and payment rows keep their
	 * layout defaults and the instruction section is hidden.
	 */
	private SetMeal data;
	private DisplayImageOptions.Builder builder;
	private DisplayImageOptions options;

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		builder = new DisplayImageOptions.Builder();
		// Stub image 0 with memory and disc caching, applied to every content row icon in
		// refreshContent.
		options = builder.showStubImage(0)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		spUtil = PrefsStore.getInstance();
		phoneNumber = MethodUtil.getNumber(spUtil);
		provinceId = getIntent().getStringExtra("provinceId");
		pwd = MethodUtil.getPwd(spUtil);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_online = (LinearLayout) findViewById(R.id.layout_online);
		layout_hf = (LinearLayout) findViewById(R.id.layout_hf);
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		cb_online = (CheckBox) findViewById(R.id.cb_online);
		cb_hf = (CheckBox) findViewById(R.id.cb_hf);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		layout_sm_content = (LinearLayout) findViewById(R.id.layout_sm_content);
		layout_sm = (LinearLayout) findViewById(R.id.layout_sm);
		data = (SetMeal) getIntent().getSerializableExtra("data");
		if (data != null) {
			refreshContent(data.getProductContentDetails());
			tv_member_name.setText(data.getProductSpecName());
			tv_price.setText(data.getPriceType());
			// Channel "2" shows both payment rows with neither checked, "0" shows only the hf row
			// and checks it, and "1" shows only the online row and checks it. Any other value,
			// including null, hides both rows and the buy button. Comparing from the constant side
			// lets a null channel fall through to the last branch.
			String channel = data.getChannel();
			if ("2".equals(channel)) {
				layout_hf.setVisibility(View.VISIBLE);
				layout_online.setVisibility(View.VISIBLE);
			} else if ("0".equals(channel)) {
				layout_hf.setVisibility(View.VISIBLE);
				layout_online.setVisibility(View.GONE);
				cb_hf.setChecked(true);
			} else if ("1".equals(channel)) {
				layout_hf.setVisibility(View.GONE);
				layout_online.setVisibility(View.VISIBLE);
				cb_online.setChecked(true);
			} else {
				btn_buy.setVisibility(View.GONE);
				layout_hf.setVisibility(View.GONE);
				layout_online.setVisibility(View.GONE);
			}
		}
		// Together with the next listener this makes the two boxes mutually exclusive: checking
		// one clears the other, while unchecking leaves both clear, so payType can still find
		// neither checked.
		cb_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_hf.setChecked(false);
				}
			}
		});
		cb_hf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_online.setChecked(false);
				}
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否登录
				User user = MethodUtil.getUserInfo(spUtil);
				// 判断是否绑定
				int checkThirdPathLogin = LoginUtils
						.checkThirdPartyLogin(user.getPhoneNumber());
				// A user with no phoneNumberExt and a non-zero third-party login check is sent to
				// a page opened for result with request code 292; on RESULT_OK, onActivityResult
				// calls payType again. Otherwise payment starts at once.
				if (TextUtils.isEmpty(user.getPhoneNumberExt())
						&& checkThirdPathLogin != 0) {
					Bundle b = new Bundle();
					b.putBoolean("callBack", true);
					PageSwitcher.switchToPageForResult(
							MyVipSetmealDetail.this,
							4102, 292);
				} else {
					payType();
				}
			}

		});

		// The instruction section is wired only when isListNotNull accepts the meal's instruction
		// list; otherwise it is hidden.
		if (data != null && MethodUtil.isListNotNull(data.getInstruction())) {
			final ImageView toright = (ImageView) layout_sm
					.findViewById(R.id.toright);
			// The arrow size is measured once, after the first layout pass; the listener removes
			// itself so it runs a single time. refreshContent may already have registered the same
			// measurement for its first row, and both write the shared w and h.
			if (w == 0) {
				ViewTreeObserver vto = toright.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						toright.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						h = toright.getHeight();
						w = toright.getWidth();
					}
				});
			}
			layout_sm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag on layout_sm is the expanded flag, where non-null means open.
					// Collapsing restores the arrow to w by h, and expanding swaps it to h by w,
					// so an arrow measured 20 by 40 becomes 40 by 20. The instruction rows are
					// built on the first expand only, marked by tag 2 on layout_sm_content, and
					// reused afterwards.
					if (layout_sm.getTag() != null) {
						layout_sm.setTag(null);
						layout_sm_content.setVisibility(View.GONE);
						toright.getLayoutParams().width = w;
						toright.getLayoutParams().height = h;
						toright.setBackgroundResource(R.mipmap.open_img);
					} else {
						if (layout_sm_content.getTag() == null) {
							refreshSmContent(data.getInstruction());
							layout_sm_content.setTag(2);
						}
						layout_sm.setTag(1);
						layout_sm_content.setVisibility(View.VISIBLE);
						toright.getLayoutParams().width = h;
						toright.getLayoutParams().height = w;
						toright.setBackgroundResource(R.mipmap.open_down_img);
					}
				}
			});
		} else {
			layout_sm.setVisibility(View.GONE);
		}
	}

	/**
	 * An hf check leads to the SMS confirm dialog. An online check opens MyVipPayActivity (request
	 * 291) when the meal's cardFlag is set, and otherwise places an order through toOrderPack.
	 * With neither checked, only a prompt to choose is shown.
	 */
	private void payType() {
		if (cb_hf.isChecked()) {
			toConfirmSendMessage();
		} else if (cb_online.isChecked()) {
			if (data.getCardFlag()) {
				Intent in = new Intent(mContext,
						MyVipPayActivity.class);
				in.putExtra("data", data);
				startActivityForResult(in, 291);
			} else {
				toOrderPack(data);
			}
		} else
			MethodUtil.toast(mContext, "请选择支付方式！");
	}

	private void toOrderPack(SetMeal setMeal) {
		if (setMeal == null)
			MethodUtil.toast(mContext, "套餐为空！");
		else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", phoneNumber);
			map.put("provinceId", MethodUtil.getDefaultProId(spUtil));
			// The signature is the current time in milliseconds with pwd appended, encrypted by
			// encryptByPk; for example, 12345 and "abc" give "12345abc" before encryption.
			String pkStr = System.currentTimeMillis() + pwd;
			String pk = MethodUtil.encryptByPk(pkStr, this);
			map.put("sign", pk);
			map.put("productSpecCode", setMeal.getProductSpecCode());

			String url = "https://service.example:8020/health//quota/orderPackage2.do";

			new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

				@Override
				public void returnObj(Object obj) {
					// A null result gives a network error toast, resultCode "0000" means the
					// response field holds the new order id, and any other code gives an order
					// failure toast.
					if (obj != null) {
						JSONObject jo = (JSONObject) obj;
						if ("0000".equals(jo.optString("resultCode"))) {
							String orderId = jo.optString("response");
							Intent it = new Intent(mContext, SelectPay.class);
							it.putExtra("provinceId", provinceId);
							// SelectPay receives an order with busiType 3, orderType "8", the meal
							// price as fee and the server's order id.
							RegisterOrder payOrder = new RegisterOrder();
							payOrder.setBusiType(3);
							payOrder.setFee(data.getPrice());
							payOrder.setOrderId(orderId);
							payOrder.setOrderType("8");

							it.putExtra("order", payOrder);
							startActivityForResult(it, 291);
							finish();
						} else
							MethodUtil.toast(mContext, "订购失败!");
					} else {
						MethodUtil.toast(mContext, "网络故障,请稍候再试!");
					}
				}
			}).execute();
		}
	}

	/**
	 * Only RESULT_OK is handled. Code 291 (the pay screens) records the last pay time for
	 * provinceId, passes OK up and closes; 292 (the binding page) retries payType. The data
	 * parameter shadows the meal field only inside this method, and payType still reads the field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 291:
				MethodUtil.saveLastPayTime(spUtil, provinceId);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 292:
				payType();
				break;
			}
	}

	private void toConfirmSendMessage() {
		// The dialog shows the SMS text and port before anything is sent; cancel does nothing.
		UIFactory.createAlertDialog("即将发送短信" + data.getSmsContent() + "到"
				+ data.getSmsPort() + "?", mContext, new UIFactory.DialogCallback() {

			@Override
			public void onConfirmClick() {
				sendMessage2();
			}

			@Override
			public void onCancelClick() {
			}
		}).show();
	}

	/** 判断短信是否成功发送 */
	private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	private static final String SMS_TOKEN_EXTRA = "sms_token";
	/**
	 * A random token for each activity instance goes into both status broadcasts, and the receiver
	 * ignores any broadcast without a matching token.
	 */
	private final String smsToken = UUID.randomUUID().toString();

	/**
	 * Shown while an SMS is being sent and closed by toDismiss on a failure or when either status
	 * broadcast arrives.
	 */
	private ProgressDialog pd;

	/**
	 * 发送短信
	 * */
	private void sendMessage2() {
		String sms_content = data.getSmsContent(); // 获取发送短信编码
		String sms_port = data.getSmsPort();
		android.telephony.SmsManager smsManager = android.telephony.SmsManager
				.getDefault();
		try {
			Intent itSend = new Intent(SMS_SEND_ACTIOIN);
			// setPackage limits the status broadcasts to this app's own receivers.
			itSend.setPackage(getPackageName());
			itSend.putExtra(SMS_TOKEN_EXTRA, smsToken);
			Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			itDeliver.setPackage(getPackageName());
			itDeliver.putExtra(SMS_TOKEN_EXTRA, smsToken);
			// Both PendingIntents use request code 0, but their actions differ, so they stay
			// distinct; FLAG_UPDATE_CURRENT replaces their extras with the current token.
			PendingIntent mSendPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itSend,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent mDeliverPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itDeliver,
					PendingIntent.FLAG_UPDATE_CURRENT);
			pd = ProgressDialog.show(this, "提示", "正在发送，请稍候...", true, true);
			// If sendTextMessage throws, the dialog closes and the system SMS app opens with the
			// same text. A failure earlier in the outer block only closes the dialog.
			try {
				smsManager.sendTextMessage(sms_port, null, sms_content,
						mSendPI, mDeliverPI);
			} catch (Exception e) {
				e.printStackTrace();
				MethodUtil.toast(mContext, "请使用自带程序发送短信！！");
				toDismiss();
				sendSmsBySys();
			}
		} catch (Exception e) {
			e.printStackTrace();
			toDismiss();
		}
	}

	private void sendSmsBySys() {
		// The smsto URI addresses the port, and the "sms_body" extra pre-fills the text; the user
		// still sends it from the system app.
		Uri uri = Uri.parse("smsto:" + data.getSmsPort());
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", data.getSmsContent());
		startActivity(it);
	}

	private void toDismiss() {
		// Does nothing when no dialog was created or it is already closed, so receivers and error
		// paths can all call it.
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * A null or empty list leaves layout_content unchanged; otherwise its children are replaced by
	 * one inflated row for each LanMu, in list order.
	 */
	private void refreshContent(List<LanMu> list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				layout_content.removeAllViews();
				for (int i = 0; i < size; i++) {
					final LinearLayout layout = (LinearLayout) LayoutInflater
							.from(this).inflate(R.layout.myvip_service_item,
									null);
					final TextView tv_name = (TextView) layout
							.findViewById(R.id.tv_name);
					final TextView tv_detail = (TextView) layout
							.findViewById(R.id.tv_detail);
					tv_detail.setTextColor(getResources().getColor(
							R.color.conditiontextdefault));
					final ImageView toright = (ImageView) layout
							.findViewById(R.id.toright);
					ImageView iv_icon = (ImageView) layout
							.findViewById(R.id.iv_icon);
					// Only the first row registers the measurement, and only while w is still 0.
					if (i == 0 && w == 0) {
						ViewTreeObserver vto = toright.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							public void onGlobalLayout() {
								toright.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								h = toright.getHeight();
								w = toright.getWidth();
							}
						});
					}
					final LanMu lm = list.get(i);
					ImageLoader.getInstance().displayImage(lm.getPhoto(), iv_icon, options);
					tv_name.setText(lm.getName());
					tv_detail.setText(lm.getContent());
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A non-empty content URL opens that page. Otherwise the row toggles
							// its detail text, with the row's tag as the open flag and the same
							// arrow swap as the instruction section.
							if (lm.getContentUrl() != null
									&& lm.getContentUrl().length() > 0)
								MethodUtil.openUrl(mContext,
										lm.getContentUrl(), "");
							else if (layout.getTag() != null) {
								layout.setTag(null);
								tv_detail.setVisibility(View.GONE);
								toright.getLayoutParams().width = w;
								toright.getLayoutParams().height = h;
								toright.setBackgroundResource(R.mipmap.open_img);
							} else {
								layout.setTag(1);
								tv_detail.setVisibility(View.VISIBLE);
								toright.getLayoutParams().width = h;
								toright.getLayoutParams().height = w;
								toright.setBackgroundResource(R.mipmap.open_down_img);
							}
						}
					});
					layout_content.addView(layout, i);
				}
			}
		}
	}

	private LinearLayout layout_sm_content;
	private LinearLayout layout_sm;
	/**
	 * Measured width and height of the arrow icon, both 0 until the first layout listener runs.
	 */
	private int w = 0;
	private int h = 0;

	/**
	 * Builds one text row for each instruction string, with its compound drawables cleared. The
	 * early return means only a null or empty list reaches the line that hides the section.
	 */
	private void refreshSmContent(List<String> list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				layout_sm_content.removeAllViews();
				for (int i = 0; i < size; i++) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(
							this).inflate(R.layout.myvip_jilin_item, null);
					TextView textView = (TextView) layout
							.findViewById(R.id.tv_city_name);
					textView.setTextColor(getResources().getColor(
							R.color.conditiontextdefault));
					textView.setCompoundDrawables(null, null, null, null);
					textView.setText(list.get(i));
					layout_sm_content.addView(layout, i);
				}
				return;
			}
		}
		layout_sm.setVisibility(View.GONE);
	}

	/**
	 * Offered by the receiver after a generic send failure, so the user can retry through the
	 * system SMS app.
	 */
	private void toConfirmSendBySys() {
		UIFactory.createAlertDialog("发送失败，是否使用系统自带程序？", mContext,
				new UIFactory.DialogCallback() {

					@Override
					public void onConfirmClick() {
						sendSmsBySys();
					}

					@Override
					public void onCancelClick() {
					}
				}).show();
	}

	public void mMakeTextToast(String str, boolean isLong) {
		// isLong picks LENGTH_LONG and false picks LENGTH_SHORT.
		if (isLong == true) {
			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inner class, so it reads the activity's smsToken, spUtil and provinceId. Send and delivery
	 * broadcasts are handled the same way: OK shows a toast, sets RESULT_OK, saves the last sent
	 * time and finishes; a generic failure offers the system app; any other code only closes the
	 * dialog.
	 */
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing token extra yields null, which never matches, so the broadcast is ignored.
			if (!smsToken.equals(intent.getStringExtra(SMS_TOKEN_EXTRA))) {
				return;
			}
			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
				try {
					toDismiss();
					switch (this.getResultCode()) {
					case Activity.RESULT_OK:
						mMakeTextToast("发送短信成功!", true);
						mContext.setResult(Activity.RESULT_OK);
						MethodUtil.saveLastSentTime(spUtil, provinceId);
						finish();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						mMakeTextToast("发送短信失败!", true);
						toConfirmSendBySys();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
				try {
					toDismiss();
					switch (this.getResultCode()) {
					case Activity.RESULT_OK:
						mMakeTextToast("发送短信成功", true);
						mContext.setResult(Activity.RESULT_OK);
						MethodUtil.saveLastSentTime(spUtil, provinceId);
						finish();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						mMakeTextToast("发送短信失败", true);
						toConfirmSendBySys();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		/** 注册发送短信广播 */
		IntentFilter mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
		// New receivers are created and registered on every resume and unregistered in onPause, so
		// status broadcasts that arrive while the activity is paused are not handled here.
		mReceiver01 = new mServiceReceiver();
		registerReceiver(mReceiver01, mFilter01);

		/** 注册送达短信广播 */
		IntentFilter mFilter011 = new IntentFilter(SMS_DELIVERED_ACTION);
		mReceiver02 = new mServiceReceiver();
		registerReceiver(mReceiver02, mFilter011);

		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver01); // 取消注册,和注册匹配,否则报错
		// Both fields are assigned in onResume, which always runs before onPause.
		unregisterReceiver(mReceiver02);
		super.onPause();
	}

	private mServiceReceiver mReceiver01;
	private mServiceReceiver mReceiver02;
}
