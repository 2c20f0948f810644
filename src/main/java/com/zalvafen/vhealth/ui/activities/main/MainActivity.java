package com.zalvafen.vhealth.ui.activities.main;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.common.MainBroadCastReceiver;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.http.tasks.UploadFlowTask;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.tab.HomeTab;
import com.zalvafen.vhealth.ui.widget.BadgeView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the home tabs and receives the broadcasts registered in registerReceivers through the
 * ReceiverCallback methods.
 */
public class MainActivity extends SuperActivity implements MainBroadCastReceiver.ReceiverCallback {

    private ViewPager viewPager;

    private BadgeView phyBadge, pcBadge, homeBadge;

    private TabPagerAdapter tabAdapter;

    private com.zalvafen.vhealth.business.location.LocationManager cityManager;

    /**
     * This is the index of the selected page, updated by onPageSelected and selectTabFromIntent.
     */
    private int currentTab;

    private MainBroadCastReceiver broadcastReceiver;

    private com.zalvafen.vhealth.business.state.StateManager stateManager;

    private void markAppStarted() {
        // This is set true here and put back to false in onDestroy.
        prefs.putBoolean("isAppStart", true);
    }

    private void initManagers() {
        stateManager = com.zalvafen.vhealth.business.state.StateManager.getInstance(activity);
        cityManager = com.zalvafen.vhealth.business.location.LocationManager.getInstance();
    }

    private void registerListeners() {
        com.zalvafen.vhealth.business.startup.StartupHelper.getInstance(this).start(this);
        stateManager.attach(activity);
    }

    private void setupTabs() {
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            // Up to 5 pages on each side of the current one stay alive, so tab fragments are not
            // recreated when switching tabs.
            viewPager.setOffscreenPageLimit(5);
        }
        HomeTab[] tabsData = HomeTab.values();
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        for (HomeTab data : tabsData) {
            int titleId = data.getTitleRes();
            String title = getString(titleId);
            Class<?> clz = data.getFragmentClass();
            // One fragment is made per HomeTab in values() order, so page i is the i-th enum
            // constant. The badge and analytics switches rely on this order.
            Fragment fragment = Fragment.instantiate(activity, clz.getName());
            tabAdapter.addFragment(fragment, title);
        }
        viewPager.setAdapter(tabAdapter);
        if (tabs != null)
            tabs.setupWithViewPager(viewPager);

        // This must follow setupWithViewPager, because the tabs that getTabAt returns are created
        // from the adapter there.
        initTabBadges(tabs, tabsData);

