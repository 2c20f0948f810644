package com.zalvafen.vhealth.ui.activities.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.core.content.ContentBinder;
import com.zalvafen.vhealth.widgets.MultiStateView;

public abstract class BaseContentActivity extends SuperActivity {

    /** A content view a screen may set (with its container) before onCreate ends; it is placed there. */
    protected View content;
    protected ViewGroup container;
    /** stateView under the name the goods detail reads; set once onCreate has built the page. */
    protected MultiStateView contentView;
    /** The title bar's back control, which the goods detail shows and hides as it scrolls. */
    protected final TitleBar titleBar = new TitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = stateView;
        if (content != null) {
            new ContentBinder<>(activity)
                    .bind(container, content);
        }
        readArguments();
        if (useLoadingLayout()) {
            showLoadingView();
        }
        setupViews();
        if (needLoadData()) {
            loadData();
        }
    }

    /** Whether onCreate runs loadData; the comment screen answers it. */
    protected boolean needLoadData() {
        return loadOnCreate();
    }

    /** needLoadData under the name the report screen answers. */
    protected boolean loadOnCreate() {
        return true;
    }

    /** SuperActivity's setup hook; the screens of this base set up in setupViews, run above after super.onCreate. */
    @Override
    public void initBody() {
    }

    /** Reads the intent before setupViews; the department picker overrides it. */
    protected void readArguments() {
    }

    /** Whether the page shows the loading state until its data arrives. */
    protected boolean useLoadingLayout() {
        return false;
    }

    protected abstract void setupViews();

    /** showLoadingView under the name the reservation and schedule screens call. */
    protected void showLoading() {
        showLoadingView();
    }

    /** The load hook the screens override; onCreate runs it once the views are set up. */
    protected void loadData() {
        refreshData();
    }

    /** loadData under the names the flow home and the resource picker override. */
    protected void refreshData() {
        loadDoctorHomePage();
    }

    protected void loadDoctorHomePage() {
    }

    /** The screens whose title bar is optional answer it; the bar shows by default. */
    @Override
    protected boolean hasTitleStub() {
        return isTitleBarVisible();
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    /** The back control's hook under the names the screens answer. */
    @Override
    protected boolean isBackVisible() {
        return needsBackButton();
    }

    protected boolean needsBackButton() {
        return shouldShowBackButton();
    }

    protected boolean shouldShowBackButton() {
        return isBackEnabled();
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Flags some screens answer that this base reads nowhere (it has no list or side bar of its
     * own).
     */
    protected boolean isPaged() {
        return isPagingEnabled();
    }

    protected boolean isPagingEnabled() {
        return enableLoadMore();
    }

    protected boolean enableLoadMore() {
        return false;
    }

    protected boolean hasSideBar() {
        return false;
    }

    protected class TitleBar {
        public void setBackVisible(boolean visible) {
            View back = findView(R.id.menulayout);
            if (back != null) {
                back.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

}
