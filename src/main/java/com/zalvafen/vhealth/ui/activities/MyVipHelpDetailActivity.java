/*
 * Shows one help section, chosen by the "type" int extra. A type n from 0 to 12 makes
 * layoutvip(n+1) visible. For example, 4 shows layoutvip5.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

/**
 * 年卡详情使用
 */
public class MyVipHelpDetailActivity extends SuperActivity {

	@Override
	public int setContentLayoutId() {
		return R.layout.vip_help;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		// A missing extra reads as 0, which shows layoutvip1. A value outside 0 to 12 matches no
		// case, so this code makes no section visible.
		int type = getIntent().getIntExtra("type", 0);

		switch (type) {
		case 0:
			findViewById(R.id.layoutvip1).setVisibility(View.VISIBLE);
			break;
		case 1:
			findViewById(R.id.layoutvip2).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.layoutvip3).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.layoutvip4).setVisibility(View.VISIBLE);
			break;
		case 4:
			findViewById(R.id.layoutvip5).setVisibility(View.VISIBLE);
			break;
		case 5:
			findViewById(R.id.layoutvip6).setVisibility(View.VISIBLE);
			break;
		case 6:
			findViewById(R.id.layoutvip7).setVisibility(View.VISIBLE);
			break;
		case 7:
			findViewById(R.id.layoutvip8).setVisibility(View.VISIBLE);
			break;
		case 8:
			findViewById(R.id.layoutvip9).setVisibility(View.VISIBLE);
			break;
		case 9:
			findViewById(R.id.layoutvip10).setVisibility(View.VISIBLE);
			break;
		case 10:
			findViewById(R.id.layoutvip11).setVisibility(View.VISIBLE);
			break;
		case 11:
			findViewById(R.id.layoutvip12).setVisibility(View.VISIBLE);
			break;
		case 12:
			findViewById(R.id.layoutvip13).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public String setTitle() {
		return "使用帮助";
	}

}
