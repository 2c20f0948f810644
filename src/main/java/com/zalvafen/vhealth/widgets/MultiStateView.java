package com.zalvafen.vhealth.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame that shows either its content or one of its state layouts: 0 content, 1 error,
 * 2 network error, 3 empty, 4 loading (the numbers StateViewHelper and the screens pass).
 * The state layouts come from the emptyView/errorView/loadingView/networkErrorView attributes;
 * the first other child added is the content. A state without a layout leaves the content shown.
 * With the loading view overlay on, the content stays visible under the state layout.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_NETWORK_ERROR = 2;
    public static final int VIEW_STATE_EMPTY = 3;
    public static final int VIEW_STATE_LOADING = 4;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private View contentView;
    private int viewState = VIEW_STATE_CONTENT;
    private boolean loadingViewOverlay;
    /** What the content view is set to while another state shows: GONE, or INVISIBLE to keep its space. */
    private int hiddenContentVisibility = View.GONE;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.MultiStateView);
        try {
            addStateView(a, ResourceIds.StyleableIds.MultiStateView_errorView, VIEW_STATE_ERROR,
                    ResourceIds.ViewIds.error);
            addStateView(a, ResourceIds.StyleableIds.MultiStateView_networkErrorView,
                    VIEW_STATE_NETWORK_ERROR, ResourceIds.ViewIds.networkError);
            addStateView(a, ResourceIds.StyleableIds.MultiStateView_emptyView, VIEW_STATE_EMPTY,
                    ResourceIds.ViewIds.empty);
            addStateView(a, ResourceIds.StyleableIds.MultiStateView_loadingView, VIEW_STATE_LOADING,
                    ResourceIds.ViewIds.loading);
            viewState = a.getInt(ResourceIds.StyleableIds.MultiStateView_viewState, VIEW_STATE_CONTENT);
        } finally {
            a.recycle();
        }
        updateViews();
    }

    private void addStateView(TypedArray a, int index, int state, int viewId) {
        int layout = a.getResourceId(index, 0);
        if (layout == 0) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        if (view.getId() == View.NO_ID) {
            view.setId(viewId);
        }
        setStateView(state, view);
    }

    /**
     * Sets the layout shown in the given state (1-4).
     */
    private void setStateView(int state, View view) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        super.addView(view, -1, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateViews();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (contentView == null && stateViews.indexOfValue(child) < 0) {
            contentView = child;
        }
        super.addView(child, index, params);
        updateViews();
    }

    public void setViewState(int state) {
        if (viewState != state) {
            viewState = state;
            updateViews();
        }
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * The view of the given state: the content for 0, else that state's layout (null if none).
     */
    public View getView(int state) {
        return state == VIEW_STATE_CONTENT ? contentView : stateViews.get(state);
    }

    public View getStateView(int state) {
        return getView(state);
    }

    public void setContentViewDefaultInvisibleStatus(int visibility) {
        if (hiddenContentVisibility != visibility) {
            hiddenContentVisibility = visibility;
            updateViews();
        }
    }

    public void setLoadingViewOverlay(boolean overlay) {
        if (loadingViewOverlay != overlay) {
            loadingViewOverlay = overlay;
            updateViews();
        }
    }

    private void updateViews() {
        View shown = viewState == VIEW_STATE_CONTENT ? null : stateViews.get(viewState);
        for (int i = 0; i < stateViews.size(); i++) {
            View view = stateViews.valueAt(i);
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        if (contentView != null) {
            boolean contentVisible = shown == null || loadingViewOverlay;
            contentView.setVisibility(contentVisible ? View.VISIBLE : hiddenContentVisibility);
        }
        if (shown != null) {
            shown.bringToFront();
        }
    }
}
