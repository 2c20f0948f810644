/*
 * Holds fixed int constants in three nested static classes; the last pairs an int array with index
 * constants that select its entries by position.
 */
package pres.mc.maxwell.library;

public final class ResourceIds {
    public static final class Id {
        /**
         * Each field here is a compile-time constant, so Java copies its value into code that
         * reads it; a changed value only takes effect where that code is recompiled.
         */
        public static final int decode = 2131296449;
        public static final int decode_failed = 2131296450;
        public static final int decode_succeeded = 2131296451;
        public static final int quit = 2131297000;
        public static final int restart_preview = 2131297041;
        public static final int return_scan_result = 2131297042;
        public static final int sv_scan = 2131297165;
    }

    public static final class Layout2 {
        public static final int activity_capture = 2131492906;
    }

    public static final class Styleable {
        public static final int OverlayView_bounds_height = 0;
        public static final int OverlayView_bounds_left = 1;
        public static final int OverlayView_bounds_margin_top = 2;
        public static final int OverlayView_bounds_top = 3;
        public static final int OverlayView_bounds_width = 4;
        public static final int OverlayView_corner_color = 5;
        public static final int OverlayView_corner_length = 6;
        public static final int OverlayView_corner_stroke_width = 7;
        public static final int OverlayView_hint_color = 8;
        public static final int OverlayView_hint_margin_top = 9;
        public static final int OverlayView_hint_size = 10;
        public static final int OverlayView_hint_text = 11;
        public static final int OverlayView_scan_line_color = 12;
        public static final int OverlayView_scan_line_height = 13;
        public static final int OverlayView_scan_line_speed = 14;
        /**
         * The index constants above run 0 through 14 and this array has fifteen entries, one per
         * index in order, so OverlayView_corner_color = 5 reads the sixth entry; reordering the
         * array changes what each index selects.
         */
        public static final int[] OverlayView = new int[]{2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968754, 2130968755, 2130968756, 2130968835, 2130968836, 2130968837, 2130968838, 2130969024, 2130969025, 2130969026};
    }
}
