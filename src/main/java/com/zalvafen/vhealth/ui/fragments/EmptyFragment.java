/*
 * Shows a head bar with a fixed message as its title over the empty-state layout. It loads no data
 * and handles no input.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;

public class EmptyFragment extends BaseFragment {
	@Override
	public void initViews(View rootView) {
		getHeadBarItem("小翼迷路了~");
	}

    @Override
    protected int getLayoutRes2() {
        return R.layout.layout_state_empty;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
