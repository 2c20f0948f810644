/*
 * Shows the user's coupons as two swipeable tabs, available and history, each backed by a fragment
 * created together with the activity. initBody builds the title and fragment lists in matching
 * order, hands them to a pager adapter, and links the tab strip and the pager in both directions.
 * Going back may first open the coupon message category, depending on a stored push message type.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.fragments.coupon.CouponAvailableFragment;
import com.zalvafen.vhealth.ui.fragments.coupon.CouponHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends SuperActivity {

    private ViewPager viewPager;

    /**
     * Tab titles, index-matched to the fragments list; both must grow together so position i
     * titles fragment i.
     */
    private List<String> titles = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();

    private CouponAvailableFragment availableFragment = new CouponAvailableFragment();

    private CouponHistoryFragment historyFragment = new CouponHistoryFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addRightButton(String text, int resLeft, View.OnClickListener listener) {
        super.addRightButton(text, resLeft, listener);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.my_coupon);
    }

    @Override
    protected void setPageTitle(String title) {
        super.setPageTitle(title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mycoupon;
    }

    @Override
    public void initBody() {
        titles.add(getResources().getString(R.string.available_coupon));
        titles.add(getResources().getString(R.string.history_coupon));
        fragments.add(availableFragment);
        fragments.add(historyFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Tab taps move the pager; the page-change listener added below moves the tab highlight on
        // swipes, so the two stay in step.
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
        // The tabs are built from the adapter's titles before the adapter is attached to the
        // pager.
        tabLayout.setTabsFromPagerAdapter(adapter);
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Reads the stored push message type, defaulting to -1 when none is saved so the check
        // fails; for 14 the coupon message category screen is opened, and the normal back handling
        // then finishes this activity.
        int type = PrefsStore.getInstance().getInt("pushMessageType", -1);
        if (type == 14) {
            MessageCategoryBean messageCategoryBean = new MessageCategoryBean(getResources().getString(R.string.user_message_coupon), "COUPON", R.mipmap.bg_message_coupon);
            SubActivityLauncher.startMessageCategory(this.context, messageCategoryBean);
        }
        super.onBackPressed();
    }
}
