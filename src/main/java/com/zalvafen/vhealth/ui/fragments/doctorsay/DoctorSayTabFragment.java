/*
 * Hosts the article, audio and video pages in a custom view pager, under a banner of adverts, a
 * three-tab header and a pull-to-refresh layout. initView builds the page list, links each page's
 * created view back to the pager, and wires taps, swipes and pull-to-refresh. onLoadData reloads
 * the adverts, asks the tab adapter to refresh its pages, and refreshes the banner helper's
 * message count. Whether the page changes by swipe or by tap, selectTab keeps the tab text and
 * indicators matched to the page index.
 */
package com.zalvafen.vhealth.ui.fragments.doctorsay;

import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.home.TabFragmentAdapter;
import com.zalvafen.vhealth.ui.fragments.register.BaseVpFragment;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.cardview.LoopCardView;
import com.zalvafen.vhealth.ui.widget.recyclerview.VpSwipeRefreshLayout;
import com.zalvafen.vhealth.ui.widget.viewpager.CustomViewpager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorSayTabFragment extends BaseFragment {

    private TextView articleTab;
    private TextView audioTab;
    private TextView videoTab;
    private View articleIndicator;
    private View audioIndicator;
    private View videoIndicator;
    private VpSwipeRefreshLayout refreshLayout;

    private HomeHeaderHandler bannerHelper;
    LoopCardView bannerView;

    TabFragmentAdapter tabAdapter;
    private CustomViewpager viewPager;
    /**
     * The order of this list fixes the page indexes: 0 is article, 1 is audio and 2 is video. Both
     * onClick and selectTab depend on that mapping.
     */
    private List<BaseVpFragment> fragments = new ArrayList<>();

    /**
     * The three pages are created with this fragment, so the same instances are reused on every
     * refresh.
     */
    private DocsayArticleFragment articleFragment = new DocsayArticleFragment();
    private DocsayAudioFragment audioFragment = new DocsayAudioFragment();
    private DocsayVideoFragment videoFragment = new DocsayVideoFragment();

    @Override
    public void initView(View view) {
        StatusBarUtils.applyStatusBarPadding(view.findViewById(R.id.ll_fit), activity,false);
        bannerView = findView(R.id.loop_cardview);
        articleTab = findView(R.id.tv_article);
        audioTab = findView(R.id.tv_audio);
        videoTab = findView(R.id.tv_video);
        articleIndicator = findView(R.id.view_article);
        audioIndicator = findView(R.id.view_audio);
        videoIndicator = findView(R.id.view_video);

        fragments.add(articleFragment);
        fragments.add(audioFragment);
        fragments.add(videoFragment);

        refreshLayout = findView(R.id.srl_refresh);
        tabAdapter = new TabFragmentAdapter(getChildFragmentManager());
        tabAdapter.setFragments(fragments);
        viewPager = findView(R.id.view_pager);
        // A limit of 3 on each side covers all three pages, so swiping between them does not
        // destroy their views or reload them.
        viewPager.setOffscreenPageLimit(3);
        for (final BaseVpFragment fragment : fragments) {
            // Each page reports its created view to the pager under its index in the list; indexOf
            // works because each page instance appears in the list once. The callback type
            // requires Parcelable methods, and this callback has no special contents.
            fragment.setCreateViewCallback(new BaseVpFragment.CreateViewCallback() {
                @Override
                public void onViewCreated(View view) {
                    viewPager.addPageView(view, fragments.indexOf(fragment));
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
        }
        // The view callbacks are in place before the adapter is attached, so the first page views
        // the adapter creates are reported to the pager.
        viewPager.setAdapter(tabAdapter);

        // These three tab containers send their taps to onClick below.
        findClickableView(R.id.re_article);
        findClickableView(R.id.re_audio);
        findClickableView(R.id.re_video);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadData();
                // The spinner is cleared after 2000 ms, whether or not the reloads have finished,
                // because no load callback in this class stops it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On a swipe, the tab header and the custom pager's own current-page record both
                // follow the newly selected position.
                selectTab(position);
                viewPager.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The helper binds to views inside this fragment's root and is released again in
        // onDestroy.
        bannerHelper = new HomeHeaderHandler(activity);
        bannerHelper.bindViews(view);

    }


    @Override
    protected void onLoadData() {
        super.onLoadData();
        loadAdverts();
        // These null checks cover an onLoadData call that arrives before initView has created the
        // adapter and the helper.
        if (tabAdapter != null) {
            tabAdapter.refreshFragments();
        }
        if(bannerHelper != null){
            bannerHelper.refreshMessageCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the helper's event bus subscription once the fragment is destroyed.
        if(bannerHelper != null){
            bannerHelper.unregisterEventBus();
        }
    }

    private void loadAdverts() {
        Map<String, String> params = new HashMap<>();
        // Requests adverts for fixed province and city ids and a fixed advert type; only the
        // picture type is computed, by AdvertApi.
        params.put("provinceId", "1");
        params.put("cityId", "1");
        params.put("advertType", "5_yss");
        params.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(this.activity, params, new CacheableCallback(this.activity, false, false) {
            @Override
            public void onSuccess(Object response, boolean fromCache) {
                this.handleSuccess((YjkBaseListResponse) response, fromCache);
            }

            public void handleSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // The banner becomes visible only when a response arrives; otherwise it keeps
                // whatever visibility the layout gives it.
                bannerView.setVisibility(View.VISIBLE);
                DoctorSayTabFragment.this.bannerView.setCardData(response.getResponse());
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_say;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_article:
                // selectTab is also called here directly, because tapping the tab of the page
                // already shown does not fire onPageSelected. For example, tapping the article tab
                // while page 0 is showing still restyles the header.
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.re_audio:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
            case R.id.re_video:
                viewPager.setCurrentItem(2);
                selectTab(2);
                break;
            default:
                break;
        }

    }


    /**
     * Restyles all three tabs so exactly one is active; a position outside 0 to 2 leaves the
     * header unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                activateTab(articleTab, articleIndicator);
                deactivateTab(audioTab, audioIndicator);
                deactivateTab(videoTab, videoIndicator);
                break;
            case 1:
                deactivateTab(articleTab, articleIndicator);
                activateTab(audioTab, audioIndicator);
                deactivateTab(videoTab, videoIndicator);
                break;
            case 2:
                deactivateTab(articleTab, articleIndicator);
                deactivateTab(audioTab, audioIndicator);
                activateTab(videoTab, videoIndicator);
                break;
            default:
                break;
        }
    }

    private void activateTab(TextView tab, View indicator) {
        // setTextSize(float) uses sp units, so the active tab is drawn at 21sp against 16sp for
        // the inactive ones.
        tab.setTextSize(21);
        tab.setTextColor(ContextCompat.getColor(activity, R.color.black));
        indicator.setVisibility(View.VISIBLE);
    }

    private void deactivateTab(TextView tab, View indicator) {
        tab.setTextSize(16);
        tab.setTextColor(ContextCompat.getColor(activity, R.color.yjk_a8abb8));
        // GONE rather than INVISIBLE removes the inactive indicators from layout as well as hiding
        // them.
        indicator.setVisibility(View.GONE);
    }

}
