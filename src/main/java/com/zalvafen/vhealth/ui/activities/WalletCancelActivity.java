/*
 * First step of cancelling the wallet. It collects bank name, card number and card holder, and a
 * header button checks them and hands them on to WalletCheckCancleActivity. The screen registers
 * in AppManager's wallet stack.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.Validators;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ToastUtils;

public class WalletCancelActivity extends SuperActivity {

	private EditText etBank, etCardNum, etCardOwner;

	@Override
	public int setContentLayoutId() {

		return R.layout.wallet_cancel;
	}

	@Override
	public void initBody() {

		AppManager.getInstance().addWalletstack(this);
		etCardOwner = (EditText) findViewById(R.id.et_card_owner);
		etBank = (EditText) findViewById(R.id.et_bank);
		etCardNum = (EditText) findViewById(R.id.et_card_num);
		Button btnr = (Button) findViewById(R.id.btn_right);
		// The shared header's right button is hidden by default here; it is shown and relabelled
		// as the "next" action.
		btnr.setVisibility(View.VISIBLE);

		btnr.setText(getString(R.string.choose_next));
		btnr.setTextColor(ContextCompat.getColor(this, R.color.white));
		btnr.setTextSize(18);
		btnr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toCancel();
			}
		});
	}

	/**
	 * Stops at the first failed check with a toast: empty card number, card number rejected by
	 * Validators.isValidBankCard, empty bank, empty holder.
	 */
	private void toCancel() {
		String cardnum = etCardNum.getText().toString();
		if (TextUtils.isEmpty(cardnum)) {
			ToastUtils.showShortToast(getString(R.string.user_bank_card_num_not_null));
			return;
		}

		if (!Validators.isValidBankCard(cardnum)) {
			ToastUtils.showShortToast(getString(R.string.user_bank_card_num_not_valid));
			return;
		}

		if (TextUtils.isEmpty(etBank.getText().toString())) {
			ToastUtils.showShortToast(getString(R.string.user_bank_not_null));
			return;
		}

		if (TextUtils.isEmpty(etCardOwner.getText().toString())) {
			ToastUtils.showShortToast(getString(R.string.user_card_owner_not_null));
			return;
		}

		// Values are passed as raw text under the keys "bank", "bankAccount" and
		// "bankAccountName", which the receiving activity must read by those exact names.
		Intent in = new Intent(mContext, WalletCheckCancleActivity.class);
		in.putExtra("bank", etBank.getText().toString());
		in.putExtra("bankAccount", etCardNum.getText().toString());
		in.putExtra("bankAccountName", etCardOwner.getText().toString());
		startActivity(in);
	}

	@Override
	public String setTitle() {

		return getString(R.string.user_delete_account);
	}
}
