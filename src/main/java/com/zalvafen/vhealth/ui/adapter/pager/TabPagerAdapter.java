/*
 * Holds fragments and tab titles in two parallel lists that the adapter owns. The setters replace
 * a list's contents and notify, while addFragment keeps both lists aligned by index. The titles
 * list may be shorter than the fragments list, and getPageTitle copes with that.
 */
package com.zalvafen.vhealth.ui.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager adapter over a list of fragments with their tab titles (a page without a title shows
 * none).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The adapter's own lists: setters clear and refill them, so the caller's lists are not kept.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments.addAll(Arrays.asList(fragments));
    }

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        setFragments(fragments);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page with its tab title.
     */
    public void addFragment(Fragment fragment, String title) {
        // Pads titles with nulls so the new title lands at its fragment's index: with 3 fragments
        // and 1 title, two nulls are added, then the fragment and its title both sit at index 3.
        while (titles.size() < fragments.size()) {
            titles.add(null);
        }
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void addPage(Fragment fragment, String title) {
        addFragment(fragment, title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter asks for it only when no fragment
        // exists yet for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of the titles gets null, so that tab shows no title.
        return position < titles.size() ? titles.get(position) : null;
    }
}
