/*
 * Base for screens made of tabs: subclasses supply pages through createTabs, and initView wires
 * them into a NoScrollViewPager and a TabLayout from one shared layout. initView finds the views,
 * inflates an optional subclass header into headContent, builds the adapter through setupPager,
 * clamps the start index, and only then links the tab strip to the pager. Subclasses tune it by
 * overriding getHeaderLayoutId or isScrollAllowed, or by setting offscreenPageLimit and
 * selectedIndex before initView runs.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.widget.NoScrollViewPager;

import java.util.Arrays;
import java.util.List;

public abstract class BaseViewPagerFragment extends BaseFragment {

    /**
     * Pairs a page fragment with its tab title; it is an inner, non-static class, so creating one
     * needs an enclosing fragment instance.
     */
    public class TabPage {
        private Fragment fragment;
        private String title;

        public TabPage(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }

    protected NoScrollViewPager viewPager;
    protected TabLayout tabLayout;
    /**
     * Read once in initView; changing it later has no effect unless it is applied to viewPager
     * again.
     */
    protected int offscreenPageLimit = 2;
    /**
     * Wanted start page; initView resets any value outside 0 to pageCount minus one back to 0.
     */
    protected int selectedIndex = 0;
    /**
     * Counts every TabPage returned by createTabs, including entries that setupPager later skips
     * for a null fragment or empty title.
     */
    protected int pageCount;
    protected RelativeLayout headContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_viewpager;
    }

    @LayoutRes
    protected int getHeaderLayoutId() {
        // The value -1 means no header, and initView skips inflation for it.
        return -1;
    }

    protected boolean isScrollAllowed() {
        return false;
    }

    public abstract List<TabPage> createTabs();

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so entries cannot be added or
     * removed afterwards.
     */
    public List<TabPage> toList(TabPage... pages) {
        return Arrays.asList(pages);
    }

    @Override
    public void initView(View mainView) {
        viewPager = (NoScrollViewPager) findView(R.id.baseViewPager);
        tabLayout = (TabLayout) findView(R.id.baseTabLayout);
        headContent = (RelativeLayout) findView(R.id.llHeadContent);
        viewPager.setAllowScroll(isScrollAllowed());

        int headerId = getHeaderLayoutId();
        if (headerId != -1) {
            View.inflate(context, headerId, headContent);
        }

        List<TabPage> tabPages = createTabs();
        pageCount = tabPages == null ? 0 : tabPages.size();
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        setupPager(viewPager, tabPages);
        // With pageCount 3, a selectedIndex of 5 or -1 becomes 0; with no pages at all any value
        // becomes 0.
        if (selectedIndex < 0 || selectedIndex >= pageCount) {
            selectedIndex = 0;
        }
        viewPager.setCurrentItem(selectedIndex);
        // Runs after the adapter is set so the tab strip can be filled from the adapter's pages
        // and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void setTabBackgroundColor(int colorId) {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * A null list hides the tab strip and sets no adapter; otherwise a page with a null fragment
     * or empty title is dropped without notice.
     */
    private void setupPager(ViewPager viewPager, List<TabPage> pages) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        if (pages != null) {
            ViewUtils.show(tabLayout);
            for (TabPage p : pages) {
                Fragment f = p.getFragment();
                String t = p.getTitle();
                if (f != null && !TextUtils.isEmpty(t)) {
                    adapter.addPage(f, t);
                }
            }
            viewPager.setAdapter(adapter);
        } else {
            ViewUtils.hide(tabLayout);
        }
    }
}
