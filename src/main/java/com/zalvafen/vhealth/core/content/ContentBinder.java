package com.zalvafen.vhealth.core.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places a screen's content view into its container, filling it. BaseContentActivity runs it
 * after onCreate when a screen has set its content view.
 */
public class ContentBinder<V extends View> {
    private final Context context;

    public ContentBinder(Context context) {
        this.context = context;
    }

    public void bind(ViewGroup container, V content) {
        container.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
