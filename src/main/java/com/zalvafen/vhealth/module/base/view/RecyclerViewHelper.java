/*
 * Configures a list RecyclerView used with a HeaderFooterRecyclerAdapter and a PullRefreshHelper.
 * setupRecycler picks a two-column grid or a linear layout manager, ties pull-to-refresh to the
 * scroll position, and installs the adapter. setEmptyView gives the adapter an inflated empty
 * layout and optional load-more. bindTouchListener keeps pull-to-refresh off while a
 * MultiStateView shows its loading state. Both the scroll and the touch listener write the same
 * refresh flag, so the most recent event wins.
 */
package com.zalvafen.vhealth.module.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.PullRefreshHelper;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomGridLayoutManager;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomLinearLayoutManager;
import com.zalvafen.vhealth.widgets.MultiStateView;

public class RecyclerViewHelper<T> {
    private Context context;

    public RecyclerViewHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A null recycler throws IllegalArgumentException, with a message that names
     * R.id.rvBaseRecycler as the expected id.
     */
    public void setupRecycler(RecyclerView recycler
            , @NonNull final HeaderFooterRecyclerAdapter<T> adapter
            , @NonNull final PullRefreshHelper refresher, boolean isShowColumn
    ) {
        if (recycler == null) {
            throw new IllegalArgumentException("请指定RecyclerView的id为R.id.rvBaseRecycler");
        }

        if (isShowColumn) {
            // Two spans per row when isShowColumn is true; otherwise one column.
            CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(context, 2);
            recycler.setLayoutManager(gridLayoutManager);
        } else {
            CustomLinearLayoutManager layoutManager=new CustomLinearLayoutManager(context);
            recycler.setLayoutManager(layoutManager);
        }
        //如果可以确定recyclerview的尺寸不会发生改变，请设置true,会提高部分性能
        recycler.setHasFixedSize(true);

        // Refresh is enabled only while the item at position 0 is fully visible, meaning the list
        // is at its very top. Example: after scrolling so that item 3 is the first fully visible
        // one, refresh stays off until position 0 is fully visible again. A result of -1 (no fully
        // visible item) also turns it off.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstcompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();//获取第一个完整可见Item的位置
                Log.e("firstcompletelyVisible","位置-->"+firstcompletelyVisible);

                if(firstcompletelyVisible==0) {
                    if (refresher != null) {
                        refresher.setRefreshEnabled(true);
                    }
                }else{
                    if (refresher != null) {
                        refresher.setRefreshEnabled(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        // Installed after the layout manager and the scroll listener are in place.
        recycler.setAdapter(adapter);
    }

    /**
     * 设置Adapter的空数据视图和加载更多的效果
     */
    public void setEmptyView(@NonNull RecyclerView recycler
            , @NonNull HeaderFooterRecyclerAdapter<T> adapter
            , @NonNull HeaderFooterRecyclerAdapter.OnLoadMoreListener loadListener
            , boolean loadMoreEnabled
    ) {

        // Inflated with the recycler's parent only to get layout params; it is not attached, and
        // the adapter takes charge of it.
        View emptyView = LayoutInflater.from(context)
                .inflate(R.layout.layout_state_empty, (ViewGroup) recycler.getParent(), false);
        adapter.setEmptyView(emptyView);

        // When load-more is disabled, loadListener is not installed.
        if (loadMoreEnabled) {
            adapter.setLoadMoreListener(loadListener);
            adapter.setLoadMoreThreshold(1,true);
        }
    }

    public void bindTouchListener(final MultiStateView stateView,
            @NonNull final PullRefreshHelper refresher) {
        if (stateView != null) {
            // Returning false leaves the touch unconsumed, so it still reaches normal handling.
            // Each touch sets refresh off in the loading state and on in every other state.
            stateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (refresher != null) {
                        refresher.setRefreshEnabled(!isLoadingState(stateView));
                    }
                    return false;
                }
            });
        }
    }

    /**
     * True only while the view is in VIEW_STATE_LOADING.
     */
    private boolean isLoadingState(@NonNull MultiStateView stateView) {
        // The state StateViewHelper.showLoading sets.
        return MultiStateView.VIEW_STATE_LOADING == stateView.getViewState();
    }

}
