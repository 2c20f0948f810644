package com.zalvafen.vhealth.ui.helper;

import android.view.View;

/**
 * Pull-to-refresh of a screen's flPtrClassic layout under the names the tab screens use: it is
 * {@link PullRefreshHelper}. The listener hears onRefreshBegin; refreshComplete/refresh/dismiss
 * close the header once the screen's requests are on their way back.
 */
public class StateLayoutHelper {
    private final PullRefreshHelper helper;

    private StateLayoutHelper(PullRefreshHelper helper) {
        this.helper = helper;
    }

    public interface StateLayoutListener extends PullRefreshHelper.PullRefreshListener {
    }

    public void refreshComplete() {
        helper.completeRefresh();
    }

    public void refresh() {
        helper.completeRefresh();
    }

    public void dismiss() {
        helper.completeRefresh();
    }

    public static class StateLayoutBuilder {
        private final PullRefreshHelper.PullRefreshBuilder builder;

        public StateLayoutBuilder(View rootView) {
            builder = new PullRefreshHelper.PullRefreshBuilder(rootView);
        }

        public StateLayoutBuilder setListener(StateLayoutListener listener) {
            builder.setRefreshListener(listener);
            return this;
        }

        /** A pull starts only when this view is scrolled to its top. */
        public StateLayoutBuilder setScrollView(View scrollView) {
            builder.setScrollChild(scrollView);
            return this;
        }

        public StateLayoutHelper build() {
            return new StateLayoutHelper(builder.build());
        }
    }

    public static class Builder extends StateLayoutBuilder {
        public Builder(View rootView) {
            super(rootView);
        }
    }
}
