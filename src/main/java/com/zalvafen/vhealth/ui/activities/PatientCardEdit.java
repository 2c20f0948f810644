/*
 * Adds, edits or deletes one patient card in a narrowed, dialog-style window. initBody runs
 * findViews and then bindData, so the views exist before the intent extras fill them. A "data"
 * PatientCard extra selects edit mode; without it the screen is in add mode. The hospital can come
 * from the "hospital" extra or later from the hospital picker through onActivityResult, and is
 * held in the hospital field that both save paths read. Each server call closes the screen with
 * RESULT_OK only in its success callback.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.PatientCard;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.ui.activities.register.SelectHospitalActivity;
import com.zalvafen.vhealth.util.ToastUtils;

public class PatientCardEdit extends SuperActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView hospitalView; // 所属医院
	private EditText cardNumInput; // 就诊卡号
	private Button confirmButton;
	private Button cancelButton;
	private Button deleteButton;

	/**
	 * Null means add mode; it is set once in bindData.
	 */
	private PatientCard patientCard;
	private String patientId;
	/**
	 * Chosen hospital; when set, it takes precedence over the card's own hospital in both the
	 * label and updateCard.
	 */
	private Hospital hospital;

	private void bindData() {
		Intent intent = getIntent();
		if (intent != null) {
			patientCard = (PatientCard) intent.getSerializableExtra("data");
			hospital = (Hospital) intent.getSerializableExtra("hospital");
			patientId = intent.getStringExtra("patientId");
		}

		if (patientCard != null) {
			hospitalView.setText(patientCard.getHospitalName());
			cardNumInput.setText(patientCard.getCardNum());
		} else {
			// 没有传就诊卡，表示是新增
			titleView.setText(R.string.user_add_treatment_card);
			// Hiding delete in add mode is what keeps onClick from reaching deleteCard while
			// patientCard is null.
			deleteButton.setVisibility(View.GONE);
		}

		// This is checked after the card branch, so a passed-in hospital overwrites the card's
		// hospital name in the label.
		if (hospital != null) {
			hospitalView.setText(hospital.getHospitalName());
		}

		hospitalView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void saveNewCard() {
		// In add mode there is no card to fall back on, so a hospital must have been passed in or
		// picked; otherwise only a toast is shown and no request is sent.
		if (hospital == null) {
			MethodUtil.toast(this, getString(R.string.user_please_select_hospital));
		} else {
			new HttpRequest.RequestBuilder()
					.addParam("patientId", patientId)
					.addParam("hospitalId", hospital.getHospitalId())
					.addParam("cardNum", cardNumInput.getText().toString())
					.setTag(HttpRequest.buildTag(new String[]{"savePatientCard"}))
					.setRequestName("savePatientCard")
					.setCommand(RegisterURL.CMD_ADD_PATIENTCARD).setCacheEnabled(false).setRetryEnabled(false)
					.build().execute(new ResponseCallback<BaseResponse>(context, true, true) {

						@Override
						public void onSuccess(BaseResponse object, boolean isEmpty) {
							super.onSuccess(object, isEmpty);
							ToastUtils.show(getString(R.string.user_save_success));
							setResult(RESULT_OK);
							finish();
						}

					});
		}
	}

	private void updateCard(PatientCard patientCard) {
		String hospitalId;
		// With no hospital chosen, the card keeps its existing hospital id; a picked or passed
		// hospital replaces it.
		if (hospital == null) {
			hospitalId = patientCard.getHospitalId();
		} else {
			hospitalId = String.valueOf(hospital.getHospitalId());
		}

		// cardNum comes from the card object, which onClick has already overwritten with the typed
		// number.
		new HttpRequest.RequestBuilder().addParam("cardId", patientCard.getCardId())
				.addParam("hospitalId", hospitalId).addParam("cardNum", patientCard.getCardNum())
				.setTag(HttpRequest.buildTag(new String[]{"toEditCard"}))
				.setRequestName("toEditCard").setCommand(RegisterURL.CMD_UPDATE_PATIENTCARD)
				.setCacheEnabled(false).setRetryEnabled(false).build()
				.execute(new ResponseCallback<BaseResponse>(context, true, true) {
					@Override
					public void onSuccess(BaseResponse res, boolean isEmpty) {
						super.onSuccess(res, isEmpty);
						ToastUtils.show(R.string.user_modified_success);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	private void deleteCard(PatientCard patientCard) {
		new HttpRequest.RequestBuilder().addParam("cardId", patientCard.getCardId())
				.setTag(HttpRequest.buildTag(new String[]{"toDeleteCard"}))
				.setRequestName("toDeleteCard").setCommand(RegisterURL.CMD_DELETE_PATIENTCARD)
				.setCacheEnabled(false).setRetryEnabled(false).build()
				.execute(new ResponseCallback<BaseResponse>(context, true, true) {
					@Override
					public void onSuccess(BaseResponse res, boolean isEmpty) {
						super.onSuccess(res, isEmpty);
						ToastUtils.show(R.string.user_delete_success);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	private void findViews() {
		// Window size and animation are applied here, before the views are looked up.
		setupWindow();
		titleView = (TextView) findViewById(R.id.tv_title);
		hospitalView = (TextView) findViewById(R.id.tv_hospital);
		cardNumInput = (EditText) findViewById(R.id.et_card_num);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		deleteButton = (Button) findViewById(R.id.btn_delete);
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.patient_card_edit;
	}

	@Override
	public void initBody() {
		findViews();
		bindData();
	}

	public void setupWindow() {
		Window mWindow = getWindow();
		mWindow.setWindowAnimations(R.style.anim_dialog_style); // 添加动画
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		// The dialog width is 90% of the screen, truncated to int: a 1080-pixel-wide screen gives
		// 972.
		lp.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9); // 宽度
		lp.alpha = 1.0f; // 透明度
		mWindow.setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 291 is the request code passed to SelectHospitalActivity.start in onClick. The picked
		// Hospital arrives as the "data" extra and replaces any earlier choice.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 291:
				hospital = (Hospital) data.getSerializableExtra("data");
				hospitalView.setText(hospital.getHospitalName());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			String cardNumInputed = cardNumInput.getText().toString();
			// Only an exactly empty string is rejected; spaces pass through as a card number.
			if ("".equals(cardNumInputed)) {
				MethodUtil.toast(this, getString(R.string.user_please_input_card_num));
				return;
			}

			// The typed number is written into the in-memory card before the update request, so
			// the card object holds it even if the request fails.
			if (patientCard != null) {
				// 修改
				patientCard.setCardNum(cardNumInputed);
				updateCard(patientCard);
			} else {
				// 新增
				saveNewCard();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.tv_hospital:
			SelectHospitalActivity.start(context, false,
					291);
			break;
		case R.id.btn_delete:
			deleteCard(patientCard);
			break;
		}
		// This runs after every handled click, including those that call finish.
		ScreenUtil.hideKeyboard(context);
	}
}
