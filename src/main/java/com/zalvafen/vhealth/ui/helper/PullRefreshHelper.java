/*
 * Sets up the ultra-pull-to-refresh frame with id flPtrClassic and exposes start, finish and
 * enable controls for it. A PullRefreshBuilder is created on the root view and given an optional
 * scroll child and listener; build() then installs the custom header, the pull tuning and a
 * PtrHandler. The helper works through the builder it keeps. The handler forwards onRefreshBegin
 * to the listener, and the caller must call completeRefresh when loading ends, because the header
 * is kept open during a refresh.
 */
package com.zalvafen.vhealth.ui.helper;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.widget.pullrefresh.PullFreshHeader;
import com.zalvafen.vhealth.util2.ViewUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullRefreshHelper {
    private PullRefreshBuilder builder;

    private PullRefreshHelper(PullRefreshBuilder builder) {
        this.builder = builder;
    }

    /**
     * Delegates to the builder, so the shared indicator is released before the layout is told the
     * refresh is done.
     */
    public PullRefreshHelper completeRefresh() {
        builder.completeRefreshNow();
        return this;
    }

    /** Starts a refresh as if the user had pulled the list down. */
    public void autoRefresh() {
        builder.ptrLayout.autoRefresh();
    }

    /** autoRefresh under the name the doctor picker calls. */
    public void startRefresh() {
        autoRefresh();
    }

    public void setRefreshEnabled(boolean enabled) {
        builder.ptrLayout.setEnabled(enabled);
    }

    /**
     * Replaces the handler that build() installed: the pull-down check now tests target instead of
     * the layout's own content view. The listener is still read from the builder when a refresh
     * begins.
     */
    public void bindPtrHandler(final View target) {
        this.builder.ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                if (builder.listener != null) {
                    builder.listener.onRefreshBegin(layout);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkContentCanBePulledDown(frame, target, header);
            }
        });
    }

    public interface PullRefreshListener {
        void onRefreshBegin(PtrFrameLayout frame);
    }

    public static class PullRefreshBuilder {
        private View scrollChild;
        private PtrClassicFrameLayout ptrLayout;
        // ultra-ptr keeps its own indicator private: the builder hands it one and keeps it.
        private final in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator = new in.srain.cube.views.ptr.indicator.PtrIndicator();
        /**
         * Pull resistance: the header moves the finger distance divided by 2.8, so a 280px drag
         * moves it 100px.
         */
        private float resistance = 2.8f;
        /**
         * The header must be pulled to 1.2 times its height to trigger; for a 100px header that is
         * 120px, which with the resistance above takes about a 336px drag.
         */
        private float refreshRatio = 1.2f;
        /**
         * Milliseconds to settle back to the refresh position; the next field is the time to close
         * the header fully.
         */
        private int closeDuration = 100;
        private int closeHeaderDuration = 400;
        private PullRefreshListener listener;

        public PullRefreshBuilder(View rootView) {
            ptrLayout = ViewUtils.findView(rootView, R.id.flPtrClassic);
            ptrLayout.setPtrIndicator(ptrIndicator);
        }

        public PullRefreshBuilder setRefreshListener(PullRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * onRelease clears the indicator's touch state first, so refreshComplete can scroll the
         * header back even if the layout still records a finger as down.
         */
        public PullRefreshBuilder completeRefreshNow() {
            ptrIndicator.onRelease();
            ptrLayout.refreshComplete();
            return this;
        }

        /**
         * Must be set before build(), because configureHeader chooses the handler branch from it
         * only once.
         */
        public PullRefreshBuilder setScrollChild(View scrollChild) {
            this.scrollChild = scrollChild;
            return this;
        }

        private PullRefreshBuilder configureHeader() {
            PullFreshHeader header = new PullFreshHeader(ptrLayout.getContext());
            ptrLayout.setHeaderView(header);
            ptrLayout.addPtrUIHandler(header);
            ptrLayout.setResistance(resistance);
            ptrLayout.setRatioOfHeaderHeightToRefresh(refreshRatio);
            ptrLayout.setDurationToClose(closeDuration);
            ptrLayout.setDurationToCloseHeader(closeHeaderDuration);
            // A refresh starts on release past the threshold rather than as soon as the threshold
            // is reached, and the header stays open while refreshing.
            ptrLayout.setPullToRefresh(false);
            ptrLayout.setKeepHeaderWhenRefresh(true);
            // With a scroll child, pulling is allowed only when that child cannot scroll further
            // up; otherwise PtrDefaultHandler's own check on the content view decides.
            if (scrollChild != null) {
                ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout layout) {
                        // The listener field is read when a refresh begins, so setting it after
                        // build() still works.
                        if (listener != null) {
                            listener.onRefreshBegin(layout);
                        }
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return !canChildScrollUp(scrollChild);
                    }

                });
            } else {
                ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout layout) {
                        if (listener != null) {
                            listener.onRefreshBegin(layout);
                        }
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return checkContentCanBePulledDown(frame, content, header);
                    }

                });
            }
            return this;
        }

        public PullRefreshHelper build() {
            configureHeader();
            return new PullRefreshHelper(this);
        }
    }
}
