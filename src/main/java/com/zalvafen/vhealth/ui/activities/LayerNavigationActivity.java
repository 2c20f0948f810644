/*
 * Full-screen image screen with the title bar hidden: it shows the drawable whose id arrives as
 * the "resId" extra, and a click on the touch area closes it.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;

/**
 * 导航图片
 */
public class LayerNavigationActivity extends SuperActivity {


    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_view;
    }

    @Override
    public void initBody() {
        hideTitleBar();
        // The caller's resource id goes straight into the navigation_img view.
        int resId = getIntent().getExtras().getInt("resId");
        ((ImageView)findViewById(R.id.navigation_img)).setImageResource(resId);
        findViewById(R.id.touch_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
