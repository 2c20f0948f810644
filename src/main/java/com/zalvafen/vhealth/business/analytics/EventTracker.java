package com.zalvafen.vhealth.business.analytics;

import android.content.Context;

import com.zalvafen.vhealth.business.analysis.UMengStatistics;

import java.util.HashMap;

/**
 * The names the screens use to count events: ids with a Context go to the Umeng statistics
 * (UMengStatistics, the same "PHY_" / "INDEX_" marks), ids without one go to the UED tracker
 * (UedTracker, the "gr_" ids).
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId) {
        UMengStatistics.count(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        UMengStatistics.count(context, eventId);
    }

    public static void track(Context context, String eventId) {
        UMengStatistics.count(context, eventId);
    }

    public static void track(Context context, String eventId, HashMap<String, String> params) {
        UMengStatistics.count(context, eventId, params);
    }

    /** A page was shown: counted under the page id. */
    public static void trackPage(Context context, String pageId) {
        UMengStatistics.count(context, pageId);
    }

    public static void onEvent(String eventId) {
        UedTracker.trackEvent(eventId);
    }

    /** An event of a category: the category goes along as the event's label. */
    public static void onCategoryEvent(String category, String eventId) {
        UedTracker.trackEventWithLabel(eventId, category);
    }

    /** Counts clicks of one screen with the screen's Context. */
    public static class ClickTracker {

        private final Context context;

        public ClickTracker(Context context) {
            this.context = context;
        }

        public void track(String eventId) {
            UMengStatistics.count(context, eventId);
        }

        public void trackClick(String eventId) {
            UMengStatistics.count(context, eventId);
        }
    }
}
