/*
 * Activity that plugs the share dialog into BasicFragmentActivity; each call to its createFragment
 * override builds a new ShareDialogFragment.
 */
package com.zalvafen.vhealth.module.share.activity;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.module.share.fragment.ShareDialogFragment;

public class ShareSoftActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return ShareDialogFragment.newInstance();
    }
}
