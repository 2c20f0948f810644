/*
 * Displays a single report image from a URL in a zoomable SketchImageView inside a pager-style
 * fragment. newInstance stores the URL, secret and token as arguments. onCreateView reads them
 * back, through loadImage, to build the request headers for the download. onPause, onResume and
 * setUserVisibleHint work together so that the zoomer's block display runs only while the fragment
 * is both resumed and visible to the user.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.camera;

import com.zalvafen.vhealth.util.LogUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoro.activity.R;

import java.util.HashMap;

import me.panpf.sketch.Configuration;
import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;
import me.panpf.sketch.request.DisplayOptions;

/**
 * 用于显示具体某一份报告的Fragment
 */

public class BCRepoViewFragment extends Fragment {

    private SketchImageView imageView;

    /**
     * Arguments are stored under the keys "url", "secret" and "token", which loadImage reads.
     */
    public static Fragment newInstance(String url, String secret, String token) {
        BCRepoViewFragment fragment = new BCRepoViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("secret", secret);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing is loaded when no URL was passed, and the view then shows no image.
     */
    private void loadImage() {
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        String secret = bundle.getString("secret");
        String token = bundle.getString("token");
        if (url != null) {
            String referer = url.substring(0, url.indexOf("/", url.indexOf("://") + 3));
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            Sketch sketch = Sketch.with(getContext());
            Configuration configuration = sketch.getConfiguration();
            HashMap<String, String> map = new HashMap<>();
            map.put("Referer", referer);
            map.put("secret", secret);
            map.put("token", token);
            map.put("fileName", fileName);
            // "identity" asks the server not to compress the response body.
            map.put("Accept-Encoding", "identity");
            LogUtils.debug("header-map:" + map.toString());
            // The extra headers are set on the Sketch configuration's HTTP stack before display is
            // called, so this image request is sent with them.
            configuration.getHttpStack().setExtraHeaders(map);
            configuration.setDefaultDisplayer(new FadeInImageDisplayer(true));
            sketch.display(url, imageView)
                    .options(new DisplayOptions().setLoadingImage(R.mipmap.hospital_default))
                    .commit();
        }
    }

    /**
     * Pausing only applies when zoom is on, because the block displayer belongs to the zoomer.
     * Passing false pauses the block display, and true resumes it.
     */
    private void setLargeImageVisible(boolean visible) {
        if (imageView != null && imageView.isZoomEnabled()) {
            imageView.getZoomer().getBlockDisplayer().setPause(!visible);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.item_bc_report_view, container, false);
        imageView = (SketchImageView) rootView.findViewById(R.id.iv_item);
        // Zoom is enabled before loadImage runs, so the zoomer that setLargeImageVisible uses
        // exists by the time any visibility change arrives.
        imageView.setZoomEnabled(true);
        loadImage();
        return rootView;
    }

    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            setLargeImageVisible(false);
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setLargeImageVisible(true);
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change is applied only while resumed; otherwise onResume applies it later
        // using the stored hint.
        if (isResumed()) {
            setLargeImageVisible(isVisibleToUser);
        }
    }

}
