/*
 * Lets the user activate a health year card: it collects the card number, activation password and
 * a new payment password, checks them on the device, and posts a binding request together with the
 * phone number and login password stored in PrefsStore. A response whose resultCode is "0000"
 * closes the screen with RESULT_OK. initBody must run before any click, because it binds the
 * fields and loads phoneNumber and pwd, which toBind reads.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Map;

import org.json.JSONObject;

/**
 * 年卡激活
 */
public class MyVipActivateActivity extends SuperActivity {

	private EditText edit_name;
	private EditText edit_cardnum;
	private EditText edit_vipnum;
	private EditText edit_vippassword;
	private EditText edit_setpassword;
	private EditText edit_surepassword;

	/**
	 * Filled once in initBody. If the stored number or password changes later, toBind still sends
	 * the values read at that time.
	 */
	private PrefsStore spUtil;
	private String phoneNumber;
	private String pwd;

	@Override
	public int setContentLayoutId() {
		return R.layout.use_activatel;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_cardnum = (EditText) findViewById(R.id.edit_cardnum);
		edit_vipnum = (EditText) findViewById(R.id.edit_vipnum);
		edit_vippassword = (EditText) findViewById(R.id.edit_vippassword);
		edit_setpassword = (EditText) findViewById(R.id.edit_setpassword);
		edit_surepassword = (EditText) findViewById(R.id.edit_surepassword);

		spUtil = PrefsStore.getInstance();
		// A missing key gives "", and that empty value is passed into the request as it is.
		phoneNumber = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");

		// Fills in the name and ID-card fields from stored profile data. toBind reads neither of
		// these fields.
		showDefault();
		Button order = (Button) findViewById(R.id.accountcharge);
		order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toBind();
			}
		});
	}

	/**
	 * Checks the fields in this order: card number, activation password, payment password and its
	 * confirmation. It
	 * stops at the first failing field with a toast, so no request is sent until all of them pass.
	 */
	private void toBind() {
		String cardNum = edit_vipnum.getText().toString();
		if (cardNum.length() == 0) {
			MethodUtil.toast(this, "健康卡号不能为空!");
			return;
		}
		String cardPwd = edit_vippassword.getText().toString();
		if (cardPwd.length() == 0) {
			MethodUtil.toast(this, "激活密码不能为空!");
			return;
		}
		String pw1 = edit_setpassword.getText().toString();
		if (pw1.length() == 0) {
			MethodUtil.toast(this, "支付密码不能为空!");
			return;
		}
		// Runs after the empty check, so it only sees non-empty input. For example, "12345"
		// (length 5) is rejected and "123456" passes. There is no upper limit and no check on the
		// kind of characters.
		if (pw1.length() < 6) {
			MethodUtil.toast(this, "支付密码长度不对!");
			return;
		}
		// Exact, case-sensitive comparison with no trimming, so a trailing space in the
		// confirmation fails.
		if (!pw1.equals(edit_surepassword.getText().toString())) {
			MethodUtil.toast(this, "两次输入的支付密码不一致!");
			return;
		}

		// Each of the three passwords (activation, stored login pwd, new payment pw1) passes
		// through MethodUtil.getSigh before it goes into the map. "1" is a fixed argument.
		Map<String, String> map = RequestDao.bindingCard4Client(phoneNumber,
				cardNum, MethodUtil.getSigh(this, cardPwd), "1",
				MethodUtil.getSigh(this, pwd), MethodUtil.getSigh(this, pw1));

		new HttpUtil(this, map,
				"https://portal.example:8020/health//ct/bindingCard4Client.do",
				true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						// A null result is only logged, so the user gets no toast when the network
						// fails.
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							// The server message is shown whether or not the binding succeeded.
							MethodUtil.toast(MyVipActivateActivity.this, jo.optString("msg"));
							if ("0000".equals(jo.optString("resultCode"))) {
								// Tells the launching activity the card was bound before this
								// screen closes.
								setResult(RESULT_OK);
								finish();
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}
					}
				}).execute();
	}

	private void showDefault() {
		edit_name.setText(spUtil.getString("userName", ""));
		edit_cardnum.setText(MethodUtil.getIdCard(spUtil));
	}

	@Override
	public String setTitle() {
		return "年卡激活";
	}
}
