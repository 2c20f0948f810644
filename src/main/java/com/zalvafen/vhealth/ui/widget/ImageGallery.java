package com.zalvafen.vhealth.ui.widget;

import android.content.res.Resources;

/**
 * The area a gallery picture is fitted into: the screen's size in pixels, read once from the
 * system's display metrics.
 */
public final class ImageGallery {
    public static int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private ImageGallery() {
    }
}
