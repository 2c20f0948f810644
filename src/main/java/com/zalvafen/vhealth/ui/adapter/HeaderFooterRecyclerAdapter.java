package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with header views before them and, after them,
 * either a load-more row (while more pages exist) or an empty view (once an empty list has been
 * set). Adapter positions run: headers, items, then that one extra row.
 * Subclasses bind rows in convert; positions handed to convert, getItem, getBaseItemViewType and
 * OnItemClickListener are item positions (without the headers).
 */
public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 10000;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 10001;

    protected Context context;
    protected List<T> items = new ArrayList<>();
    private final int layoutId;

    private final List<View> headerViews = new ArrayList<>();
    private View emptyView;
    private boolean emptyViewVisible = true;
    private View loadMoreView;
    private boolean dataSet;

    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean hasMore;
    private boolean loading;
    private int loadMoreThreshold = 1;

    public HeaderFooterRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Binds one item row.
     *
     * @param position the item's position in items
     * @param itemType the row's view type from getBaseItemViewType
     */
    protected abstract void convert(BaseViewHolder holder, T item, int position, int itemType);

    /**
     * View type of the item row at the given item position; 0 unless a subclass mixes row kinds.
     */
    protected int getBaseItemViewType(int position) {
        return 0;
    }

    /**
     * Creates the holder of an item row; by default from the layout given to the constructor.
     */
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createHolderFromLayout(parent, layoutId);
    }

    protected BaseViewHolder createHolderFromLayout(ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    // ---- data ----

    /**
     * Shows the given list (kept, not copied); null shows an empty list.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        dataSet = true;
        loading = false;
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    /** setItems under the name the coupon list calls after changing entries of its list. */
    public void refresh(List<T> items) {
        setItems(items);
    }

    /** Empties the shown list. */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items.
     */
    public void addItems(List<T> more, boolean notify) {
        if (more != null) {
            items.addAll(more);
        }
        dataSet = true;
        loading = false;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getDataList() {
        return items;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    // ---- headers ----

    public void addHeaderView(View header) {
        addHeaderView(header, headerViews.size());
    }

    public void addHeaderView(View header, int index) {
        if (headerViews.contains(header)) {
            return;
        }
        headerViews.add(Math.min(Math.max(index, 0), headerViews.size()), header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (headerViews.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    // ---- empty view and load more ----

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /** Whether the empty view shows for an empty list (it does unless turned off here). */
    public void setEmptyViewVisible(boolean visible) {
        if (emptyViewVisible != visible) {
            emptyViewVisible = visible;
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Says whether another page exists; without one the load-more row goes away.
     */
    public void setHasMore(boolean hasMore) {
        loading = false;
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets how close to the end of the list (in rows) binding asks for the next page, and whether
     * another page exists.
     */
    public void setLoadMoreThreshold(int threshold, boolean hasMore) {
        this.loadMoreThreshold = Math.max(threshold, 1);
        setHasMore(hasMore);
    }

    private boolean showsLoadMore() {
        return loadMoreEnabled && hasMore && loadMoreListener != null && !items.isEmpty();
    }

    private boolean showsEmpty() {
        return emptyView != null && emptyViewVisible && dataSet && items.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int extra = showsLoadMore() || showsEmpty() ? 1 : 0;
        return headerViews.size() + items.size() + extra;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerViews.size();
        if (position < headers) {
            return TYPE_HEADER_BASE + position;
        }
        int itemPosition = position - headers;
        if (itemPosition < items.size()) {
            return getBaseItemViewType(itemPosition);
        }
        return showsEmpty() ? TYPE_EMPTY : TYPE_LOAD_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(detach(emptyView));
        }
        if (viewType == TYPE_LOAD_MORE) {
            if (loadMoreView == null) {
                loadMoreView = createLoadMoreView(parent.getContext());
            }
            return new BaseViewHolder(detach(loadMoreView));
        }
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new BaseViewHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int itemPosition = position - headerViews.size();
        if (itemPosition < 0) {
            return;
        }
        if (showsLoadMore() && !loading && position >= getItemCount() - 1 - loadMoreThreshold) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
        if (itemPosition >= items.size()) {
            return;
        }
        final int clickPosition = itemPosition;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, clickPosition);
                    }
                }
            });
        }
        convert(holder, items.get(itemPosition), itemPosition, holder.getItemViewType());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Headers, the load-more row and the empty view take a whole row in a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemPosition = position - headerViews.size();
                    if (itemPosition < 0 || itemPosition >= items.size()) {
                        return grid.getSpanCount();
                    }
                    return old.getSpanSize(itemPosition);
                }
            });
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static View createLoadMoreView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText("正在加载...");
        layout.addView(text);
        return layout;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
