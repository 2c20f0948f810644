/*
 * Forwards every RecyclerView scroll callback to one LoadMoreListener. It adds onLoadMore when the
 * list goes idle with its highest adapter position on screen. The state change is forwarded first
 * and onLoadMore second, so a listener sees IDLE before the load request. With no listener set,
 * both overrides only call super.
 */
package com.zalvafen.vhealth.ui.browser;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when a list comes to rest with its last row in view, and passes the
 * scroll events on.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Null until setLoadMoreListener; setting null again stops all forwarding.
     */
    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (loadMoreListener == null) {
            return;
        }
        loadMoreListener.onScrollStateChanged(recyclerView, newState);
        // Only IDLE is tested, so a fling that reaches the end asks once after it settles rather
        // than on each onScrolled.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible(recyclerView)) {
            loadMoreListener.onLoadMore(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (loadMoreListener != null) {
            loadMoreListener.onScrolled(recyclerView, dx, dy);
        }
    }

    static boolean isLastItemVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // There is one last position per span, and the largest is taken: spans at 17 and 19
            // give 19. Starting from -1 keeps the answer false when every span reports no
            // position.
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = -1;
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        // With 20 items, last must reach 19. A -1 from findLastVisibleItemPosition, when nothing
        // is laid out, gives false.
        return last >= manager.getItemCount() - 1;
    }
}
