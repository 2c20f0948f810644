/*
 * Hosts the share screen: the base fragment activity calls createFragment to get the
 * ShareSoftFragment it displays.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.module.share.old.ShareSoftFragment;

/**
 * 分享软件界面
 */
public class ShareSoftActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return ShareSoftFragment.newInstance();
    }
}
