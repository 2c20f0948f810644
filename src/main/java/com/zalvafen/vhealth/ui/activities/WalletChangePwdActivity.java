/*
 * Changes the wallet's six-character payment password. The screen shows the wallet's phone number
 * partly masked, lets a switch reveal or hide the new password and links to the find-password
 * screen. Confirm checks both fields and posts the old and new passwords, each passed through
 * MethodUtil.getSigh, along with the account number, a sign built from the stored login password
 * and the wallet phone. A "0000" result shows the server message and closes the screen; any other
 * result shows the message and stays.
 */
package com.zalvafen.vhealth.ui.activities;

import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletChangePwdActivity extends SuperActivity implements
		View.OnClickListener {

	/**
	 * Old payment password input.
	 */
	private EditText etpaypwd;
	private TextView tvaccout, findpassword;
	private Button confirm;
	private PrefsStore spUtil;
	private ShSwitchView switchView;
	/**
	 * New payment password input; only this field's visibility follows the switch.
	 */
	private EditText etnewpaypwd;

	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_changepwd;
	}

	@Override
	public void initBody() {
		spUtil = MethodUtil.getSpUtil(this);
		etnewpaypwd = (EditText) findViewById(R.id.etnewpaypwd);
		etpaypwd = (EditText) findViewById(R.id.etpaypwd);
		tvaccout = (TextView) findViewById(R.id.tvaccout);

		switchView = (ShSwitchView) findViewById(R.id.switch_view);

		switchView
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						// Both branches keep numeric input; only the transformation differs, and
						// null shows plain digits.
						if (isOn) {
							etnewpaypwd.setInputType(InputType.TYPE_CLASS_NUMBER);
							etnewpaypwd
									.setTransformationMethod(null);
						} else {
							etnewpaypwd
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							etnewpaypwd
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Moves the cursor to the end of any existing text after the field is
						// reconfigured.
						if (etnewpaypwd.getText().toString().length() > 0)
							etnewpaypwd.setSelection(etnewpaypwd.getText()
									.toString().length());

					}
				});

		// Needs a cached wallet whose phone has at least 3 characters; characters 3 to 6 become
		// stars, e.g. "12345678901" shows as "123****8901".
		StringBuffer phoneBuffer = new StringBuffer(
				MyCacheUtil.getWallet()
						.getPhoneNumber());
		phoneBuffer.replace(3, 7, "****");
		tvaccout.setText(phoneBuffer.toString());
		findpassword = (TextView) findViewById(R.id.findpassword);
		findpassword.setText(Html.fromHtml("<u>找回密码</u>"));
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		findpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpassword:// 找到密码
			MethodUtil.startActivity(mContext, WalletFindPwdActivity.class);
			// The find-password screen replaces this one, so going back from it skips this screen.
			finish();
			break;
		case R.id.confirm:// 确定
			toReg();
			break;
		}
	}

	private void toReg() {
		// Despite its name this holds the new payment password.
		String username = etnewpaypwd.getText().toString();

		// Checks in order: old empty, old not 6 long, new empty, new not 6 long; the first failure
		// shows a toast and nothing is sent.
		if (etpaypwd.getText().toString().equals("")) {
			MethodUtil.toast(this, "旧密码不能为空");

		} else if (etpaypwd.getText().toString().length() != 6) {
			MethodUtil.toast(this, "旧密码长度必须为6位");
		} else if (username.equals("")) {
			MethodUtil.toast(this, "新密码不能为空");
		} else if (username.length() != 6) {
			MethodUtil.toast(this, "新密码长度必须为6位");
		}

		else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			// The sign comes from the stored login password, not the payment passwords.
			String sign = MethodUtil.getSigh(mContext,
					MethodUtil.getPwd(spUtil));
			map.put("sign", sign);
			map.put("walletTel", MyCacheUtil.getWallet().getPhoneNumber());
			map.put("oldPwd",
					MethodUtil.getSigh(this, etpaypwd.getText().toString()));
			map.put("newPwd",
					MethodUtil.getSigh(this, etnewpaypwd.getText().toString()));
			String url = "https://service.example:8020/health//wallet/updatePayPassword4Client.do";
			HttpUtil httpUtil = new HttpUtil(this, map, url, true,
					new HttpUtil.CallBack() {

						@Override
						public void returnObj(Object obj) {
							// A null result shows the net_error string and leaves the screen open
							// for another try.
							if (obj != null) {

								JSONObject jo = (JSONObject) obj;
								String code = jo.optString("resultCode");
								if ("0000".equals(code)) {
									MethodUtil.toast(mContext,
											jo.optString("msg"));
									finish();
								} else {
									MethodUtil.toast(mContext,
											jo.optString("msg"));
								}
							} else {
								MethodUtil.toast(
										mContext,
										WalletChangePwdActivity.this
												.getString(R.string.net_error));
							}
						}

					}, true);
			httpUtil.execute();
		}
	}

	@Override
	public String setTitle() {
		return "修改支付密码";
	}
}
