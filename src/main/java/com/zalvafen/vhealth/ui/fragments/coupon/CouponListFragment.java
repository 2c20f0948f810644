/*
 * Lists the user's coupons in two modes, valid and history, which share one adapter and one
 * recycler view. Each mode has its own list, PagingProcess and callback. showHistory chooses which
 * mode loads, pages further on scroll and is bound to the adapter. The two footer texts switch
 * modes, and updateFooter shows either a spinner or end-of-list texts by comparing the loaded
 * count with the server total. Pull-to-refresh and every resume reload the current mode, and an
 * empty valid list is reported to EmptyListener.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.coupon.CouponListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView footerTextOne;
    private TextView footerTextTwo;
    private ProgressBar progressBar;
    private LinearLayout footerGroup;
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private CouponListAdapter couponAdapter;
    private ArrayList<CouponInfo> validList = new ArrayList<>();
    private ArrayList<CouponInfo> historyList = new ArrayList<>();
    /**
     * Each pager is created on the first load of its mode and kept afterwards. It writes into the
     * list passed to it at construction.
     */
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> validPager;
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> historyPager;
    private LinearLayoutManager layoutManager;
    private boolean showHistory = false;
    /**
     * Totals from the latest page response. While a total is zero and its list is empty,
     * updateFooter treats that mode as complete.
     */
    private int validTotal = 0;
    private int historyTotal = 0;
    private int colorDefault = 0;
    private int colorDeepRed = 0;

    private EmptyListener emptyListener;

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll from the layout manager, so it holds the last position seen
        // before scrolling stopped.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (showHistory) {
                // Positions count from zero, so the check passes when the last visible position is
                // one past the last coupon item, and only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == couponAdapter.getItemCount()) {
                    // The next-page request carries the empty parameter map from createParams.
                    historyPager.nextPageRequest(createParams());
                }
            } else {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == couponAdapter.getItemCount()) {
                    validPager.nextPageRequest(createParams());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Only the footer text that leads to the other mode stays clickable. A mode with no cached
     * items triggers a load; otherwise its cached list is rebound without a request.
     */
    private void refreshList() {
        footerTextOne.setClickable(showHistory);
        footerTextTwo.setClickable(!showHistory);
        if (showHistory) {
            if (historyList.size() == 0) {
                loadData();
            } else {
                couponAdapter.setCouponInfoList(historyList, true);
                recyclerView.getAdapter().notifyDataSetChanged();
                updateFooter();
            }
        } else {
            if (validList.size() == 0) {
                loadData();
            } else {
                couponAdapter.setCouponInfoList(validList, false);
                recyclerView.getAdapter().notifyDataSetChanged();
                updateFooter();
            }
        }
    }

    private void notifyEmpty() {
        // Reports only an empty valid list while that list is shown, and always passes false. A
        // non-empty list or the history mode sends nothing.
        if (!showHistory && validList.size() == 0) {
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(false);
            }
        }
    }

    /**
     * The spinner and the footer texts are exclusive: when one is visible, the other is gone.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
            footerGroup.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            footerGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each refresh passes a fresh empty map, so no filter parameters are sent.
     */
    protected void loadData() {
        if (showHistory) {
            if (historyPager == null) {
                historyPager = new PagingProcess<>(getActivity(), historyList, historyCallback, UserUrl.GETHISTORYCOUPON, recyclerView);
            }
            historyPager.refreshPageRequest(new HashMap<String, String>(), true);
        } else {
            if (validPager == null) {
                validPager = new PagingProcess<>(getActivity(), validList, validCallback, UserUrl.GETCOUPON, recyclerView);
            }
            validPager.refreshPageRequest(new HashMap<String, String>(), true);
        }
    }

    /**
     * resetLoadMore runs first in both modes. For example, a valid total of 25 with 20 loaded
     * shows the spinner. Once the next page brings the count to 25, the texts appear, with the
     * history link in deep red.
     */
    private void updateFooter() {
        recyclerView.resetLoadMore();
        if (showHistory) {
            if (historyTotal == historyList.size()) {
                showProgress(false);
                recyclerView.showNoMore();
                footerTextOne.setText(getResources().getString(R.string.check_validity_coupon));
                footerTextTwo.setText(getResources().getString(R.string.no_more_history_coupon));
                footerTextOne.setTextColor(colorDeepRed);
                footerTextTwo.setTextColor(colorDefault);
            } else {
                showProgress(true);
            }
        } else {
            if (validTotal == validList.size()) {
                showProgress(false);
                recyclerView.showNoMore();
                footerTextOne.setText(getResources().getString(R.string.no_more_validity_coupon));
                footerTextTwo.setText(getResources().getString(R.string.check_history_coupon));
                footerTextOne.setTextColor(colorDefault);
                footerTextTwo.setTextColor(colorDeepRed);
            } else {
                showProgress(true);
            }
        }
    }

    /**
     * Each pager has its own callback, which routes the response by the pager that sent the
     * request, not by showHistory at the time it arrives; the adapter is pointed at that list only
     * while it is the one shown.
     */
    private PageCallback validCallback = new PageCallback(false);
    private PageCallback historyCallback = new PageCallback(true);

    private class PageCallback extends ResponseCallback<YjkBaseListResponse<CouponInfo>> {
        private final boolean history;

        PageCallback(boolean history) {
            super(CouponListFragment.this.activity);
            this.history = history;
        }

        /**
         * Completes both pagers whichever callback runs, then ends pull-to-refresh. The footer is
         * updated only once the foot view exists.
         */
        private void finishRefresh() {
            if (validPager != null) {
                validPager.requestComplete();
            }
            if (historyPager != null) {
                historyPager.requestComplete();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (recyclerView != null && recyclerView.getFootView() != null) {
                updateFooter();
            }
        }

        @Override
        public void onError(int errorCode) {
            if (!isFragmentDestroyed()) {
                finishRefresh();
                notifyEmpty();
            }
        }

        @Override
        public void onFailure(YjkBaseListResponse<CouponInfo> response) {
            super.onFailure(response);
            if (!isFragmentDestroyed()) {
                ToastUtils.showError(response.getMsg());
                // A failed history load resets the flag and the footer links to the valid list.
                if (history) {
                    showHistory = false;
                    footerTextOne.setClickable(false);
                    footerTextTwo.setClickable(true);
                }
                finishRefresh();
                notifyEmpty();
            }
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> couponInfoYjkBaseListResponse, boolean isFromCache) {
            if (!isFragmentDestroyed()) {
                // The total is stored before resultHandler runs, and resultHandler receives it
                // along with the page number and items.
                if (history) {
                    historyTotal = couponInfoYjkBaseListResponse.getPageCounter().getTotalItem();
                    historyPager.resultHandler(historyTotal, couponInfoYjkBaseListResponse.getPageCounter().getPageNum(), couponInfoYjkBaseListResponse.getResponse());
                    if (showHistory) couponAdapter.setCouponInfoList(historyList, true);
                } else {
                    validTotal = couponInfoYjkBaseListResponse.getPageCounter().getTotalItem();
                    validPager.resultHandler(validTotal, couponInfoYjkBaseListResponse.getPageCounter().getPageNum(), couponInfoYjkBaseListResponse.getResponse());
                    if (!showHistory) couponAdapter.setCouponInfoList(validList, false);
                }
                // Notifies even when the response belongs to the mode not on screen, which only
                // redraws the list being shown.
                recyclerView.getAdapter().notifyDataSetChanged();
                finishRefresh();
                notifyEmpty();
            }
        }
    }

    @Override
    public void initView(View rootView) {
        colorDefault = ContextCompat.getColor(getActivity(), R.color.conditiontextdefault);
        colorDeepRed = ContextCompat.getColor(getActivity(), R.color.deepred);
        // Inflated with no parent and added later as the recycler footer.
        View cliCk = LayoutInflater.from(getActivity()).inflate(R.layout.footer_coupon_list, null);

        footerTextOne = (TextView) cliCk.findViewById(R.id.footer_text_one);
        footerTextTwo = (TextView) cliCk.findViewById(R.id.footer_text_two);
        progressBar = (ProgressBar) cliCk.findViewById(R.id.coupon_progress);
        footerGroup = (LinearLayout) cliCk.findViewById(R.id.coupon_bottom_group);
        // Shows the spinner until the first response lets updateFooter decide.
        showProgress(true);

        footerTextOne.setOnClickListener(this);
        footerTextTwo.setOnClickListener(this);
        footerTextTwo.setClickable(true);
        // Starts in valid mode, where only the link to history is clickable.
        footerTextOne.setClickable(false);

        refreshLayout = (AutoRefreshLayout) rootView.findViewById(R.id.refresh_my_coupon);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.tabon));
        refreshLayout.setOnRefreshListener(this);
        couponAdapter = new CouponListAdapter(getActivity());
        // Binds the valid list now, so the adapter has a list before the first response arrives.
        couponAdapter.setCouponInfoList(validList, false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.list_my_coupon);
        recyclerView.setLayoutManager(layoutManager);
        // Adds item spacing of 32 in the normal background color, following the layout's
        // orientation.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 32));
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addFootView(cliCk);

        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.footer_text_one:
                Log.i("test", "footer_text_one");
                showHistory = false;
                refreshList();
                break;
            case R.id.footer_text_two:
                Log.i("test", "footer_text_two");
                showHistory = true;
                refreshList();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current mode on every resume, which also performs the first load.
        loadData();
    }

    /**
     * notifyEmpty is the only caller in this class, and it always passes false.
     */
    public interface EmptyListener {
        void onEmptyChanged(boolean showHistoryNow);
    }
}
