package com.zalvafen.vhealth.ui.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * TabPagerAdapter whose pages can be told to load at once: without lazy loading every page is
 * marked visible to the user as soon as the pager creates it, with it (the pager's default)
 * only the shown page is.
 */
public class FragmentTabAdapter extends TabPagerAdapter {

    private boolean lazyLoad;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        setTitles(titles);
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (!lazyLoad && item instanceof Fragment) {
            ((Fragment) item).setUserVisibleHint(true);
        }
        return item;
    }
}
