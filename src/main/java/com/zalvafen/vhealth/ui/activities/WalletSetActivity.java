/*
 * Account settings menu: initBody makes this activity the listener of three rows, and onClick
 * opens WalletChangePwdActivity, WalletFindPwdActivity or WalletSetNoPwdActivity for the tapped
 * row, with no extras and no state kept here.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;

public class WalletSetActivity extends SuperActivity implements View.OnClickListener{

	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_set;
	}

	@Override
	public void initBody() {
		LinearLayout llChangePwd=(LinearLayout) findViewById(R.id.layout_changepwd);
		LinearLayout llForgetPwd=(LinearLayout) findViewById(R.id.layout_forgetpwd);
		LinearLayout llAccountPwdSet=(LinearLayout) findViewById(R.id.layout_accnopwdset);

		llChangePwd.setOnClickListener(this);
		llForgetPwd.setOnClickListener(this);
		llAccountPwdSet.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_changepwd:
			// The Intent declared in this case is reused by the later cases, which is legal
			// because all cases of a switch share one scope.
			Intent in=new Intent(mContext,WalletChangePwdActivity.class);	
			startActivity(in);
			break;
		case R.id.layout_forgetpwd:
			in=new Intent(mContext,WalletFindPwdActivity.class);
			startActivity(in);
			break;
		case R.id.layout_accnopwdset:
			in=new Intent(mContext,WalletSetNoPwdActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	@Override
	public String setTitle() {
		return "账户设置";
	}

}
