/*
 * Opens the body-check welfare validation screen, whose whole content is a BCWelfareValidFragment
 * supplied by createFragment.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.welfare;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.bodycheck.welfare.BCWelfareValidFragment;

public class BCWelfareValidActivity extends BasicFragmentActivity {

	public static void start(Context context) {
		ActivityNavigator.startActivity(context, BCWelfareValidActivity.class);
	}

	@Override
	public Fragment createFragment() {
		return BCWelfareValidFragment.newInstance();
	}
}
