/*
 * Shows the user's body check records as three swipeable pages: reservation records, body check
 * cards and other orders. initBody builds a ViewPager and a TabLayout that follow each other and
 * assigns viewPager, so selectTab, activateCardsTab and onActivityResult only work after it has
 * run. The page shown first, and again on onNewIntent, is chosen from the "tabName" intent extra.
 * Successful card events from the event bus, and a RESULT_OK from the activation screen that the
 * right title action opens, switch to the cards page.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.CardStateEvent;
import com.zalvafen.vhealth.business.event.model.CardActivatedEvent;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCCardsFragment;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCOrderFragment;
import com.zalvafen.vhealth.ui.fragments.bodycheck.shop.BCOtherOrderFragment;
import com.zalvafen.vhealth.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的体检
 */
public class OrderAndCardsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Parallel to fragments: the title at index i labels page i, and the code relies on pages 0, 1
     * and 2 being orders, cards and other orders.
     */
    private List<String> titles = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * The page fragments are created with the activity and never reassigned, so selectTab reaches
     * the same instances the pager shows.
     */
    private BCOrderFragment orderFragment = new BCOrderFragment();

    private BCCardsFragment cardsFragment = new BCCardsFragment();

    private BCOtherOrderFragment otherOrderFragment = new BCOtherOrderFragment();

    /**
     * Example: tabName "BCCardsFragment" opens page 1 and posts CardReservedEvent(null). No
     * extras, no "tabName" key, or any other name such as "X" opens page 0 and asks orderFragment
     * to reload.
     */
    private void selectTab(Intent intent) {

        Bundle extras = intent.getExtras();
        String tabName = "BCOrderFragment";
        if (null != extras) {
            // Bundle.getString with a default also returns the default when the key holds null, so
            // the String switch below never gets null.
            tabName = extras.getString("tabName", "BCOrderFragment");
        }

        switch (tabName) {
            case "BCCardsFragment":
                viewPager.setCurrentItem(1);
                if (null != cardsFragment) {
                    EventBusHelper.post(new CardReservedEvent(null));
                }
                break;
            case "BCOtherOrderFragment":
                viewPager.setCurrentItem(2);
                break;
            default:
                viewPager.setCurrentItem(0);
                if (null != orderFragment) {
                    orderFragment.reloadIfLoaded();
                }
                break;
        }
    }

    /**
     * Moves the pager only when it is not already on page 1, but posts CardReservedEvent in both
     * cases.
     */
    private void activateCardsTab() {
        if (null != cardsFragment) {
            if (viewPager.getCurrentItem()!=1) {
                viewPager.setCurrentItem(1);
            }
            EventBusHelper.post(new CardReservedEvent(null));
        }
    }

    @Override
    protected void showRightAction(String title, int index, View.OnClickListener listener) {
        super.showRightAction(title, index, listener);
    }

    @Override
    protected void setTitleText(String title) {
        super.setTitleText(title);
    }

    /**
     * 绑定卡成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardActivated(CardStateEvent cardStateEvent) {
        // Only a successful event of type 1 switches pages; failures and other types are ignored.
        // ThreadMode.MAIN runs this on the UI thread, which it needs because it touches the
        // ViewPager.
        if (cardStateEvent.isSuccess() && cardStateEvent.getType() == 1) {
            activateCardsTab();
        }
    }

    /**
     * Overloads the method above; EventBus picks a subscriber by its parameter type, so each event
     * class reaches only one of them, and here only type 2 counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardActivated(CardActivatedEvent cardActivatedEvent) {
        if (cardActivatedEvent.isSuccess() && cardActivatedEvent.getType() == 2) {
            activateCardsTab();
        }
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.bc_title_my_body_check);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_record;
    }

    @Override
    public void initBody() {
        // Index 0 with this as listener routes the button's clicks to onClick.
        showRightAction(getResources().getString(R.string.bc_title_right_activate_new_card), 0, this);
        titles.add(getString(R.string.bc_reservation_record));
        titles.add(getString(R.string.bc_my_body_check_card));
        titles.add(getString(R.string.bc_other_order));

        fragments.add(orderFragment);
        fragments.add(cardsFragment);
        fragments.add(otherOrderFragment);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setFragments(fragments);
        tabPagerAdapter.setTitles(titles);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Tab taps move the pager here, and the page change listener added below moves the tabs
        // when the user swipes, keeping the two in step.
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

        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);

        TabLayout.TabLayoutOnPageChangeListener e = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        viewPager.addOnPageChangeListener(e);

        // The adapter is set before selectTab so that setCurrentItem has pages to select.
        viewPager.setAdapter(tabPagerAdapter);

        selectTab(getIntent());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper sees every result, whatever the request code, before the activation check.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
        // a new card was activated: show the cards tab
        if (resultCode == RESULT_OK && requestCode == BCCardBusiness.ACC_PWD_ACTIVATE_REQ_CODE) {
            // Unlike activateCardsTab, this only changes the page and posts no event.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the right title button is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.btn_right:
                EventTracker.onEvent(this,"PHY_input");
                startActivityForResult(new Intent(this, AccPwdActivateActivity.class), BCCardBusiness.ACC_PWD_ACTIVATE_REQ_CODE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Chooses the page again from the new intent when this activity instance is delivered one.
        selectTab(intent);
    }

    // No SuperActivity hook of this name: its title bar always has the back button.
    protected boolean shouldShowBackButton() {
        return true;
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
