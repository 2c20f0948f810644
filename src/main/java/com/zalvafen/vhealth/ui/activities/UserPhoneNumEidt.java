/*
 * Lets the user attach an extra phone number to their account after confirming an SMS code.
 * getRandomCode sends the typed 11-digit number to the server. On success it stores the returned
 * code and that number in RegNum and regPhone, then starts a worker thread that counts time down
 * once a second and posts message 123 to handler, which relabels the resend button and unlocks it
 * at zero. Submit in toEditAdress requires the field to still hold regPhone and the code to equal
 * RegNum, then posts the account fields plus a signed timestamp and writes phoneNumberExt into the
 * cached userInfo JSON. The back button simply finishes for non-VIP users and asks VIP users to
 * confirm a full logout.
 */
package com.zalvafen.vhealth.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.UploadFlowTask;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserPhoneNumEidt extends SuperActivity implements
		View.OnClickListener {
	private EditText phonenum, randomnum;
	private Button getrandomnum;
	private Button btnsubmit;
	private PrefsStore spUtil;
	/**
	 * Code from the last successful getRandomCode response; while it is null every submit fails
	 * the code check.
	 */
	private String RegNum;
	/**
	 * Number the code was requested for; editing the phone field after asking for a code makes
	 * submit reject the code.
	 */
	private String regPhone;

	private String phoneNumber;
	private String pwd;

	/**
	 * Read from preferences in initBody; its phone, name, email and ID card values are resent
	 * unchanged on submit.
	 */
	protected User user;

	@Override
	public String setTitle() {
		return "关联手机";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.userphonenumberext_edit;
	}

	@Override
	public void initBody() {
		spUtil = PrefsStore.getInstance();
		user = MethodUtil.getUserInfo(spUtil);

		LinearLayout top = (LinearLayout) findViewById(R.id.layout_top);
		// Header height follows screen width at 29/128 with integer division, e.g. a width of 1080
		// gives 31320 / 128 = 244.
		top.getLayoutParams().height = MethodUtil.getWidth(mContext) * 29 / 128;
		TextView tvnametips = (TextView) findViewById(R.id.tvnametips);
		tvnametips.setText("尊敬的用户：\n        为了能提供优质的会员服务，请补充您的手机号码：");
		phonenum = (EditText) findViewById(R.id.phonenum);
		randomnum = (EditText) findViewById(R.id.randomnum);
		getrandomnum = (Button) findViewById(R.id.getrandomnum);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);

		// This watcher and the one on randomnum only swap the submit button's background,
		// enabled-looking when both fields are non-empty; clicks are handled either way.
		phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0
						&& randomnum.getText().toString().length() > 0) {
					btnsubmit
							.setBackgroundResource(R.drawable.btn_login_seletor);
				} else {
					btnsubmit
							.setBackgroundResource(R.drawable.invaild_background);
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

		randomnum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0
						&& phonenum.getText().toString().length() > 0) {
					btnsubmit
							.setBackgroundResource(R.drawable.btn_login_seletor);
				} else {
					btnsubmit
							.setBackgroundResource(R.drawable.invaild_background);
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
		getrandomnum.setOnClickListener(this);
		btnsubmit.setOnClickListener(this);
		LinearLayout back = (LinearLayout) findViewById(R.id.menulayout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same branch as onBackPressed: a false or missing BISVIP flag just closes the
				// screen, otherwise a confirm dialog leads to logout.
				if (!spUtil.getBoolean("BISVIP", false))
					finish();
				else
					toConfirmExit();
			}
		});
	}

	private void toEditAdress() {
		// Checks run in order (digits only, then exactly 11 characters, then phone and code
		// against the stored request), and the first failure shows a toast and stops.
		if (!phonenum.getText().toString().matches("[0-9]+")) {
			MethodUtil.toast(this, "电话号码不是纯数字");
		} else {
			if (phonenum.getText().toString().length() != 11) {
				MethodUtil.toast(this, "电话号码输入长度需为11位数");
			} else {
				if (RegNum != null
						&& phonenum.getText().toString().equals(regPhone)
						&& randomnum.getText().toString().equals(RegNum)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNumber", user.getPhoneNumber());
					map.put("userName", user.getUserName());
					map.put("email", user.getEmail());
					map.put("identityCard", user.getIdentityCard());
					map.put("phoneNumberExt", phonenum.getText().toString());
					// Timestamp and stored login password are concatenated with no separator, then
					// passed through encryptByPk to form the sign value.
					String pkStr = System.currentTimeMillis()
							+ spUtil.getString("pwd", "");
					map.put("channel", "1");
					String sign = MethodUtil.encryptByPk(pkStr, this);
					map.put("sign", sign);

					String url = "https://service.example:8020/health//user/changeLoginInfo.do";
					HttpUtil httpUtil = new HttpUtil(this, map, url, true,
							new HttpUtil.CallBack() {

								@Override
								public void returnObj(Object obj) {
									// A null result is reported as a network error; a resultCode
									// other than "0000" shows the server's msg and keeps the
									// screen open.
									if (obj != null) {

										JSONObject jo = (JSONObject) obj;
										if ("0000".equals(jo
												.optString("resultCode"))) {
											MethodUtil.toast(
													UserPhoneNumEidt.this,
													jo.optString("msg"));
											spUtil.putBoolean("is_updatephone",
													false);
											// Rereads the user from preferences rather than using
											// the field, sets the new extra number and saves the
											// whole object back as JSON.
											User u = MethodUtil
													.getUserInfo(spUtil);
											u.setPhoneNumberExt(phonenum
													.getText().toString());
											spUtil.putString("userInfo",
													MyJsonObject.toJson(u, null));
											finish();
										} else {
											MethodUtil.toast(
													UserPhoneNumEidt.this,
													jo.optString("msg"));

										}
									} else {
										MethodUtil.toast(
												UserPhoneNumEidt.this,
												"网络异常!");
									}
								}

							});

					httpUtil.execute();
				} else {
					MethodUtil.toast(this, "验证码不正确");
				}
			}
		}
	}

	/**
	 * False while a countdown runs, so extra taps on the code button are ignored; set again by the
	 * handler when time hits zero.
	 */
	private boolean isCanClick = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getrandomnum:
			if (isCanClick) {
				getRandomCode();
			}
			break;
		case R.id.btnsubmit:
			toEditAdress();
			break;
		default:
			break;
		}
	}

	/**
	 * Volatile because the countdown thread decrements it while the main thread resets it to 60 or
	 * 0.
	 */
	volatile int time = 60;

	@Override
	protected void onDestroy() {
		// Zeroing time ends the countdown loop after its current sleep without posting another
		// tick, and removeMessages drops ticks already queued.
		time = 0;
		handler.removeMessages(123);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!spUtil.getBoolean("BISVIP", false))
			finish();
		else
			toConfirmExit();
	}

	private void toConfirmExit() {
		UIFactory.createAlertDialog(
				"确定退出" + getString(R.string.app_name) + "客户端?", "取消", "确定", this,
				new UIFactory.DialogCallback() {

					@Override
					public void onConfirmClick() {
						new UploadFlowTask(mContext,false,null,true).execute();
						toLogout();

					}

					@Override
					public void onCancelClick() {

					}
				}).show();

	}

	// Updates the resend button on each countdown tick
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 123:
				// The last tick arrives with time at 0 and restores the button; every earlier tick
				// only shows the seconds left.
				if (time == 0) {
					isCanClick = true;
					getrandomnum.setBackgroundResource(R.drawable.btntcorner);
					getrandomnum.setText("获取验证码");
				} else
					getrandomnum.setText("获取验证码(" + time + "秒)");
				break;

			default:
				break;
			}

		};
	};

	private void getRandomCode() {

		String numberstr = phonenum.getText().toString();
		// Only the length is checked before requesting a code; the digits-only check runs at
		// submit.
		if (numberstr.length() != 11) {
			MethodUtil.toast(this, "电话号码输入长度需为11位数");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Captured as final so regPhone records the number actually requested, even if the
			// field changes before the response.
			final String number = phonenum.getText().toString();
			map.put("phoneNumber", number);
			map.put("channel", "1");
			String url = "https://service.example:8020/health//user/getRandomCode.do";
			HttpUtil httpUtil = new HttpUtil(this, map, url, true,
					new HttpUtil.CallBack() {

						@Override
						public void returnObj(Object obj) {
							if (obj != null) {

								JSONObject jo = (JSONObject) obj;
								if ("0000".equals(jo
										.optString("resultCode"))) {
									RegNum = jo.optString("response");
									regPhone = number;
									MethodUtil.toast(mContext,
											"验证码已发送到注册手机,请留意短信!");
									isCanClick = false;
									// The thread sleeps before each decrement, so the first tick
									// shows 59 after one second and the 60th tick, at 0, unlocks
									// the button.
									time = 60;
									getrandomnum
											.setBackgroundResource(R.drawable.btnfcorner);

									new Thread(new Runnable() {

										@Override
										public void run() {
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
									MethodUtil.toast(mContext,
											jo.optString("msg"));
								}
							} else {
								MethodUtil.toast(mContext, "网络异常!");
							}

						}
					}, "正在获取验证码...");
			httpUtil.execute();
		}
	}

	/**
	 * Uses the number and password saved in preferences. The callback ignores the response, so the
	 * remember, auto-login and update-phone flags and the wallet cache are cleared even when the
	 * request fails.
	 */
	private void toLogout() {
		phoneNumber = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		String pkStr = System.currentTimeMillis() + pwd;
		map.put("channel", "1");
		String sign = MethodUtil.encryptByPk(pkStr, mContext);
		map.put("sign", sign);
		String url = "https://service.example:8020/health//user/logout.do";
		HttpUtil httpUtil = new HttpUtil(mContext, map, url, true,
				new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						Constant.LASTLOGIN_TIME = 1000;
						AppManager.getInstance().exitApp(mContext);

						spUtil.putBoolean("isRememberPwd", false);
						spUtil.putBoolean("isAutoLogin", false);
						spUtil.putBoolean("is_updatephone", false);
						MyCacheUtil.setWallet(null);
						spUtil.putBoolean("hasWallet", false);
						finish();
					}

				}, true);
		httpUtil.setLogout(true);
		httpUtil.execute();
	}
}
