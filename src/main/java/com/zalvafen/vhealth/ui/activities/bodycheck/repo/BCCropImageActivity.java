/*
 * Hosts BCCropImageFragment in a BasicFragmentActivity. start launches this class through
 * ActivityNavigator.start with the given path. createFragment builds the fragment with no
 * arguments, so the path travels only with that launch.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.repo;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.bodycheck.repo.BCCropImageFragment;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * 图片裁剪
 */
public class BCCropImageActivity extends BasicFragmentActivity {

    public static void start(Context context, String path) {
        ActivityNavigator.start(context, BCCropImageActivity.class, path);
    }

    @Override
    public Fragment createFragment() {
        return BCCropImageFragment.newInstance();
    }
}
