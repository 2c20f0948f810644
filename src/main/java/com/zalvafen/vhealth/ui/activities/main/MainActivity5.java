/*
 * Main tab screen that hosts four fragments in a pager, switched by an icon indicator. The static
 * open methods start it with an extras key naming the tab index. selectTabFromIntent reads that
 * key both at setup and when a new intent arrives. Back first goes to the current fragment, then
 * to an exit dialog that ends the process.
 */
package com.zalvafen.vhealth.ui.activities.main;

import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.fragments.famousdoc.FamousDocTabFragment;
import com.zalvafen.vhealth.ui.fragments.register.TabHomeFragment;
import com.zalvafen.vhealth.ui.fragments.user.UserCenterTabFragment;
import com.zalvafen.vhealth.ui.fragments.vod.VodHomeTabFragment;
import com.zalvafen.vhealth.ui.widget.NoScrollViewPager;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;
import com.zalvafen.vhealth.ui.widget.viewpager.IconIndicator;

/**
 * 主界面，TAB页面
 */
public class MainActivity5 extends SuperActivity {
    private IconIndicator indicator;
    private NoScrollViewPager viewPager;
    private TabPagerAdapter adapter;

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isTabRoot() {
        return true;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_5;
    }

    /**
     * The views must be found before setupTabs uses them, and the adapter must exist before a tab
     * can be selected.
     */
    @Override
    public void initBody() {
        initViews();
        setupTabs();
        selectTabFromIntent();
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findView(R.id.vp_content);
        indicator = (IconIndicator) findView(R.id.indicator);
    }

    /**
     * setIntent makes getIntent return the new intent, so the tab named by a repeated launch is
     * the one selected.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTabFromIntent();
    }

    public void selectTabFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The -1 default means a missing key changes nothing. The index follows the order of
            // setupTabs: 0 home, 1 find doctor, 2 doctor say, 3 mine.
            int tabIndex = extras.getInt("DATA_WHICH_TAB_KEY", -1);
            if (tabIndex >= 0) {
                selectTab(tabIndex);
            }
        }
    }

    /**
     * 跳转到TAB页，可以指定选择某Tab
     */
    public static void openHomeTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_WHICH_TAB_KEY", 0);
        ActivityLauncher.start(context, MainActivity5.class, bundle);
    }

    public static void openDoctorSayTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_WHICH_TAB_KEY", 2);
        ActivityLauncher.start(context, MainActivity5.class, bundle);
    }

    public static void openFamousDocTab(@NonNull Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_WHICH_TAB_KEY", 1);
        ActivityLauncher.start(context, MainActivity5.class, bundle);
    }

    /**
     * 打开择科室界面，并传入科室信息
     */
    public static void openDepartmentTab(@NonNull Context context, String fDptId, String fDptName) {
        // This class itself reads only the tab key; the department name and id ride along in the
        // same extras.
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_WHICH_TAB_KEY", 1);
        bundle.putSerializable("fDptName", fDptName);
        bundle.putSerializable("fDptId", fDptId);
        ActivityLauncher.start(context, MainActivity5.class, bundle);
    }

    public static void openMineTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_WHICH_TAB_KEY", 3);
        ActivityLauncher.start(context, MainActivity5.class, bundle);
    }

    private void setupTabs() {
        // The fragment order must match the addItem order below, so indicator item i sits over
        // page i.
        android.support.v4.app.Fragment[] fragments = {new TabHomeFragment(), new FamousDocTabFragment(), new VodHomeTabFragment(), new UserCenterTabFragment()};
        adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every other tab alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(viewPager)
                .applyDefaults().setTextColors(R.color.yjk_888888, R.color.theme_main_5)
                .addItem("首页", R.mipmap.icon_main_home, R.mipmap.icon_main_home_selected)
                .addItem("找医生", R.mipmap.icon_main_famous, R.mipmap.icon_main_famous_selected)
                .addItem("医生说", R.mipmap.icon_main_article, R.mipmap.icon_main_article_selected)
                .addItem("我的", R.mipmap.icon_main_person, R.mipmap.icon_main_person_selected).buildItems(null);
    }

    public void selectTab(int index) {
        // There is no lower bound here; selectTabFromIntent already drops negative values.
        if (viewPager != null && adapter != null && index < adapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onBackPressed() {
        try {//拦截Back按键事件给Fragment处理
            // If the current fragment's needsRefresh returns true, back is consumed there. A page
            // that is not a BaseFragment throws the cast and falls through to the exit dialog.
            BaseFragment currFragment = (BaseFragment) adapter.getItem(viewPager.getCurrentItem());
            if (currFragment.needsRefresh()) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        confirmExit();
    }

    private void confirmExit() {
        NoticeDialogF.newInstanceWithButtons(String.format(getString(R.string.app_exit), getString(R.string.app_name)),
                getString(R.string.cancel), getString(R.string.sure))
                .setListener(new NoticeDialogF.OnConfirmListener() {
                    @Override
                    public void onConfirm(NoticeDialogF dialog) {
                        super.onConfirm(dialog);
                        MainActivity5.this.finish();
                        // Buffered logs are flushed before System.exit ends the process.
                        LogUtils.flushBufferLog();
                        System.exit(0);
                    }
                }).show(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to ShareHelper so a share started from this screen can complete.
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

}