        // Both selections happen before pageChangeListener is attached, so they log no per-tab
        // event and clear no badge. The default-tab event is logged once instead.
        selectTab2(1);
        viewPager.setCurrentItem(currentTab);
        com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "INDEX_Tab_default");
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void checkFirstLocation() {
        // The location prompt is attempted only while "is_first_navinhome" is true, and it
        // defaults to true when unset.
        if (!prefs.getBoolean("is_first_navinhome", true))
            return;

        cityManager.requestLocation(new com.zalvafen.vhealth.business.location.LocationManager.LocationCallback() {

            @Override
            public void onFailed() {

            }

            @Override
            public void onLocated(City city, City province) {
                if (city != null) {
                    // Fills a missing province name from the province result so the prompt shows
                    // it.
                    if (TextUtils.isEmpty(city.getProvinceName()) && province != null) {
                        city.setProvinceName(province.getProvinceName());
                    }
                    // The prompt is offered only when the located city differs from the current
                    // city.
                    if (cityManager.getCurrentCity().getCityId() != city.getCityId()) {
                        showCityPrompt(province != null ? province.getProvinceName() : city.getProvinceName(), city);
                    }
                }
            }
        });
    }

    private void showExitDialog() {
        ConfirmDialog2.create(String.format(getString(R.string.app_exit), getString(R.string.app_name)), getString(R.string.cancel), getString(R.string.sure),
                this, new ConfirmDialog2.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The flow upload is started before the activity finishes and the app
                        // exits.
                        new UploadFlowTask(MainActivity.this, false, null, true).execute();
                        MainActivity.this.finish();
                        com.core.app.exit.AppExit.exitApp();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    public static void start(@NonNull Context context) {
        startWithTab(context, null);
    }

    public static void startWithTab(@NonNull Context context, HomeTab tab) {
        Bundle bundle = new Bundle();
        // With a null tab no key is put, so selectTabFromIntent reads -1 and leaves the tab
        // unchanged.
        if (tab != null) {
            bundle.putInt("DATA_WHICH_TAB_KEY", tab.getIndex());
        }
        ActivityNavigator.start(context, MainActivity.class, bundle);
    }

    private void initTabBadges(TabLayout tabs, HomeTab[] data) {
        for (int i = 0; i < data.length; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            HomeTab tabData = data[i];
            if (tab != null && tabData != null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.tab_item, null);
                TextView textView = (TextView) view.findViewById(R.id.text1);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                textView.setText(tabAdapter.getPageTitle(i));

                icon.setImageResource(tabData.getIconRes());

                tab.setCustomView(view);

                LinearLayout llmsg = null;
                if (view != null)
                    llmsg = (LinearLayout) view.findViewById(R.id.ll_msg);
                // Badges exist only on tab 0 (home), 1 (phy) and 4 (pc). The indices must match
                // the HomeTab order used by updateTabHint and onPageSelected.
                switch (i) {
                    case 0:
                        homeBadge = new BadgeView(
                                MainActivity.this, llmsg);
                        break;
                    case 1:
                        phyBadge = new BadgeView(
                                MainActivity.this, llmsg);
                        phyBadge.setBadgeMargin(0);
                        phyBadge.setTextSize(9f);
                        break;
                    case 4:
                        pcBadge = new BadgeView(
                                MainActivity.this, llmsg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void saveCity(City city) {
        // The province id is saved first, then the city as an Area, and listeners are notified
        // last.
        cityManager.saveProvince(city.getProvinceId());
        Area area = new Area();
        area.setCityId(city.getCityId());
        area.setCityName(city.getCityName());
        cityManager.saveArea(area);
        LogUtils.i("保存城市成功!");
        cityManager.notifyCityChanged();
    }

    private void showCityPrompt(String provinceName, final City city) {
        // The prompt appears at most once: either button clears "need_show_city". It is also
        // skipped when the activity is finishing, so no dialog is shown on a dying window.
        if (!prefs.getBoolean("need_show_city", true) || activity
                .isFinishing())
            return;

        // A null province becomes empty, e.g. province "P" and city "C" give "PC", or just "C".
        String locationAddr = String.format(getString(R.string.location_address),
                (provinceName == null ? "" : provinceName) + city.getCityName());

        ConfirmDialog2 dialog = ConfirmDialog2.createDefault(locationAddr, activity,
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        prefs.putBoolean("need_show_city", false);
                        saveCity(city);
                    }

                    @Override
                    public void onCancel() {
                        prefs.putBoolean("need_show_city", false);
                    }
                });
        dialog.show();
    }

    public static void startRegistration(Context context) {
        startWithTab(context, HomeTab.HOME_REGISTRATION);
    }

    public static void startBc(Context context) {
        startWithTab(context, HomeTab.HOME_BC);
    }

    private void selectTab2(int position) {
        viewPager.setCurrentItem(position);
    }

    public static void startHealth(Context context) {
        startWithTab(context, HomeTab.HOME_HEALTH);
    }

    public static void startActivities(Context context) {
        startWithTab(context, HomeTab.HOME_ACTIVITY);
    }

    public static void startUser(Context context) {
        startWithTab(context, HomeTab.HOME_USER);
    }

    public void unregisterBroadcast() {
        if (broadcastReceiver != null) {
            // The field is cleared so that repeated calls do not unregister twice.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void selectTab(int tabIdx) {
        viewPager.setCurrentItem(tabIdx);
    }

    @Override
    public void onDoctorMessage() {
        // When the count is unset it defaults to 0, which hides the badge.
        int msgNum = prefs.getInt("unReadAskSms", 0);
        if (msgNum > 0) {
            homeBadge.show(true);
            homeBadge.setText(String.valueOf(msgNum));
        } else {
            homeBadge.hide(false);
        }
    }

    @Override
    public void onAssistantMessage() {
        int msgNum = prefs.getInt("unReadAskAssis", 0);
        if (msgNum > 0) {
            pcBadge.show(true);
            pcBadge.setText(String.valueOf(msgNum));
        } else {
            pcBadge.hide(false);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initBody() {
        markAppStarted();
        initManagers();
        registerListeners();
        setupTabs();
        registerReceivers();
        checkFirstLocation();
    }

    public void selectTabFromIntent() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            int lastTabIdx = intentExtras.getInt("DATA_WHICH_TAB_KEY", -1);
            // -1 (key absent) and any index beyond the adapter's page count are ignored.
            if (lastTabIdx >= 0 && lastTabIdx < viewPager.getAdapter().getCount()) {
                currentTab = lastTabIdx;
                selectTab2(currentTab);
            }
        }
    }

    public void registerReceivers() {
        broadcastReceiver = new MainBroadCastReceiver(MainActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter
                .addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("payFinish");
        intentFilter.addAction("report2Br");
        intentFilter.addAction("ASKDOCHASNEWMSG");
        intentFilter.addAction("ASKHASREDMSG");
        intentFilter.addAction("ASKASSISHASNEWMSG");
        intentFilter.addAction("ASKASSISHASREDMSG");
        intentFilter.addAction("CHANGETAB");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabHint(com.zalvafen.vhealth.business.event.common.MaterialStampEvent event) {
        int tabIdx = event.getTabIndex();
        String num = event.getNumber();
        String materialStampId = event.getStampId();
        switch (tabIdx) {
            case 1:
                if (TextUtils.isEmpty(num)) {
                    phyBadge.hide(true);
                } else {
                    phyBadge.setText(num);
                    phyBadge.setTag(materialStampId);
                    phyBadge.show(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving always goes through the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.putBoolean("isAppStart", false);
        unregisterBroadcast();
        // This pairs with attach in registerListeners.
        stateManager.detach();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent must return the new intent so selectTabFromIntent reads its extras.
        setIntent(intent);
        selectTabFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed from the saved unread counts on every resume.
        onDoctorMessage();
        onAssistantMessage();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            switch (position) {
                case 0:
                    com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "INDEX_Tab");
                    break;
                case 1:
                    com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "PHY_Tab");
                    // The tag is null when no stamp is pending. Opening the tab marks any stamp
                    // read and dismisses the badge.
                    String tag = (String) phyBadge.getTag();
                    if (tag != null) {
                        BodyCheckBusiness.markStampRead(tag);
                    }
                    phyBadge.dismiss();
                    break;
                case 2:
                    com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "POH_Tab");
                    break;
                case 3:
                    com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "ACTIVITY_Tab");
                    break;
                case 4:
                    com.zalvafen.vhealth.business.analytics.EventTracker.onEvent(activity, "PC_Tab");
                    break;
            }
        }
    };
}
