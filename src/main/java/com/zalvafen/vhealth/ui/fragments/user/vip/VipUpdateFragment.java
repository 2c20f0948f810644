/*
 * Hosts two tabs, plan selection and activation, in a ViewPager linked to a TabLayout. The page
 * closes itself when a CollectionChangeEvent names this class as its target.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.CollectionChangeEvent;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员升级界面
 */
public class VipUpdateFragment extends BaseFragment {

    public static VipUpdateFragment newInstance() {
        return new VipUpdateFragment();
    }

    @Override
    public void initView(View view) {
        setPageTitle(R.string.user_home_member_advance);
        TabLayout tlTab = (TabLayout) findView(R.id.tl_tab);
        ViewPager vpContent = (ViewPager) findView(R.id.vp_content);
        TabPagerAdapter mAdapter = new TabPagerAdapter(getChildFragmentManager());
        mAdapter.addFragment(VipMealSelectFragment.newInstance(), getString(R.string.user_vip_meal_select));
        mAdapter.addFragment(VipActiveFragment.newInstance(), getString(R.string.user_i_need_active));
        vpContent.setAdapter(mAdapter);
        // With a limit of 1 and only two pages, both tab fragments stay created while the user
        // switches between them.
        vpContent.setOffscreenPageLimit(1);
        tlTab.setupWithViewPager(vpContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_home;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFinish(CollectionChangeEvent event) {
        // Matching uses the simple class name, so the sender has to use "VipUpdateFragment"; a
        // subclass would compare against its own name.
        if (getClass().getSimpleName().equals(event.getTarget())) {
            finishPage();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
