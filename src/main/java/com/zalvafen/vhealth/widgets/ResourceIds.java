/*
 * Holds fixed integer resource ids grouped by kind, so that widget code such as PickerView refers
 * to colours, layouts, styles, views and styleable attributes through these constants. Because the
 * values are literals, they do not follow any change in the app's generated resource ids.
 */
package com.zalvafen.vhealth.widgets;

public final class ResourceIds {

    public final static class ColorIds {
        public static final int colorPrimary = 2131099719;
        public static final int white = 2131099910;
    }

    public final static class LayoutIds {
        public static final int layout_dialog_selector = 2131493204;
    }

    public final static class StyleIds {
        public static final int time_dialog = 2131821184;
    }

    public final static class ViewIds {
        public static final int content = 2131296412;
        public static final int day_pv = 2131296448;
        public static final int empty = 2131296480;
        public static final int error = 2131296486;
        public static final int hour_pv = 2131296616;
        public static final int hour_text = 2131296617;
        public static final int loading = 2131296877;
        public static final int minute_pv = 2131296897;
        public static final int minute_text = 2131296898;
        public static final int month_pv = 2131296900;
        public static final int networkError = 2131296912;
        public static final int tv_cancle = 2131297301;
        public static final int tv_select = 2131297478;
        public static final int tv_title = 2131297505;
        public static final int year_pv = 2131297613;
    }

    public final static class StyleableIds {
        /**
         * Attribute ids in the order that obtainStyledAttributes reads them. Each MultiStateView_
         * constant below is an index into this array, so reordering the array means changing those
         * indices too.
         */
        public static final int[] MultiStateView = {2130968779, 2130968785, 2130968960, 2130968979, 2130969196};
        public static final int MultiStateView_emptyView = 0;
        public static final int MultiStateView_errorView = 1;
        public static final int MultiStateView_loadingView = 2;
        public static final int MultiStateView_networkErrorView = 3;
        public static final int MultiStateView_viewState = 4;
        /**
         * PickerView reads its isLoop flag at index 0 of this one-entry array.
         */
        public static final int[] PickerView = {2130968858};
        public static final int PickerView_isLoop = 0;
    }
}
