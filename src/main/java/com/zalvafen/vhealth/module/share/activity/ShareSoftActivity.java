package com.zalvafen.vhealth.module.share.activity;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.module.share.old.ShareSoftFragment;

public class ShareSoftActivity extends BasicFragmentActivity {

    /**
     * Gives the base activity a new ShareSoftFragment (the share-the-app page) as its content each time it asks.
     */
    @Override
    public Fragment createFragment() {
        return ShareSoftFragment.newInstance();
    }
}
