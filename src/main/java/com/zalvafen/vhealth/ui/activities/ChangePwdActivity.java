/*
 * Lets the signed-in user change the login password. initBody reads the stored phone number and
 * wires the confirm and cancel buttons, and onClick routes confirm to toChangePwd. toChangePwd
 * validates the three fields, then sends an HttpUtil request carrying MD5 digests of both
 * passwords and a signature built by MethodUtil.encryptByPk. The asynchronous callback either
 * blanks the saved password and offers a return to LoginActivity, or shows the server's message.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdActivity extends SuperActivity implements View.OnClickListener {

	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_comfirm_newpwd;
	private Button confirm;
	private Button cancel;
	private String phoneNumber;
	/**
	 * Kept as a field because the request callback in toChangePwd uses it again to blank the
	 * stored "pwd" entry after a successful change.
	 */
	private PrefsStore spUtil;

	@Override
	public int setContentLayoutId() {
		return R.layout.change_password;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance();
		// Read once when the screen is built; if no "number" key is stored, an empty string is
		// sent as phoneNumber.
		phoneNumber = spUtil.getString("number", "");
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_comfirm_newpwd = (EditText) findViewById(R.id.et_comfirm_newpwd);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirm:
			toChangePwd();
			break;
		case R.id.cancel:
			finish();
			break;

		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: old password empty, new password
	 * empty, confirmation empty, then new and confirmation differing. A request is built only when
	 * all four pass, and "empty" means exactly "", so a field holding only spaces passes.
	 */
	private void toChangePwd() {
		if (et_oldpwd.getText().toString().equals("")) {
			MethodUtil.toast(ChangePwdActivity.this, "旧密码不能为空");
		} else if (et_newpwd.getText().toString().equals("")) {
			MethodUtil.toast(ChangePwdActivity.this, "新密码不能为空!");
		} else if (et_comfirm_newpwd.getText().toString().equals("")) {
			MethodUtil.toast(ChangePwdActivity.this, "确认新密码不能为空！");
		} else if (!et_newpwd.getText().toString()
				.equals(et_comfirm_newpwd.getText().toString())) {
			MethodUtil.toast(ChangePwdActivity.this, "新密码和确认新密码必须一致！");
		} else {
			String url = "https://api.example:8020/health//user/changePassword.do";
			Map<String, String> map = new HashMap<String, String>();
			String oldpassword = et_oldpwd.getText().toString();
			// Taken from the confirmation field, which the mismatch check above has already proved
			// equal to et_newpwd.
			String newpassword = et_comfirm_newpwd.getText().toString();
			map.put("phoneNumber", phoneNumber);
			map.put("channel", "1");
			// Request signature over the current timestamp followed by the new password
			String pkStr = System.currentTimeMillis() + newpassword;
			String sign = MethodUtil.encryptByPk(pkStr, ChangePwdActivity.this);
			map.put("oldpassword", MethodUtil.getMD5(oldpassword));
			map.put("newpassword", MethodUtil.getMD5(newpassword));
			map.put("sign", sign);
			// returnObj gets the parsed JSON object, or null, which is reported to the user as a
			// network error.
			new HttpUtil(ChangePwdActivity.this, map, url, true,
					new HttpUtil.CallBack() {

						@Override
						public void returnObj(Object obj) {
							if (obj != null) {
								JSONObject jo = (JSONObject) obj;
								if ("0000".equals(jo
										.optString("resultCode"))) {
									// On resultCode "0000", the stored "pwd" entry is blanked and
									// Constant.LASTLOGIN_TIME is set before the dialog appears.
									spUtil.putString("pwd", "");
									Constant.LASTLOGIN_TIME = 1000;

									UIFactory
											.createAlertDialog(
													"密码修改成功,是否重新登陆?",
													ChangePwdActivity.this,
													new UIFactory.DialogCallback() {

														@Override
														public void onConfirmClick() {
															// Confirm opens LoginActivity and closes this
															// screen; cancel only closes it, so both choices
															// leave this activity.
															Intent it = new Intent(
																	ChangePwdActivity.this,
																	LoginActivity.class);

															startActivity(it);
															finish();
														}

														@Override
														public void onCancelClick() {
															finish();
														}
													}).show();

								} else {
									MethodUtil.toast(ChangePwdActivity.this,
											jo.optString("msg"));
								}
							} else {
								MethodUtil.toast(ChangePwdActivity.this, "网络异常!");
							}
						}
					}).execute();
		}

	}

	@Override
	public String setTitle() {
		return "修改登录密码";
	}

}
