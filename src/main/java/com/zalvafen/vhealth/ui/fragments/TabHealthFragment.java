/*
 * Shows a vertical, pull-to-refresh list of health information articles that is loaded from a
 * server one page at a time. initBody sets up the views first, then the adapter and the first
 * request, because the paging helper is given mRecyclerView and the scroll listener reads the
 * layout manager. A swipe forces a reload, and a scroll that comes to rest on the last adapter
 * position asks for the next page. Success, empty and failed responses all go through
 * listenerAdapter, which rebinds the adapter where needed and then resets the spinner, the footer
 * and the paging state. An Otto HealthInfoReadEvent updates the item that was last clicked.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.otto.HealthInfoReadEvent;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.HealthInfoAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class TabHealthFragment extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {

    private HealthInfoAdapter mHealthInfoAdapter;
    private AutoRefreshLayout mSwipeRefreshWidget;
    /**
     * PagingProcess is built around this list, and the same reference is handed to the adapter
     * after each successful response.
     */
    ArrayList<Information> mItemList = new ArrayList<>();
    private WrapRecyclerView mRecyclerView;
    private PagingProcess<ArrayResponseResult<Information>, Information> pagingProcess;

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.recyclerview_with_onrefresh;
    }

    @Override
    public void initBody() {

        // initView has to run first, because initData uses mRecyclerView, which is null until
        // initView looks it up.
        initView();
        initData();

    }

    private void initData() {
        mHealthInfoAdapter = new HealthInfoAdapter(this);
        mRecyclerView.setAdapter(mHealthInfoAdapter);

        // The first load is not forced (false), unlike a swipe refresh, which passes true.
        itemRequest(false);
    }

    @Subscribe
    public void readCountChange(HealthInfoReadEvent event) {

        int position = mHealthInfoAdapter.getClickPosition();  //点击的Position跟列表中真实的Position不一样

        // A negative position, set back to -1 after each handled event, means no click is pending,
        // so the event is ignored.
        if (position >= 0) {

            // Row and data index differ here: for click position 9, data item 9 gets the new count
            // and adapter row 2 (9 / 4) is redrawn.
            int itemPosition = position / 4;

            mHealthInfoAdapter.getmItemList().get(position).setPraiseNum(event.getReadCount());

            mRecyclerView.getAdapter().notifyItemChanged(itemPosition);

            // Clearing the position makes a repeated event for the same click do nothing.
            mHealthInfoAdapter.setClickPosition(-1);
        }
    }

    private void itemRequest(boolean isForceRefresh) {

        // The helper is created once and then reused, so every refresh and next-page request goes
        // through the same instance. Cache loading is turned off.
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess<>(this, mItemList, listenerAdapter,
                    "http://media.app.example:8010/media/information/getArticles.action", mRecyclerView);
            pagingProcess.setLoadCache(false);
        }
        pagingProcess.refreshPageRequest(new HashMap<String, String>(), isForceRefresh);


    }

    private void initView() {

        mSwipeRefreshWidget = (AutoRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.tabon));

        mRecyclerView = (WrapRecyclerView) findViewById(R.id.health_info_Rv);
        // The footer added here is hidden again by refreshWidgetState after each response.
        mRecyclerView.addFootView(this);

        // Kept in a field because the scroll listener asks it for the last visible position.
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onRefresh() {
        itemRequest(true);
    }

    private LinearLayoutManager manager;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page is requested only when scrolling stops with the last adapter position
            // on screen. For example, with getItemCount() 20, it fires once position 19 is visible
            // and the list is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mHealthInfoAdapter.getItemCount()) {

                pagingProcess.nextPageRequest(new HashMap<String, String>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Updated on every scroll, so it holds the latest value when the scroll state changes
            // to idle.
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    private CacheableCallback<ArrayResponseResult<Information>> listenerAdapter = new CacheableCallback<
            ArrayResponseResult<Information>>(this) {

        @Override
        public void onSuccess(ArrayResponseResult<Information> result,
            boolean cache) {

            // The server's total item count, current page and this page's articles go to the
            // paging helper before the adapter is given mItemList and the whole list is redrawn.
            pagingProcess.resultHandler(result.getResponse().getItemTotal(),
                result.getResponse().getCurPage(), result.getResponse().getArticle_array());
            mHealthInfoAdapter.setmItemList(mItemList);

            mRecyclerView.getAdapter().notifyDataSetChanged();

            refreshWidgetState();
        }

        @Override
        public void onEmpty(ArrayResponseResult<Information> result) {

            // An empty result clears the adapter's list by setting it to null.
            mHealthInfoAdapter.setmItemList(null);
            mRecyclerView.getAdapter().notifyDataSetChanged();

            refreshWidgetState();
        }

        @Override
        public void onFailed(int errorCode) {

            refreshWidgetState();
        }

        // Called after every outcome. It tells the paging helper the request is over, stops the
        // spinner if it is showing, and hides the footer if one exists.
        private void refreshWidgetState() {
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }
            if (mSwipeRefreshWidget.isRefreshing()) {
                mSwipeRefreshWidget.setRefreshing(false);
            }
            if (mRecyclerView != null && mRecyclerView.getFootView() != null) {
                mRecyclerView.hideFooterView();
            }
        }
    };

}
