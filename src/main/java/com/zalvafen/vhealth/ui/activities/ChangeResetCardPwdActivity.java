/*
 * Changes the payment password. initBody reads the stored phone number and wires confirm, cancel
 * and the findpassword link: the link opens GetPasswordActivity flagged with isGetpayPwd, and
 * confirm runs toChangePwd. toChangePwd checks the new and confirmation fields, then builds
 * parameters with RequestDao.updatePwd4Client from the phone number and three values passed
 * through MethodUtil.getSigh. The HttpUtil callback closes the screen on success or toasts the
 * server's message.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Map;

import org.json.JSONObject;

public class ChangeResetCardPwdActivity extends SuperActivity implements
		View.OnClickListener {

	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_comfirm_newpwd;
	private Button confirm;
	private Button cancel;
	private String phoneNumber;
	private PrefsStore spUtil;
	private boolean isReset;
	private TextView findpassword;

	@Override
	public int setContentLayoutId() {
		return R.layout.change_card_password2;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance();
		phoneNumber = spUtil.getString("number", "");
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_comfirm_newpwd = (EditText) findViewById(R.id.et_comfirm_newpwd);
		findpassword = (TextView) findViewById(R.id.findpassword);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		findpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The number sent to GetPasswordActivity comes from MethodUtil.getNumber on the shared
		// store, not from the phoneNumber field.
		case R.id.findpassword:
			Intent intent = new Intent(this, GetPasswordActivity.class);
			intent.putExtra("number",
					MethodUtil.getNumber(PrefsStore.getInstance()));
			intent.putExtra("isGetpayPwd", true);
			startActivity(intent);

			break;

		case R.id.confirm:
			toChangePwd();
			break;
		case R.id.cancel:
			finish();
			break;

		}
	}

	/**
	 * Only the new and confirmation fields are validated, in that order, stopping at the first
	 * failure; a request is sent only when both are non-empty and equal.
	 */
	private void toChangePwd() {
		if (et_newpwd.getText().toString().equals("")) {
			MethodUtil.toast(ChangeResetCardPwdActivity.this, "支付密码不能为空!");
		} else if (et_comfirm_newpwd.getText().toString().equals("")) {
			MethodUtil
					.toast(ChangeResetCardPwdActivity.this, "确认支付密码不能为空！");
		} else if (!et_newpwd.getText().toString()
				.equals(et_comfirm_newpwd.getText().toString())) {
			MethodUtil.toast(ChangeResetCardPwdActivity.this, "密码必须一致！");
		} else {

			String url = "https://api.example:8020/health//ct/updatePwd4Client.do";

			String oldpassword = et_oldpwd.getText().toString();
			// Read from the confirmation field, already proved equal to et_newpwd by the check
			// above.
			String newpassword = et_comfirm_newpwd.getText().toString();

			// Argument order matters: phone number, then the stored login password from
			// MethodUtil.getPwd, then the old payment password, then the new one, each of the last
			// three passed through getSigh.
			Map<String, String> map = RequestDao.updatePwd4Client(phoneNumber,
					MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)),
					MethodUtil.getSigh(this, oldpassword),
					MethodUtil.getSigh(this, newpassword));

			new HttpUtil(ChangeResetCardPwdActivity.this, map, url, true,
					new HttpUtil.CallBack() {

						@Override
						public void returnObj(Object obj) {
							if (obj != null) {
								// Logs the raw response under the "life" tag before it is cast and
								// read.
								Log.i("life", "changPwd: " + obj.toString());
								JSONObject jo = (JSONObject) obj;
								if ("0000".equals(jo
										.optString("resultCode"))) {

									MethodUtil.toast(
											ChangeResetCardPwdActivity.this,
											"密码修改成功!");
									// On resultCode "0000" the screen closes right after the
									// toast; nothing in PrefsStore is changed here.
									finish();

								} else {

									MethodUtil.toast(
											ChangeResetCardPwdActivity.this,
											jo.optString("msg"));
								}
							} else {
								MethodUtil.toast(ChangeResetCardPwdActivity.this,
										"网络异常!");
							}
						}
					}).execute();
		}

	}

	@Override
	public String setTitle() {
		return "修改支付密码";
	}

}
