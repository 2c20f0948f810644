/*
 * Lays out rows in three bands: the header views in the order added, then the caller's adapter,
 * then at most one foot view, all served through a private wrapping adapter. The wrapper forwards
 * the inner adapter's changes with positions shifted by the header count, gives headers and the
 * foot view view types of their own, and in a grid makes them span the whole row. The foot view is
 * either built here (progress plus text, tappable to reload) or supplied by the caller; showing
 * and hiding it inserts or removes its row through setFootShown.
 */
package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that wraps the adapter it is given with header views and one load-more foot view.
 * getAdapter() returns the wrapping adapter; the foot view takes a row only while it is shown
 * (loading or "no more"), so a caller's "last item visible" check against its own adapter's count
 * still matches while the footer is hidden.
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * Header i gets view type TYPE_HEADER_BASE + i, so two headers have MIN_VALUE and MIN_VALUE +
     * 1; the foot view's type lies 10000 above the base.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

    private final List<View> headerViews = new ArrayList<>();
    private LinearLayout footView;
    private View customFootView;
    private ProgressBar footProgress;
    private TextView footText;
    /**
     * footShown decides whether the foot row is counted; customFoot marks that the caller's view
     * from addFootView(View) is used instead of the built-in one.
     */
    private boolean footShown;
    private boolean customFoot;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops observing its inner adapter, so that adapter's later notifications
        // no longer reach this view. A null adapter leaves no wrapper.
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        // Every later row moves down one, so the whole list is refreshed rather than one insert.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the load-more foot view (hidden until shown).
     */
    public void addFootView(Context context) {
        // Does nothing when a foot view exists already, built-in or the caller's, so repeated
        // calls through the aliases below have no further effect.
        if (footView != null || customFoot) {
            return;
        }
        footView = new LinearLayout(context);
        footView.setOrientation(LinearLayout.HORIZONTAL);
        footView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footView.setPadding(pad, pad, pad, pad);
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footView.addView(footProgress);
        footText = new TextView(context);
        footText.setPadding(pad, 0, 0, 0);
        footView.addView(footText);
        // The progress bar starts visible and only showNoMore sets it GONE, so a tap reloads only
        // while the end-of-list text is shown, and only if a refresh listener is set.
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the foot view asks the screen to load its list again.
                if (refreshListener != null && footProgress.getVisibility() != View.VISIBLE) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * Uses the caller's own foot view, shown from the start; the caller fills it in, and this
     * view only shows or hides it.
     */
    public void addFootView(View view) {
        // Drops any built-in foot view; with customFoot set, the context overload no longer builds
        // one and getFootView returns this view.
        footView = null;
        customFoot = true;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        customFootView = view;
        setFootShown(true);
    }

    /**
     * setupFootView, initFootView, init and bindActivity each only call addFootView(Context).
     */
    public void setupFootView(Context context) {
        addFootView(context);
    }

    public void initFootView(Context context) {
        addFootView(context);
    }

    public void init(Context context) {
        addFootView(context);
    }

    public void bindActivity(Activity activity) {
        addFootView(activity);
    }

    public View getFootView() {
        return customFoot ? customFootView : footView;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Shows the foot view with the loading indicator.
     */
    public void showFooterLoading() {
        // The caller's own view is only shown; its contents are left to the caller.
        if (customFoot) {
            setFootShown(true);
            return;
        }
        // Unless addFootView(Context) was called first there is no built-in view, and nothing
        // happens.
        if (footView == null) {
            return;
        }
        footProgress.setVisibility(View.VISIBLE);
        footText.setText("正在加载...");
        setFootShown(true);
    }

    public void showFooterView() {
        showFooterLoading();
    }

    public void showFootView() {
        showFooterLoading();
    }

    /**
     * Shows the foot view with the end-of-list text.
     */
    public void showNoMore() {
        if (customFoot) {
            setFootShown(true);
            return;
        }
        if (footView == null) {
            return;
        }
        footProgress.setVisibility(View.GONE);
        footText.setText("没有更多了");
        setFootShown(true);
    }

    /**
     * hideFootView and hideFooter both end here; unlike finishLoading, this hides the caller's
     * view too.
     */
    public void hideFooterView() {
        setFootShown(false);
    }

    public void hideFootView() {
        hideFooterView();
    }

    public void hideFooter() {
        hideFooterView();
    }

    /**
     * A page load has ended: the built-in loading row goes away; a caller's own foot view stays
     * as the caller left it.
     */
    public void finishLoading() {
        if (!customFoot) {
            hideFooterView();
        }
    }

    /**
     * loadMoreComplete, resetFootView and resetLoadMore are each only finishLoading.
     */
    public void loadMoreComplete() {
        finishLoading();
    }

    public void resetFootView() {
        finishLoading();
    }

    public void resetLoadMore() {
        finishLoading();
    }

    private void setFootShown(boolean shown) {
        // Repeated calls with the same value send no notification, so an insert or remove is never
        // doubled.
        if (footShown == shown) {
            return;
        }
        footShown = shown;
        if (wrapAdapter != null) {
            // The foot row sits right after the headers and the inner items: with 2 headers and 5
            // items it is inserted or removed at position 7.
            int position = headerViews.size() + wrapAdapter.inner.getItemCount();
            if (shown) {
                wrapAdapter.notifyItemInserted(position);
            } else {
                wrapAdapter.notifyItemRemoved(position);
            }
        }
    }

    /**
     * Maps each outer position to a header, an inner item or the foot row, delegating inner items
     * with the header count subtracted.
     */
    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> implements WrapperAdapter {

        final RecyclerView.Adapter inner;
        /**
         * The grid's lookup found on attach and the one installed in its place, kept so that
         * detach can put the first back.
         */
        private GridLayoutManager.SpanSizeLookup savedLookup;
        private GridLayoutManager.SpanSizeLookup ownLookup;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public RecyclerView.Adapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, 5 inner items and the foot row shown give 8; while it is hidden,
            // or with no foot view, 7.
            return headerViews.size() + inner.getItemCount() + (footShown && getFootView() != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            int innerPosition = position - headers;
            // Positions past the inner items can only be the foot row, since getItemCount adds at
            // most one.
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View foot = getFootView();
                // Header and foot views are reused objects; a view can have only one parent, so it
                // is taken from any earlier parent before RecyclerView adds it again.
                detach(foot);
                return new FixedHolder(foot);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                View header = headerViews.get(viewType - TYPE_HEADER_BASE);
                detach(header);
                return new FixedHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // FixedHolder views are shown as they are; inner holders get the position minus the
            // header count, e.g. outer 3 with 2 headers binds inner 1.
            if (holder instanceof FixedHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FixedHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            // Reads the manager present when the adapter is attached, which happens in setAdapter;
            // a grid manager set later does not get the whole-row lookup.
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                // Headers and the foot view take a whole row in a grid.
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                ownLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        if (type == TYPE_FOOTER || type < TYPE_HEADER_BASE + headerViews.size()) {
                            return grid.getSpanCount();
                        }
                        // Other items ask the grid's earlier lookup with the header count
                        // subtracted, so its positions stay those of the inner adapter.
                        return old.getSpanSize(position - headerViews.size());
                    }
                };
                savedLookup = old;
                grid.setSpanSizeLookup(ownLookup);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // The earlier lookup is put back only if ours is still installed, so one the caller
            // set meanwhile is kept.
            if (manager instanceof GridLayoutManager && ownLookup != null
                    && ((GridLayoutManager) manager).getSpanSizeLookup() == ownLookup) {
                ((GridLayoutManager) manager).setSpanSizeLookup(savedLookup);
            }
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Marks holders of header and foot views, which onBindViewHolder leaves unbound.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
