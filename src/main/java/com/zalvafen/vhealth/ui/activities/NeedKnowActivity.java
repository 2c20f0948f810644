/*
 * Shows the static need_know layout under a fixed title and registers itself with AppManager, with
 * no other logic.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

public class NeedKnowActivity extends SuperActivity {
	@Override
	public int setContentLayoutId() {
		return R.layout.need_know;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
	}

	@Override
	public String setTitle() {
		return "翼健康介绍";
	}

}
