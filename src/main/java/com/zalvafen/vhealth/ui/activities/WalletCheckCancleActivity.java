/*
 * Checks an SMS code and a six-digit payment password, then asks the server to close the user's
 * wallet. initBody masks the cached wallet phone number into the heading and wires both buttons.
 * getRandomCode requests a code, keeps the code the server returns in code, and starts a 60-second
 * thread that posts message 123 each second to handler, which updates the get-code button on the
 * UI thread. The code field's watcher sets isSubClick, which gates confirm, and toReg validates
 * the input before posting the close request.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 销户验证
 */
public class WalletCheckCancleActivity extends SuperActivity implements
		View.OnClickListener {

	private EditText etcode;
	private EditText etpaypwd;
	/**
	 * Empty until a successful getRandomCode stores the server's code, so until then confirm stays
	 * disabled and toReg reports a wrong code.
	 */
	private String code = "";
	private TextView tvchecktitle;
	private Button btnGetCode;
	private Button confirm;
	private PrefsStore spUtil;

	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_checkcancle;
	}

	@Override
	public void initBody() {
		spUtil = MethodUtil.getSpUtil(this);
		AppManager.getInstance().addWalletstack(this);
		tvchecktitle = (TextView) findViewById(R.id.tvchecktitle);
		StringBuffer str = new StringBuffer(MyCacheUtil.getWallet()
				.getPhoneNumber());
		// Characters 3 to 6 become four asterisks, e.g. 13812345678 shows as 138****5678; a number
		// shorter than three characters makes replace throw.
		str.replace(3, 7, "****");
		tvchecktitle.setText("销户需要短信验证，验证码已发送到手机：\n"
				+ str.toString() + "。");

		etpaypwd = (EditText) findViewById(R.id.etpaypwd);
		etcode = (EditText) findViewById(R.id.etcode);
		etcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both the typed text and a received code must be non-empty. The check runs only
				// on edits, so a code that arrives after typing enables confirm only once the
				// field changes again.
				if (s.toString().length() > 0 && code.length() > 0) {
					confirm.setBackgroundResource(R.drawable.panban2_selector);
					isSubClick = true;
				} else {
					confirm.setBackgroundResource(R.drawable.invaild_background);
					isSubClick = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnGetCode = (Button) findViewById(R.id.open_setmeal_tv_getcode);
		// confirm is assigned after the watcher is attached; the watcher only reads it when the
		// text changes, after initBody has returned.
		confirm = (Button) findViewById(R.id.confirm);
		btnGetCode.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm:
			// Taps do nothing until the watcher has set isSubClick.
			if (isSubClick) {
				toReg();
			}
			break;
		case R.id.open_setmeal_tv_getcode:
			if (isCanClick) {
				getRandomCode();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Checks in order: a non-empty entry, an entry equal to the stored server code, then a
	 * non-empty six-character payment password. Each failure shows a toast and sends nothing.
	 */
	private void toReg() {
		if (etcode.getText().toString().length() == 0) {
			MethodUtil.toast(this, "验证码不能为空");
			return;
		}
		if (code.length() != 0 && code.equals(etcode.getText().toString())) {
			if (etpaypwd.getText().toString().equals("")) {
				MethodUtil.toast(this, "支付密码不能为空");
			} else if (etpaypwd.getText().toString().length() != 6) {
				MethodUtil.toast(this, "支付密码长度必须为6位");
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The account phone and login-password signature identify the caller; walletTel
				// names the wallet to close.
				map.put("phoneNumber", MethodUtil.getNumber(spUtil));
				String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
				map.put("sign", sign);
				map.put("walletTel", MyCacheUtil.getWallet().getPhoneNumber());
				map.put("payPassword", MethodUtil.getSigh(this, etpaypwd.getText()
						.toString()));// 支付密码（签名）
				// A missing extra is null, which does not equal "", so the key is still put, with
				// a null value; only an explicitly empty string is skipped.
				if (!"".equals(getIntent().getStringExtra("bank"))) {
					map.put("bank", getIntent().getStringExtra("bank"));// 银行卡基本信息
				}
				if (!"".equals(getIntent().getStringExtra("bankAccount"))) {
					map.put("bankAccount",
							getIntent().getStringExtra("bankAccount"));// 银卡账号
				}
				if (!"".equals(getIntent().getStringExtra("bankAccountName"))) {
					map.put("bankAccountName", getIntent()
							.getStringExtra("bankAccountName"));// 银卡账户姓名
				}
				String url = "https://api.example:8020/health//wallet/destroyWallet4Client.do";
				HttpUtil httpTask = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							String resultCode = jo.optString("resultCode");
							// On "0000" it opens WalletResultActivity and finishes every activity
							// registered through addWalletstack, including this one. Other codes
							// show the server's msg, and a null obj shows the network error
							// string.
							if ("0000".equals(resultCode)) {
								Intent in = new Intent(mContext,
										WalletResultActivity.class);
								in.putExtra("isSuccess", false);
								startActivity(in);
								AppManager.getInstance()
										.finishAllWalletActivity();
							} else if ("1001".equals(resultCode)) {
								MethodUtil.toast(mContext, jo.optString("msg"));
							} else {
								MethodUtil.toast(mContext, jo.optString("msg"));
							}
						} else {
							MethodUtil
									.toast(mContext, getString(R.string.net_error));
						}
					}
				}, true);
				httpTask.execute();
			}
		} else {
			MethodUtil.toast(this, "验证码不正确");
		}
	}

	private void getRandomCode() {
		// The code is sent to the cached wallet phone with channel "1", and no login signature is
		// sent.
		String numberstr = MyCacheUtil.getWallet().getPhoneNumber();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", numberstr);
		map.put("channel", "1");// 渠道
		String url = "https://api.example:8020/health//user/getRandomCode.do";
		HttpUtil httpTask = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						// The response field becomes the expected value that toReg compares the
						// typed code against.
						code = jo.optString("response");
						MethodUtil.toast(WalletCheckCancleActivity.this,
								"验证码已发送到注册手机,请留意短信!");
						// Blocks new requests until handler sees time reach 0.
						isCanClick = false;
						btnGetCode
								.setBackgroundResource(R.drawable.invaild_background);
						time = 60;
						// 倒计时，每秒通知界面刷新
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Rechecking time after each sleep keeps it from dropping below
								// zero when onDestroy sets it to 0 mid-sleep. From 60 there are 60
								// posts, and the last one arrives with time 0.
								while (time > 0) {
									try {
										Thread.sleep(1000);
										if (time > 0) {
											time--;
											handler.sendEmptyMessage(123);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					} else {
						MethodUtil.toast(WalletCheckCancleActivity.this, jo.optString("msg"));
					}
				} else {
					MethodUtil.toast(WalletCheckCancleActivity.this, "网络异常!");
				}
			}
		}, "正在获取验证码...");
		httpTask.execute();
	}

	private boolean isCanClick = true;
	private boolean isSubClick = false;
	/**
	 * volatile because the countdown thread writes it while the UI thread reads it.
	 */
	volatile int time = 60;

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity
	 * and runs handleMessage there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 123:
				// The last message, with time 0, re-enables requests and relabels the button;
				// earlier messages show the seconds left.
				if (time == 0) {
					isCanClick = true;
					btnGetCode
							.setBackgroundResource(R.drawable.panban2_selector);
					btnGetCode.setText("再次获取");
				} else {
					btnGetCode.setText(time + "秒");
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Zeroing time ends the countdown loop after its current sleep, and removing queued 123
		// messages stops handler updating views after destruction.
		time = 0;
		handler.removeMessages(123);
		super.onDestroy();
	}

	@Override
	public String setTitle() {
		return "验证手机号";
	}
}
