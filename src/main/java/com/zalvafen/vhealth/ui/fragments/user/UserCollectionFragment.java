/*
 * Shows saved items on three pages (doctors, hospitals and info) in a ViewPager, with a tab view
 * above each page. Tapping a tab highlights it through selectTab and jumps to the matching page
 * without animation. CollectionPagerAdapter supplies the pages through the child fragment manager.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.adapter.user.CollectionPagerAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

public class UserCollectionFragment extends BaseFragment{

    private View doctorTab, hospitalTab, infoTab;
    private ViewPager viewPager;

    public static UserCollectionFragment newInstance() {
        return new UserCollectionFragment();
    }

    @Override
    public void initView(View view) {
        setTitleRes(R.string.user_my_collection);
        doctorTab = (View) findClickableView(R.id.tv_doctor);
        hospitalTab = (View) findClickableView(R.id.tv_hospital);
        infoTab = (View) findClickableView(R.id.tv_info);
        viewPager = (ViewPager) findView(R.id.vp_content);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CollectionPagerAdapter(getChildFragmentManager()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_collection;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tab ids map to pages 0, 1 and 2; any other id falls through with no effect.
        switch (id) {
            case R.id.tv_doctor:
                selectTab(id);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_hospital:
                selectTab(id);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tv_info:
                selectTab(id);
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    private void selectTab(int tabId) {
        // Every tab's background is cleared with resource id 0 first, so only the tapped tab ends
        // up highlighted.
        doctorTab.setBackgroundResource(0);
        hospitalTab.setBackgroundResource(0);
        infoTab.setBackgroundResource(0);
        switch (tabId) {
            case R.id.tv_doctor:
                doctorTab.setBackgroundResource(R.mipmap.tab_on);
                break;
            case R.id.tv_hospital:
                hospitalTab.setBackgroundResource(R.mipmap.tab_on);
                break;
            case R.id.tv_info:
                infoTab.setBackgroundResource(R.mipmap.tab_on);
                break;
        }

    }
}
