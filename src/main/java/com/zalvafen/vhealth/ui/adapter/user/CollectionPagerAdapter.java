/*
 * Supplies a fixed three pages to a ViewPager through FragmentPagerAdapter. The pager calls
 * getItem only when it needs a fragment for a position that it does not already hold.
 */
package com.zalvafen.vhealth.ui.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvafen.vhealth.ui.fragments.user.DoctorCollectionFragment;
import com.zalvafen.vhealth.ui.fragments.user.HospitalCollectionFragment;
import com.zalvafen.vhealth.ui.fragments.user.InfoCollectionFragment;

/**
 * The three pages of "my collection", in the order of its tabs: doctors, hospitals, health
 * information.
 */
public class CollectionPagerAdapter extends FragmentPagerAdapter {

    public CollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to the doctor and hospital pages. Every other position, including
        // 2, falls to the information page, so getCount must stay in step with this switch.
        switch (position) {
            case 0:
                return new DoctorCollectionFragment();
            case 1:
                return new HospitalCollectionFragment();
            default:
                return new InfoCollectionFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
