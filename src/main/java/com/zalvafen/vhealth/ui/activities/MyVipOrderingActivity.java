/*
 * Shows the order screen for the SetMeal passed as the "data" extra, with the original price
 * struck through. When a child screen opened with request code TOBUY_YEARCARD returns RESULT_OK,
 * this screen also returns RESULT_OK and closes, so the success reaches its own caller.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.utils.AppManager;

/**
 * 年卡订购
 */
public class MyVipOrderingActivity extends SuperActivity {
	/**
	 * The request code that onActivityResult reacts to. A child started with any other code is
	 * ignored.
	 */
	private static final int TOBUY_YEARCARD = 124;

	@Override
	public int setContentLayoutId() {
		return R.layout.vip_ordering;
	}

	private SetMeal setMeal;

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		// Cast from the serializable extra. It is null if the caller sent no "data".
		setMeal = (SetMeal) getIntent().getSerializableExtra("data");

		TextView tv_mealyuanjia = (TextView) findViewById(R.id.tvyuanjia);
		tv_mealyuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		Button order = (Button) findViewById(R.id.accountcharge);
		order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK is ignored, whatever the request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TOBUY_YEARCARD:
				// Passes the child's success up before closing this screen.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public String setTitle() {
		return "年卡订购";
	}

}
