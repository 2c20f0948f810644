package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Plays and stops the media of a page's web content (the video-on-demand tab, the register home's
 * top area): load lets the web views under the page's view play again, release pauses them, so no
 * video or sound goes on once the page is gone.
 */
public class PlayerHelper {
    private View pageView;

    /** The helper works on the views of the activity's page given to bindView. */
    public PlayerHelper(Activity activity) {
    }

    /** The page's view, whose web views this helper plays. */
    public void bindView(View view) {
        this.pageView = view;
    }

    /** bindView under the name the register home calls. */
    public void init(View view) {
        bindView(view);
    }

    public void load() {
        setPlaying(pageView, true);
    }

    public void release() {
        setPlaying(pageView, false);
    }

    private void setPlaying(View view, boolean playing) {
        if (view == null) {
            return;
        }
        if (view instanceof WebView) {
            if (playing) {
                ((WebView) view).onResume();
            } else {
                ((WebView) view).onPause();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setPlaying(group.getChildAt(i), playing);
            }
        }
    }
}
