/*
 * Hosts the app's four-page main screen: a NoScrollViewPager of home, doctor, VIP and user-center
 * fragments tied to an IconIndicator. Static helpers launch it with a page index in the extras.
 * initBody builds the views and adapter and then reads that index, and onNewIntent repeats the
 * read so a running instance switches page. On start it also runs a silent version check that may
 * open UpdateDialogActivity. Back presses go through an exit-confirmation dialog instead of
 * leaving directly.
 */
package com.zalvafen.vhealth.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.module.finddoctor.fragment.FamousDocWebTabFragment;
import com.zalvafen.vhealth.module.homepage.fragment.TabHomeFragmentV2;
import com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragmentV2;
import com.zalvafen.vhealth.module.vip.VipFragment;
import com.zalvafen.vhealth.ui.adapter2.FragmentArrayAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UpdateChecker;
import com.zalvafen.vhealth.ui.widget.NoScrollViewPager;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;
import com.zalvafen.vhealth.ui.widget.viewpager.IconIndicator;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util3.DateSplitter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity5 extends SuperActivity {
    /**
     * Extras key for the page index to show; values 0 to 3 follow the order of fragmentArray in
     * initTitleBar, and a missing or negative value leaves the current page unchanged.
     */
    public static final String DATA_WHICH_TAB_KEY = "DATA_WHICH_TAB_KEY";
    public static final String DATA_FDOCTOR = "DATA_FDOCTOR";
    private NoScrollViewPager viewPager;
    private IconIndicator indicator;

    /**
     * Runs a version check that shows no dialog of its own; when the reported version is newer
     * than the installed version code and the prompt was not dismissed on the same day, it opens
     * UpdateDialogActivity with the Version as payload.
     */
    private void initStatusBar() {
        new UpdateChecker.UpdateCheckBuilder()
                .setContext(activity)
                .setAppId(null)
                .setShowDialog(false)
                .check(new UpdateChecker.UpdateCallback() {

                    @Override
                    public void onUpdateFound(Version version) {
                        int versionCode = AppInfoUtils.getVersionCode(activity);
                        // Compares integer version codes, so a reported 120 against an installed
                        // 119 goes on, while an equal code stops here.
                        if (version.getVer() > versionCode) {
                            // Both values are millisecond timestamps held as strings; closeTime is
                            // whatever was last saved under CURRENTTIME_CLOSEDIALOG.
                            String nowTime = String.valueOf(System.currentTimeMillis());
                            String closeTime = PrefsStore.getInstance().getString("CURRENTTIME_CLOSEDIALOG");

                            //如果当前时间和设置的不相等，就代表 今天没有点击取消按钮
                            if (!DateSplitter.isSameDay(nowTime, closeTime)) {
                                ActivityLauncher.launchFormActivity(activity, UpdateDialogActivity.class, version, "MainActivity");
                            }
                        }
                    }

                    // Failures are ignored, so startup continues without an update prompt.
                    @Override
                    public void onUpdateFailed(Version version) {
                    }
                });
    }

    /**
     * Must run before initTitleBar, which dereferences both views.
     */
    private void initContentView() {
        viewPager = findView(R.id.vp_content);
        indicator = findView(R.id.indicator);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntentData reads the new extras; without it getIntent
        // would still return the intent that first created the activity, and a later openMyTab
        // call would not switch pages.
        setIntent(intent);
        getIntentData();
    }

    /**
     * 从Intent中获取可用的数据
     */
    public void getIntentData() {
        // Only the tab index is read here; setTab does nothing until the adapter exists, which is
        // why initBody calls this after initTitleBar.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int tab = bundle.getInt(DATA_WHICH_TAB_KEY, -1);
            if (tab >= 0) setTab(tab);
        }
    }

    /**
     * Opens the home page (index 0); the helpers below pass 1 for the doctor page, 2 for the VIP
     * page and 3 for the user center.
     */
    public static void startActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_WHICH_TAB_KEY, 0);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    public static void openVodTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_WHICH_TAB_KEY, 2);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    public static void openFDocTab(@NonNull Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_WHICH_TAB_KEY, 1);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    /**
     * Adds the department id and name as Serializable extras in the same Bundle as tab index 1.
     */
    public static void openFDocTab(@NonNull Context context, String dptId, String dptName) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_WHICH_TAB_KEY, 1);
        bundle.putSerializable("fDptName", dptName);
        bundle.putSerializable("fDptId", dptId);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    public static void openMyTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_WHICH_TAB_KEY, 3);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    private FragmentArrayAdapter pagerAdapter;

    /**
     * The array order defines the tab indices, and the indicator items are added in that same
     * order, so adding or reordering a page means changing both lists together.
     */
    private void initTitleBar() {
        final BaseFragment fragmentArray[] = {TabHomeFragmentV2.injectMetaScript(), new FamousDocWebTabFragment(),
                VipFragment.injectMetaScript(), UserCenterTabFragmentV2.newInstance()};

        pagerAdapter = new FragmentArrayAdapter(getSupportFragmentManager(), fragmentArray);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page's fragment alive while switching, so tabs
        // keep their state.
        viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(viewPager)
                .applyDefaults()
                .setTextColors(R.color.yjk_888888, R.color.theme_main_5)
                .addItem("首页", R.mipmap.icon_main_home, R.mipmap.icon_main_home_selected)
                .addItem("找医生", R.mipmap.icon_main_famous, R.mipmap.icon_main_famous_selected)
                .addItem("会员", R.mipmap.vipunselect, R.mipmap.vipselect)
                .addItem("我的", R.mipmap.icon_main_person, R.mipmap.icon_main_person_selected)
                .buildItems(new IconIndicator.TabClickListener() {
                    @Override
                    public void onTabClick(View v) {
                        // The indicator's click callback starts the login flow; the subscriber
                        // below refreshes the indicator when a GenericEvent is posted.
                        LoginManager.startLogin(MainActivity5.this);
                    }
                });
    }

    /**
     * Runs on the main thread for every GenericEvent, and the null check covers an event arriving
     * before initContentView has set the indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLoginSuccesss(GenericEvent event) {
        if (indicator != null)
            indicator.refresh();
    }

    /**
     * Ignores indices at or beyond the page count, so setTab(4) does nothing; the caller in this
     * class passes only non-negative values.
     */
    public void setTab(int index) {
        if (viewPager != null && pagerAdapter != null) {
            if (index < pagerAdapter.getCount())
                viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true opts this activity into event delivery for the @Subscribe method above.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it shows the confirm dialog built below.
        initStateView();
    }

    private void initStateView() {
        NoticeDialogF.newInstanceWithButtons(String.format(getString(R.string.app_exit), getString(R.string.app_name)), getString(R.string.cancel), getString(R.string.sure))
                .setListener(new NoticeDialogF.DismissNoticeListener() {
                    @Override
                    public void onRightClick(NoticeDialogF dialog) {
                        super.onRightClick(dialog);
                        // On confirm it finishes, flushes buffered log output before the process
                        // ends, then exits the whole process with status 0, which also ends any
                        // other activities in it.
                        finish();
                        LogUtils.flushBufferLog();
                        System.exit(0);
                    }
                }).show(activity);
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initBody() {
        // Order matters: views, then pager and adapter, then the requested tab, then the update
        // check; the isAppStart flag is set true here and cleared in onDestroy.
        initContentView();
        initTitleBar();
        getIntentData();
        initStatusBar();
        PrefsStore.getInstance().putBoolean("isAppStart", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsStore.getInstance().putBoolean("isAppStart", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean hasNoTitle() {
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_main_5;
    }

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
