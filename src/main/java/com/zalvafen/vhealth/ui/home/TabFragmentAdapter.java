/*
 * Pager adapter over a replaceable list of BaseVpFragment pages with optional titles. setFragments
 * swaps in the list that getItem and getCount read. refreshFragments asks every page to refresh
 * itself and then notifies the pager.
 */
package com.zalvafen.vhealth.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalvafen.vhealth.ui.fragments.register.BaseVpFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseVpFragment> fragments=new ArrayList<>();
    /**
     * Titles are matched to pages by index, and pages beyond the end of this list get the default
     * title from the superclass.
     */
    private List<String> titles=new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFragments(List<BaseVpFragment> fragments) {
        // Stores the caller's list itself, so later changes the caller makes to it change the
        // pages reported here.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : super.getPageTitle(position);
    }

    public void refreshFragments(){
        // A null list, which setFragments accepts, or an empty one makes this a no-op with no
        // pager notification.
        if(fragments == null || fragments.size() == 0){
            return;
        }
        for (BaseVpFragment fragment : fragments) {
            fragment.refresh();
        }
        // let the pager know that its data changed
        notifyDataSetChanged();
    }
}
