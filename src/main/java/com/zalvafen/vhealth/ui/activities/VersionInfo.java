/*
 * Shows a fixed "about" screen holding a loading image and registers itself through AppManager's
 * addActivity4.
 */
package com.zalvafen.vhealth.ui.activities;

import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

public class VersionInfo extends SuperActivity {

	private ImageView iv;

	@Override
	public int setContentLayoutId() {

		return R.layout.more_about;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		iv = (ImageView) findViewById(R.id.iv);
		// The image is set as the view's background, not as its source drawable.
		iv.setBackgroundResource(R.mipmap.loading);
	}

	@Override
	public String setTitle() {
		return "关于";
	}

}
