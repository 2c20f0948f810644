/*
 * Fragment whose layout resource is 0 and whose bindViews hook does nothing.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import android.view.View;

import com.zalvafen.vhealth.ui.fragments.BaseFragment;

public class AccPwdActivateFragment extends BaseFragment {

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public void bindViews(View view) {

    }
}
