/*
 * Verifies a patient's phone number with a code. Tapping the get-code view asks the server for a
 * code for the phone, stores the returned value in expectedCode and starts a 60-second countdown
 * on that view. Tapping save checks the typed code and sends it with the phone and patient id. The
 * phone and patient id come from a Patient extra or, failing that, from separate "id" and "phone"
 * extras. Success returns RESULT_OK and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.util.ToastUtils;

public class PatientPhoneCheckActivity extends SuperActivity implements View.OnClickListener {
	private String phone; // 手机号
	private String patientId;
	private TextView getCodeView; // 获取验证码按钮
	private EditText codeInput; // 验证码输入框
	/**
	 * Filled only by a successful code request; until then it is null.
	 */
	private String expectedCode; // 期望的验证码

	/**
	 * 检测验证码是否相等
	 */
	private boolean checkCode(String code) {
		// Empty input always fails. A mismatch fails only when expectedCode is set, so before any
		// code has been received every non-empty input passes.
		boolean validateSuccess = false;

		if (TextUtils.isEmpty(code)) {
			ToastUtils.show(getString(R.string.check_code_empty));
		} else if (!TextUtils.isEmpty(expectedCode) && !expectedCode.equals(code)) {
			ToastUtils.show(getString(R.string.check_code_right));
		} else {
			validateSuccess = true;
		}

		return validateSuccess;
	}

	private void submitCode() {
		String code = codeInput.getText().toString();

		// An invalid phone skips both the check and the request with no message here. Because of
		// &&, checkCode's toasts appear only when the phone is valid.
		if (Validators.isValidPhone(phone) && checkCode(code)) {
			new HttpRequest.RequestBuilder().setCommand(RegisterURL.CMD_PATIENT_AUTHENTICAION)
					.addParam("mobile", phone).addParam("patientId", patientId).addParam("randomCode", code)
					.setTag(this).setRequestName("getRandomCode").setCacheEnabled(false).setRetryEnabled(false).build()
					.execute(new ResponseCallback<BaseResponse>(this, true, true) {
						@Override
						public void onSuccess(BaseResponse object, boolean isEmpty) {
							super.onSuccess(object, isEmpty);
							setResult(RESULT_OK);
							finish();
						}
					});
		}
	}

	private void requestCode() {
		if (Validators.isValidPhone(phone)) {
			new HttpRequest.RequestBuilder().setCommand(UserUrl.CMD_GETRANDOMCODE)
					.addParam("phoneNumber", phone).setTag(this).setRequestName("getRandomCode").setCacheEnabled(false)
					.setRetryEnabled(false).build()
					.execute(new ResponseCallback<YjkBaseResponse<String>>(this, true, true) {
						@Override
						public void onSuccess(YjkBaseResponse<String> object, boolean isEmpty) {
							super.onSuccess(object, isEmpty);
							// The code returned in the response body becomes the local comparison
							// value for checkCode.
							String code = object.getResponse();
							expectedCode = code;
							CountDownHelper countDownHelper = new CountDownHelper();
							// A new helper is created for each successful request, counting down
							// 60 on the get-code view.
							countDownHelper.start(context, getCodeView, 60);
						}
					});
		}
	}

	@Override
	public String getTitleText() {
		return getString(R.string.check_patient);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_patient_phone_check;
	}

	@Override
	public void initBody() {
		codeInput = (EditText) findViewById(R.id.et_code);
		getCodeView = (TextView) findViewById(R.id.tv_get_code);
		
		if (getIntent() != null) {
			Patient patient = (Patient) getIntent().getSerializableExtra("data");
			
			// The Patient extra wins; the separate extras are read only when it is absent.
			if (patient == null) {
				patientId = getIntent().getStringExtra("id");
				phone = getIntent().getStringExtra("phone");
			} else {
				patientId = patient.getPatientId();
				phone = patient.getMobile();
			}

			getCodeView.setOnClickListener(this);
			((TextView) findViewById(R.id.tv_patient_phone)).setText(DesensitizationUtils.maskPhoneNumber(phone));
			findViewById(R.id.btn_save).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			submitCode();
			break;
		case R.id.tv_get_code:
			requestCode();
			break;
		}
	}
}
