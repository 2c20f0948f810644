package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

/**
 * A body-check entrance banner: a full-width picture that opens its web page when tapped. In a
 * plain container it is added at once; under a list it is added as the list's footer by
 * {@link #attachFooter()}. It stays hidden until {@link #show()}.
 */
public class EntranceView {
    private final Context context;
    private final View container;
    private final ImageView imageView;
    private String webUrl;
    private boolean attached;

    public EntranceView(Context context, View container) {
        this.context = context;
        this.container = container;
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webUrl != null) {
                    UriLinkHelper.openLink(EntranceView.this.context, webUrl);
                }
            }
        });
        if (container instanceof ViewGroup && !(container instanceof RecyclerView)) {
            ((ViewGroup) container).addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            attached = true;
        }
    }

    public void setData(String imageUrl, String webUrl) {
        this.webUrl = webUrl;
        ImageLoader.load2(context, imageView, imageUrl);
    }

    /** Puts the banner under the list's rows (once). */
    public void attachFooter() {
        if (!attached && container instanceof WrapRecyclerView) {
            ((WrapRecyclerView) container).addFootView(imageView);
            attached = true;
        }
    }

    public void show() {
        imageView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        imageView.setVisibility(View.GONE);
    }
}
