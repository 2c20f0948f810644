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

import me.evdanor.sketch.SketchImageView;
import me.evdanor.sketch.f_2;
import me.evdanor.sketch.h.j;

/**
 * 用于显示具体某一份报告的Fragment
 */

public class BCRepoViewFragment extends Fragment {

    private SketchImageView imageView;

    public static Fragment newInstance(String url, String secret, String token) {
        BCRepoViewFragment fragment = new BCRepoViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("secret", secret);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadImage() {
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        String secret = bundle.getString("secret");
        String token = bundle.getString("token");
        if (url != null) {
            String referer = url.substring(0, url.indexOf("/", url.indexOf("://") + 3));
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            f_2 sketch = f_2.a(getContext());
            me.evdanor.sketch.a_2 configuration = sketch.a();
            HashMap<String, String> map = new HashMap<>();
            map.put("Referer", referer);
            map.put("secret", secret);
            map.put("token", token);
            map.put("fileName", fileName);
            map.put("Accept-Encoding", "identity");
            LogUtils.debug("header-map:" + map.toString());
            configuration.g().a(map);
            configuration.a(new me.evdanor.sketch.c.b_2(true));
            sketch.a(url, imageView)
                    .a(new j().a(R.mipmap.hospital_default))
                    .b();
        }
    }

    private void setLargeImageVisible(boolean visible) {
        if (imageView != null && imageView.b()) {
            imageView.getLargeImageViewer().a(!visible);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.item_bc_report_view, container, false);
        imageView = (SketchImageView) rootView.findViewById(R.id.iv_item);
        imageView.setSupportLargeImage(true);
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
        if (isResumed()) {
            setLargeImageVisible(isVisibleToUser);
        }
    }

}
