package com.zalvafen.vhealth.ui.module.home;

/**
 * Hands the home page's lifecycle to its blocks: each non-null block that takes part (a
 * {@link StateView}) hears the action; the others are skipped.
 */
public final class ViewStateDispatcher {

    public enum ViewAction {
        /** The page reloads or goes away: running work stops. */
        RELOADING,
        PAUSE,
        RESUME
    }

    public interface StateView {
        void onViewAction(ViewAction action);
    }

    private ViewStateDispatcher() {
    }

    public static void dispatch(ViewAction action, Object... views) {
        for (Object view : views) {
            if (view instanceof StateView) {
                ((StateView) view).onViewAction(action);
            }
        }
    }
}
