/*
 * Serves a fixed array of fragments to a view pager, one page per element in array order, so the
 * page count is the array length.
 */
package com.zalvafen.vhealth.ui.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentArrayAdapter extends FragmentPagerAdapter {
    /**
     * Held as passed, and getItem indexes it directly.
     */
    private final Fragment[] fragments;

    public FragmentArrayAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
