/*
 * Shows the gift exchange page: a pull-to-refresh layout over a collapsing app bar with a banner
 * gallery, and a two-column grid of goods. Pull-to-refresh is enabled only while the app bar is
 * fully expanded. The shared response callback hands each page's total, page number and items to
 * pagingProcess, then resets the adapter to goodsList. Every outcome ends in finishLoading, which
 * stops the spinner and the load-more footer, recomputes hasGoods and calls loadOrRefresh to pick
 * the error view or the content. carouselHandler moves the gallery to the next banner on message
 * 293, wrapping to the first.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.GoodsInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.gallery.GoodsGalleryAdapter;
import com.zalvafen.vhealth.ui.adapter.healthpoint.GoodsExchangeAdapter;
import com.zalvafen.vhealth.ui.widget.NavGallery;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LoadingDialogUtil;

import java.util.ArrayList;

/**
 * 积分兑换页面
 */
public class GoodsExchangeActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AutoRefreshLayout refreshLayout;
    private NavGallery gallery;
    private ViewGroup galleryBottom;
    private ImageView defaultBanner;
    private WrapRecyclerView recyclerView;
    /**
     * This one list instance is given to the adapter in initBody and again after each response, so
     * the grid always renders this list.
     */
    private ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    private GoodsExchangeAdapter goodsAdapter;
    private GoodsGalleryAdapter bannerAdapter;
    private int bannerIntervalMs = 5000;
    private boolean firstLoad = true; // 第一次访问
    /**
     * Together with hasGoods, it decides the outcome in loadOrRefresh. The error view appears only
     * when no refresh was requested and the list is empty.
     */
    private boolean needsReload = true;
    private boolean hasGoods = true;

    private PagingProcess<YjkBaseListResponse<GoodsInfo>,GoodsInfo> pagingProcess;

    @Override
    protected void setRightButton(String title, int iconRes, View.OnClickListener listener) {
        super.setRightButton(title, iconRes, listener);
    }

    @Override
    protected void setPageTitle(String title) {
        super.setPageTitle(title);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.gift_exchange);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_exchange;
    }

    @Override
    public void initBody() {
        setReloadInterface(new ReloadInterface() {
            @Override
            public void reload() {
                LoadingDialogUtil.getInstance().show(GoodsExchangeActivity.this,
                        "",
                        getResources().getString(R.string.loading_dialog),
                        true);
            }
        });
        //刷新控件
        refreshLayout = (AutoRefreshLayout) findViewById(R.id.goods_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.tabon));
        refreshLayout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout_goods_exchange);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the vertical offset of the app bar: 0 when fully expanded and negative
                // while collapsing. Pull-to-refresh therefore works only at the top and does not
                // take scrolls meant for the bar.
                if(i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        //1---Gallery
        gallery = (NavGallery) findViewById(R.id.gallery_goods_exchange);
        galleryBottom = (ViewGroup) findViewById(R.id.gallery_bottom);
        defaultBanner = (ImageView) findViewById(R.id.default_banner);
        //2---Grid
        recyclerView = (WrapRecyclerView) findViewById(R.id.gift_grid_recyclerview);
        // Two columns. The decoration is given the same span count so its spacing lines up with
        // the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, layoutManager.getSpanCount(), R.color.normal_bg, 2));
        goodsAdapter = new GoodsExchangeAdapter(this);
        goodsAdapter.setGoodsInfosList(goodsList);
        recyclerView.setAdapter(goodsAdapter);

    }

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
    public void onRefresh() {
        // A manual pull sets both flags, so the next loadOrRefresh shows content even if the list
        // comes back empty.
        needsReload = true; // 用户主动下拉刷新
        hasGoods = true;

    }

    private void loadOrRefresh() {
        // Dismisses any dialog shown by reload. With needsReload false and hasGoods false the
        // error view appears; with needsReload true the content shows regardless. Clearing
        // needsReload afterwards exempts only the first completion after a refresh.
        LoadingDialogUtil.getInstance().dismiss();
        // 既非手动重载、接口数据又无商品时显示错误页
        if(!needsReload && !hasGoods) {
            showErrorView(0);
        } else {
            showContentView();
        }
        needsReload = false;
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so gallery selection changes run on the UI thread.
     */
    Handler carouselHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                // Codes 291 and 292 are accepted and do nothing.
                case 291:
                    break;
                case 292:
                    break;
                case 293:
                    // 轮播消息
                    if(bannerAdapter != null) {
                        int count = bannerAdapter.getCount();
                        int selectedIndex = gallery.getSelectedItemPosition();
                        if(count > 0) {
                            // Wraps around. With 4 banners and index 3 selected it goes to 0; with
                            // index 1 selected it goes to 2.
                            if(count - 1 == selectedIndex) {
                                // 最后一幅图，跳转第一幅图
                                gallery.setSelection(0, true);
                            } else {
                                // 否则，顺延
                                gallery.setSelection(selectedIndex + 1, true);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private ResponseCallback<YjkBaseListResponse<GoodsInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<GoodsInfo>>() {

        @Override
        public void onSuccess(YjkBaseListResponse<GoodsInfo> response, boolean isParsed) {
            // The response's total item count, page number and items go to the paging helper. The
            // items are cast to ArrayList before being passed.
            pagingProcess.resultHandler(response.getPageCounter().getTotalItem(),
                    response.getPageCounter().getPageNum(),
                    (ArrayList<GoodsInfo>)response.getResponse());
            goodsAdapter.setGoodsInfosList(goodsList);
            // Redraws the whole grid rather than notifying inserted ranges.
            recyclerView.getAdapter().notifyDataSetChanged();
            finishLoading();
        }

        @Override
        public void onError(int errorType) {
            finishLoading();
        }

        @Override
        public void onFailure(YjkBaseListResponse<GoodsInfo> response) {
            // Runs the base callback's failure handling before the shared cleanup.
            super.onFailure(response);
            finishLoading();
        }

        // Cleanup shared by success, failure and error, so the spinner, the footer and the paging
        // request state are reset whatever the result.
        private void finishLoading() {
            if(pagingProcess!=null) pagingProcess.requestComplete();
            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if(recyclerView != null && recyclerView.getFootView() != null) {
                recyclerView.loadMoreComplete();
            }
            // Computed from goodsList after the response is handled. An empty list gives false,
            // which shows the error view unless a refresh was pending.
            hasGoods = (goodsList != null && goodsList.size() > 0);
            loadOrRefresh();
        }
    };

}
