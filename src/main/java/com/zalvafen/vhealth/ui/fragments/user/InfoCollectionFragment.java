/*
 * Shows the user's collected health-info articles in a pull-to-refresh list that loads further
 * pages as the user scrolls. PagingProcess is given infoList and the single responseCallback. On
 * success, the callback passes the page counters and items to PagingProcess and then hands
 * infoList to the adapter. Loads start from onLoadData, from a pull-to-refresh, from scrolling to
 * the last item, and from a CollectionChangeEvent posted by HealthDetailFragment, and all of these
 * share the same callback and paging object.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.CollectionChangeEvent;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.http.HealthInfoUrl;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.healthinfo.HealthInfoListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.fragments.healthinfo.HealthDetailFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卫生资讯收藏
 */

public class InfoCollectionFragment extends BaseFragment{
    private HealthInfoListAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * This one list instance is shared by PagingProcess and the adapter, so it must not be
     * replaced with a new list.
     */
    private ArrayList<HealthInfoBriefBean> infoList = new ArrayList<HealthInfoBriefBean>();
    /**
     * It is created lazily in loadPage because it needs recyclerView, which only exists after
     * initViews.
     */
    private PagingProcess<ArrayResponseResult<HealthInfoBriefBean>, HealthInfoBriefBean> pagingProcess;
    /**
     * A single callback serves the first load, refreshes and next-page requests, so every outcome
     * passes through finishLoading.
     */
    private ResponseCallback<ArrayResponseResult<HealthInfoBriefBean>> responseCallback = new ResponseCallback<ArrayResponseResult<HealthInfoBriefBean>>(activity) {
        @Override
        public void onResponseSuccess(ArrayResponseResult<HealthInfoBriefBean> result, boolean isCache) {
            // The total item count, the current page and the article array all come from the
            // response body.
            pagingProcess.resultHandler(result.getResponse().getItemTotal(), result.getResponse().getCurPage(), result.getResponse().getArticle_array());
            adapter.setData(infoList);
            recyclerView.getAdapter().notifyDataSetChanged();
            finishLoading();
            showContentView();
        }

        @Override
        public void onResponseFail(ArrayResponseResult<HealthInfoBriefBean> result) {
            // On a failed server response, the adapter's data is set to null before the empty view
            // is shown.
            adapter.setData((ArrayList<HealthInfoBriefBean>) null);
            recyclerView.getAdapter().notifyDataSetChanged();
            finishLoading();
            showEmptyView();
        }

        @Override
        public void onRequestFail(int statusCode) {
            // A network failure leaves the current data unchanged; it only stops the loading
            // indicators and shows the error view.
            finishLoading();
            ToastUtils.showShort(R.string.net_error);
            showErrorView(statusCode);
        }

        // Each indicator is checked before it is reset, so this is harmless when no refresh or
        // footer load is running.
        private void finishLoading(){
            if (pagingProcess != null){
                pagingProcess.requestComplete();
            }
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            if (recyclerView != null && recyclerView.getFootView() != null){
                recyclerView.resetFootView();
            }
        }
    };
    /**
     * firstLoad stays true only until the first logged-in load, so that load is a refresh and
     * later onLoadData loads are not.
     */
    private boolean firstLoad = true;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_with_state;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = (AutoRefreshLayout) findView(R.id.arl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.conditiontext));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                loadPage(true);
            }
        });
        recyclerView = (WrapRecyclerView) findView(R.id.rv_content);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged redraws the rows without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        // The footer view is set up before the adapter is attached.
        recyclerView.initFootView(activity);

        adapter = new HealthInfoListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        showLoadingView();
        loadIfLoggedIn();
    }

    private void loadIfLoggedIn(){
        if (UserManager.isNotLoggedIn()) {
            ToastUtils.showShort(R.string.login_error);
        }else {
            // The first call passes true; every later call passes false because the flag is
            // cleared right after.
            loadPage(firstLoad);
            firstLoad = false;
        }
    }

    private void loadPage(boolean isRefresh){
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess<>(activity, infoList, responseCallback, HealthInfoUrl.CMD_QUERY_COLLECT_INFO, recyclerView);
        }
        // The parameter map is empty, so the command alone selects the collected-info list.
        HashMap<String, String> params = new HashMap<>();
        pagingProcess.refreshPageRequest(params, isRefresh);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // The value is updated in onScrolled and read when scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page is requested only when scrolling comes to rest with the last adapter
            // position visible. For example, with 20 items, the last visible position must be 19.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount()) {
                pagingProcess.nextPageRequest(new HashMap<String, String>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCollection(CollectionChangeEvent collectionChangeEvent){
        // Only events whose source equals HealthDetailFragment's simple class name trigger a full
        // reload; events from any other source are ignored.
        if (collectionChangeEvent.getSource().equals(HealthDetailFragment.class.getSimpleName())){
            showLoadingView();
            loadPage(true);
        }
    }
}
