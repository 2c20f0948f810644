/*
 * Full-screen, title-less introduction pager over three guide images. initViews sets a
 * GuidePagerAdapter on the ViewPager and binds an AutoPagerIndicator5 sized to the image count. A
 * page listener shows the skip button only on the page at index 2, and clicking that button
 * finishes the activity.
 */
package com.zalvafen.vhealth.module.splash.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.splash.adapter.GuidePagerAdapter;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;

public class GuideActivity extends Activity {
    private int[] guideImages = {R.mipmap.bg_guide_1, R.mipmap.bg_guide_2, R.mipmap.bg_guide_3};
    private View skipButton;
    private GuidePagerAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies the right_in and left_out animations to the transition into this screen.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.introductorypage0);
        initViews();
    }

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The offscreen limit equals the page count, so once created, every guide page stays alive
        // and swiping back does not reload its image.
        viewPager.setOffscreenPageLimit(guideImages.length);
        pagerAdapter = new GuidePagerAdapter(this, guideImages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // skipButton is assigned after this listener is registered, so the null check
                // covers early callbacks. Index 2 is hard-coded as the last of three images, so
                // changing guideImages' length means updating it.
                if (skipButton != null)
                    skipButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AutoPagerIndicator5 autoPagerIndicator5 = (AutoPagerIndicator5) findViewById(R.id.api_indicator);
        autoPagerIndicator5.bindViewPager(viewPager);
        autoPagerIndicator5.setIndicator(guideImages.length);

        skipButton = findViewById(R.id.fl_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the guide without setting a result.
                finish();
            }
        });
    }
}
