/*
 * Collects a text entry in a title-less screen and hands it back to the caller. A non-empty entry
 * is returned as the "data" extra with RESULT_OK and the screen closes; an empty one only shows a
 * toast and keeps the screen open.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;

public class PECDialogActivity extends SuperActivity{
	
	private EditText cardnum;
	private Button btn2;
	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.physical_examination_certificateprograss;
	}

	@Override
	protected boolean hasNoTitle() {
		return true;
	}

	@Override
	public void initBody() {
		cardnum = (EditText) findViewById(R.id.cardnum);
		btn2 = (Button)findViewById(R.id.btn2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the length is checked, so whitespace-only text counts as an entry and is
				// returned exactly as typed.
				if (cardnum.getText().toString().length() > 0) {
					intent.putExtra("data", cardnum.getText().toString());
					setResult(RESULT_OK,intent);
					finish();
				}else {
					MethodUtil.toast(context, "请输入体检兑换券");
				}
			}
		});
	}

}
