/*
 * Lists the points-obtained records as a read-only, paged list. PagingProcess writes pages into
 * the records list that the adapter also holds. Pull-to-refresh, retry buttons and an empty list
 * on resume start again from page one, and stopping the scroll at the last item loads the next
 * page. Each request outcome ends in finishLoading, which clears the loading indicators and shows
 * content, empty or error state in the MultiStateView.
 */
package com.zalvafen.vhealth.ui.fragments.healthpoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.PointsObtainedRecordInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.healthpoint.PointsObtainRecordAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.widgets.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import com.zalvafen.vhealth.http.utils.HttpErrors;

/**
 * 功能：健康积分 获得积分列表 fragment
 */

public class PointsObtainedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    /**
     * Created on the first loadFirstPage call and reused, so the page position carries across
     * refreshes and next-page requests.
     */
    private PagingProcess<YjkBaseListResponse<PointsObtainedRecordInfo>, PointsObtainedRecordInfo> pagingProcess;
    private PointsObtainRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by PagingProcess and the adapter; fetched items land here and the adapter is told to
     * redraw.
     */
    private ArrayList<PointsObtainedRecordInfo> records = new ArrayList<>();
    protected MultiStateView multiStateView;
    protected View errorView;
    protected View netErrorView;
    protected boolean showingError;

    /**
     * Bound to the retry buttons; finishLoading dismisses the loading dialog it shows.
     */
    private ReloadInterface reloadListener = new ReloadInterface() {
        @Override
        public void reload() {
            LoadingDialogUtil.getInstance().show(getActivity(), "", getResources().getString(R.string.loading_dialog), true);
            loadFirstPage();
        }
    };

    /**
     * 分页监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll and read when the scroll state changes.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Asks for the next page only once scrolling stops with the last item showing; with 20
            // items, last visible position 19 gives 19 + 1 == 20 and fires the request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                pagingProcess.nextPageRequest(new HashMap<>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Must run after initView, since it hands recyclerView to PagingProcess. Cache loading is
     * turned off on each call, and the request starts again from page one.
     */
    private void loadFirstPage() {
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess<>(getActivity(), records, responseCallback, UserUrl.GETADDPOINTSDETAIL, recyclerView);
        }
        pagingProcess.setLoadCache(false);
        pagingProcess.refreshPageRequest(new HashMap<>(), true);
    }

    /**
     * The errorCode field persists across calls; a success resets it to 0, and onError sets it to
     * the code it is given.
     */
    private ResponseCallback<YjkBaseListResponse<PointsObtainedRecordInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<PointsObtainedRecordInfo>>(getActivity()) {
        private int errorCode;
        @Override
        public void onSuccess(YjkBaseListResponse<PointsObtainedRecordInfo> response, boolean closeFlag) {
            // Only result code "0000" with a non-null list hands items, total count and page
            // number to PagingProcess. The adapter is refreshed either way.
            if ("0000".equals(response.getResultCode()) && null != response.getResponse()) {
                pagingProcess.resultHandler(response.getPageCounter().getTotalItem(), response.getPageCounter().getPageNum(), response.getResponse());
            }
            adapter.setPointsObtainedRecordInfoList(records);
            recyclerView.getAdapter().notifyDataSetChanged();
            errorCode = 0;
            finishLoading();
        }

        @Override
        public void onError(int errorCode) {
            this.errorCode = errorCode;
            finishLoading();
        }

        // Leaves errorCode untouched, so with no records the view depends on the last success or
        // error.
        @Override
        public void onFailed(YjkBaseListResponse<PointsObtainedRecordInfo> response) {
            finishLoading();
        }

        // Dismisses the dialog, marks the request complete, stops the refresh spinner and hides
        // the footer, then picks the view. A non-empty list always shows content, so a failed
        // later page keeps earlier items visible.
        private void finishLoading() {
            LoadingDialogUtil.getInstance().dismiss();
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (recyclerView != null && recyclerView.getFootView() != null) {
                recyclerView.hideFootView();
            }

            if (records != null && records.size() > 0) {
                showContentView();
            } else {
                if (errorCode == 0) {
                    showEmptyView();
                } else {
                    showErrorView(errorCode);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_points_obtained;
    }

    @Override
    public void initView(View view) {
        refreshLayout = (AutoRefreshLayout) view.findViewById(R.id.refresh_points_obtained);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.list_points_obtained);
        // The layout's view is cast to AutoRefreshLayout; the spinner uses the tabon colour, and
        // this fragment handles its refresh events.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.tabon));
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new PointsObtainRecordAdapter(getActivity());
        adapter.setPointsObtainedRecordInfoList(records);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 16 units of spacing between rows, in the normal_bg colour.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 16));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        recyclerView.init(getActivity());
        multiStateView = (MultiStateView) view.findViewById(R.id.stateView);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page.
        loadFirstPage();
    }

    /**
     * The network-disabled code gets the network error view, and any other code gets the generic
     * error view. Each retry button's listener is bound once, on first fetch, and the view is
     * cached in its field.
     */
    @Override
    protected void showErrorView(int resultCode) {
        if (multiStateView != null) {
            showingError = true;
            switch (resultCode) {
                case HttpErrors.NETWORK_DISABLE://网络
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    if (netErrorView == null) {
                        netErrorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        TextView reloadButton = (TextView)netErrorView.findViewById(R.id.neterror_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
                default://加载错误界面
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    if (errorView == null) {
                        errorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_ERROR);
                        TextView reloadButton = (TextView)errorView.findViewById(R.id.error_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is held, so records already shown survive a pause and resume.
        if (records != null && records.size() == 0) {
            loadFirstPage();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void showEmptyView() {
        // Clears showingError along with switching the state.
        if (multiStateView != null) {
            showingError = false;
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    /**
     * 销毁加载错误界面
     */
    @Override
    protected void showContentView() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            showingError = false;
        }
    }
}
