package com.zalvafen.vhealth.ui.controller.bodycheck.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.LabelSelectEvent;

/**
 * The floating label bar over a body-check report page: the report names its labels (comma
 * separated) and whether the bar shows; a tapped label is posted as a {@link LabelSelectEvent}, on
 * which the report screen looks for doctors by that label. The path provider saves the report as
 * an image when asked.
 */
public class ImageLoadHelper {
    private final Context context;
    private final HorizontalScrollView bar;
    private final LinearLayout labelRow;
    private PathProvider pathProvider;

    public ImageLoadHelper(View rootView) {
        context = rootView.getContext();
        bar = new HorizontalScrollView(context);
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(labelRow);
        bar.setVisibility(View.GONE);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(bar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPathProvider(PathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    public void show() {
        bar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        bar.setVisibility(View.GONE);
    }

    /** Replaces the labels; null or empty leaves the bar without labels. */
    public void setLabel(String labels) {
        labelRow.removeAllViews();
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (String label : labels.split(",")) {
            final String name = label.trim();
            if (name.isEmpty()) {
                continue;
            }
            TextView labelView = new TextView(context);
            labelView.setText(name);
            labelView.setPadding(padding, padding, padding, padding);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHelper.post(new LabelSelectEvent(name));
                }
            });
            labelRow.addView(labelView);
        }
    }

    public interface PathProvider {
        /** Saves the report as an image and answers its file path, or null when that failed. */
        String provideImagePath();
    }
}
