/*
 * Shows a full-screen, title-less pager of guide images from guideImages, with a page indicator
 * and a button layout that closes the screen. The page count is fixed from that array's length,
 * and GuidePagerAdapter inflates one image page per position. The button layout is shown only
 * while page index 2 is selected.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;

/**
 * 功能：指引页Activity
 */
public class GuideActivity extends Activity {

	private static final int[] guideImages = {};
	/**
	 * Fixed at class load from the array length, and used for both the adapter count and the
	 * indicator.
	 */
	private static final int pageCount = guideImages.length;

	private View buttonLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets this screen's entry animation; it is called before super.onCreate.
		overridePendingTransition(R.anim.right_in, R.anim.left_out); 
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.introductorypage0);
		initPager();
	}

	private void initPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOffscreenPageLimit(1);
		GuidePagerAdapter adapter = new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The listener is registered before buttonLayout is looked up, so the null check
				// covers a selection event arriving before that assignment.
				if (buttonLayout != null)
					buttonLayout.setVisibility(position == 2 ? View.VISIBLE
							: View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		final AutoPagerIndicator5 indicator = (AutoPagerIndicator5) findViewById(R.id.api_indicator);
		indicator.bindViewPager(viewPager);
		indicator.setIndicator(pageCount);
		buttonLayout = findViewById(R.id.fl_btn);
		buttonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipGuide();
			}
		});
	}

	public void skipGuide() {
		finish();
	}

	public class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, added to the container, and returned as its own key,
			// which isViewFromObject matches by identity and destroyItem removes.
			View view = View.inflate(GuideActivity.this,
					R.layout.page_navigation, null);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			ImageLoader.loadImageResource(GuideActivity.this, iv_img, guideImages[position]);

			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
