/*
 * Shows two swipeable pages of tasks for earning points, normal tasks and system tasks, under a
 * TabLayout. initBody fills the titles and fragments lists in matching order, gives both to a
 * TabPagerAdapter and links the tabs and the ViewPager both ways, so a tap or a swipe moves the
 * other. No page is chosen explicitly, so the pager opens on page 0. The remaining overrides only
 * call their superclass methods.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.fragments.healthpoint.NormalTaskFragment;
import com.zalvafen.vhealth.ui.fragments.healthpoint.SystemTaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚取积分更多任务
 *
 */
public class MoreTaskActivity extends SuperActivity {

    /**
     * Parallel to fragments: the title at index i labels page i.
     */
    private List<String> titles = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Both page fragments are created once with the activity and handed to the adapter in
     * initBody.
     */
    private NormalTaskFragment normalTaskFragment = new NormalTaskFragment();

    private SystemTaskFragment systemTaskFragment = new SystemTaskFragment();

    @Override
    protected void showRightAction(String title, int index, View.OnClickListener listener) {
        super.showRightAction(title, index, listener);
    }

    @Override
    protected void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.more_task);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_task;
    }

    @Override
    public void initBody() {

        // The order of these adds sets the tab positions: normal tasks at 0, system tasks at 1.
        titles.add(getResources().getString(R.string.normal_task));
        titles.add(getResources().getString(R.string.system_task));

        fragments.add(normalTaskFragment);
        fragments.add(systemTaskFragment);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(fragments);
        tabPagerAdapter.setTitles(titles);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Tab taps select the matching pager page; unselect and reselect need no action.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs are created from the adapter's titles, one for each title added above.
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);

        // Moves the selected tab when the user swipes the pager.
        TabLayout.TabLayoutOnPageChangeListener e = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        viewPager.addOnPageChangeListener(e);

        viewPager.setAdapter(tabPagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
