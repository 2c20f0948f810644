/*
 * Hosts VodWebFragment in a single-fragment activity. start places the URL in a Bundle under
 * "data" and launches through ActivityNavigator. createFragment itself passes no arguments to
 * newInstance.
 */
package com.zalvafen.vhealth.ui.activities.vod;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.vod.VodWebFragment;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

public class VodWebActivity extends BasicFragmentActivity {


    @Override
    public Fragment createFragment() {
        return VodWebFragment.newInstance();
    }

    public static void start(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("data", url);
        ActivityNavigator.launchWithBundle(context, VodWebActivity.class, bundle);
    }
}
