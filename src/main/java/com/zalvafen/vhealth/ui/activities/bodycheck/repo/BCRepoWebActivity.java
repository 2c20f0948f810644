/*
 * Hosts BCRepoWebFragment in a BasicFragmentActivity. start launches this class through
 * ActivityNavigator.start with the given url. createFragment builds the fragment with no
 * arguments, so the url travels only with that launch.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.repo;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.bodycheck.repo.BCRepoWebFragment;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * 体检报告网页
 */
public class BCRepoWebActivity extends BasicFragmentActivity {

    public static void start(Context context, String url) {
        ActivityNavigator.start(context, BCRepoWebActivity.class, url);
    }

    @Override
    public Fragment createFragment() {
        return BCRepoWebFragment.newInstance();
    }
}
