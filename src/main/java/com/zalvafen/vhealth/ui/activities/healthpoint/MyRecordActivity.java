/*
 * Shows a two-tab pager of point records: tab 0 holds the points-obtained list and tab 1 the
 * goods-exchanged list. initBody builds the titles and fragments in matching order, hands both to
 * a FragmentTabAdapter, and links the TabLayout and ViewPager to each other. The title-bar right
 * button appears only on tab 1. There it switches the goods fragment in and out of edit mode and
 * swaps its label between the edit and cancel strings held in two fields.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.pager.FragmentTabAdapter;
import com.zalvafen.vhealth.ui.fragments.healthpoint.GoodsExchangedFragment;
import com.zalvafen.vhealth.ui.fragments.healthpoint.PointsObtainedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的记录
 */

public class MyRecordActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Titles and fragments are paired by index, so both lists must be filled in the same order.
     */
    private List<String> tabTitles = new ArrayList<>();

    private List<Fragment> tabFragments = new ArrayList<>();

    private ViewPager viewPager;

    private PointsObtainedFragment pointsFragment = new PointsObtainedFragment();

    private GoodsExchangedFragment goodsFragment = new GoodsExchangedFragment();

    /**
     * Both labels stay empty until initBody reads them, and toggleEditMode compares the button
     * text against editLabel.
     */
    private String editLabel = "";

    private String cancelLabel = "";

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

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.my_record);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_record;
    }

    @Override
    public void initBody() {
        this.editLabel = getResources().getString(R.string.edit);
        this.cancelLabel = getResources().getString(R.string.cancel);
        setRightButton(editLabel, 0, this);
        tabTitles.add("获取记录");
        tabTitles.add("兑换记录");
        tabFragments.add(pointsFragment);
        tabFragments.add(goodsFragment);
        FragmentTabAdapter tabPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(tabFragments);
        tabPagerAdapter.setTitles(tabTitles);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Hidden at start because the pager opens on tab 0, which has no edit action.
        rightButton.setVisibility(View.GONE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Position 0 hides the button and any other position shows it; for example,
                // selecting tab 1 passes true.
                setRightVisible(tab.getPosition() == 0 ? false : true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        // This listener selects the matching tab when the user swipes, which in turn runs
        // onTabSelected above, so swiping also updates the right button.
        TabLayout.TabLayoutOnPageChangeListener eTabLayoutPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout);
        viewPager.addOnPageChangeListener(eTabLayoutPageChangeListener);
        viewPager.setAdapter(tabPagerAdapter);
    }

    private void setRightVisible(boolean visible){
        if (null != rightButton) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enters edit mode only when the label still reads editLabel and the fragment is not already
     * editing. Any other combination, including a label that disagrees with the fragment's mode,
     * resets the label to edit and turns edit mode off.
     */
    private void toggleEditMode(){
        if(rightButton.getText().toString().equals(editLabel) && !goodsFragment.isEditMode()){
            rightButton.setText(cancelLabel);
            goodsFragment.setEditMode(true);
        }else{
            rightButton.setText(editLabel);
            goodsFragment.setEditMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicks from any other view id are ignored.
            case R.id.btn_right:
                toggleEditMode();
                break;
        }
    }

    /**
     * Runs the same toggle as a button tap, so the result depends on the current label and mode
     * rather than on the edit flag.
     */
    public void onEditToggleRequested(boolean edit){
        toggleEditMode();
    }

    @Override
    protected void setTitleText(String s) {
        super.setTitleText(s);
    }

    @Override
    protected void setRightButton(String str, int layoutResID, View.OnClickListener onClickListener) {
        super.setRightButton(str, layoutResID, onClickListener);
    }
}
