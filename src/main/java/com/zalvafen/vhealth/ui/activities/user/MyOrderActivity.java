/*
 * Shows the user's orders in tabs, and adds a third tab only when a quick-doctor order list comes
 * back non-empty. setupViews reads the requested tab from the launch extras and binds the pager
 * and tab strip, but no pages exist until loadData's request finishes. Every callback path then
 * calls setupPages and showContent. setupPages builds the adapter, fixes pageCount, clamps the
 * requested tab into range and links the tab strip to the pager.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.QuickDoctorOrder;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.NewOrderFragment;
import com.zalvafen.vhealth.ui.fragments.user.OldOrderFragment;
import com.zalvafen.vhealth.ui.fragments.user.QuickDoctorOrderFragment;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

public class MyOrderActivity extends BaseContentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * The requested tab from the extras. It stays 0 when there are no extras, and setupPages
     * resets it to 0 when it is out of range.
     */
    private int tabIndex;
    /**
     * The number of tabs, 2 or 3. It is also used as the offscreen page limit, so no tab is
     * destroyed while the user moves between them.
     */
    private int pageCount = 2;

    public static void start(@NonNull Context context) {
        startWithTab(context, 0);
    }

    public static void startWithTab(@NonNull Context context, int indexOfTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_TAB_KEY", indexOfTab);
        ActivityNavigator.startWithData(context, MyOrderActivity.class, bundle);
    }

    @Override
    public void setupViews() {
        // bindViews must run before setupPages, which uses viewPager and tabLayout.
        readTabIndex();
        bindViews();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.user_my_orders);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_my_order;
    }

    private void setupPages(ViewPager pager, boolean haveQuickDoctor) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(NewOrderFragment.newInstance(), getString(R.string.user_order_now));
        pagerAdapter.addFragment(OldOrderFragment.newInstance(), getString(R.string.user_order_old));

        if (haveQuickDoctor){
            pagerAdapter.addFragment(QuickDoctorOrderFragment.newInstance(), getString(R.string.register_order_doctor_quick));
            pageCount = 3;
        } else {
            pageCount = 2;
        }
        viewPager.setOffscreenPageLimit(pageCount);
        // The clamp comes after pageCount is known. For example, startWithTab(context, 2) with no
        // quick-doctor orders gives 2 >= 2, so the first tab opens instead.
        if (tabIndex < 0 || tabIndex >= pageCount){
            tabIndex = 0;
        }
        pager.setAdapter(pagerAdapter);
        // the pager ignores the current item until it has an adapter
        viewPager.setCurrentItem(tabIndex);
        // Runs after the adapter is set, so the tab strip can read the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void readTabIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt gives 0 when the key is missing.
            tabIndex = bundle.getInt("DATA_TAB_KEY");
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The list content only decides whether to add the quick-doctor tab. requestTag comes from
        // the base class.
        new HttpRequest.RequestBuilder().url(RegisterURL.GET_QUICK_ORDER_LIST).tag(requestTag).cacheKey("quick_doctor_order").build().execute(new ResponseCallback<YjkBaseResponse<List<QuickDoctorOrder>>>(context, false, false) {

            @Override
            public void onError(int errCode) {
                super.onError(errCode);
                ErrorMessages.getErrorMessage(MyOrderActivity.this.context, errCode);
                // On error or failure the two fixed tabs are still built, so the screen still gets
                // its pages.
                setupPages(viewPager, false);
                showContent();
            }

            @Override
            public void onFailure(YjkBaseResponse<List<QuickDoctorOrder>> response) {
                super.onFailure(response);
                ToastUtils.show(response.getMsg());
                setupPages(viewPager, false);
                showContent();
            }

            @Override
            public void onSuccess(YjkBaseResponse<List<QuickDoctorOrder>> response, boolean cache) {
                super.onSuccess(response, cache);
                // A null or empty list counts as no quick-doctor orders, which gives two tabs.
                if (response.getResponse() != null && response.getResponse().size() > 0){
                    setupPages(viewPager, true);
                } else {
                    setupPages(viewPager, false);
                }
                showContent();
            }
        });
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }
}
