/*
 * Shows a swipeable, zoomable gallery of images, starting at the page given by "mCurrentIndex".
 * The images arrive in the intent as a list of messages. initBody inflates one page per message,
 * starts an ImageLoader load into each page's ScaleImageView, and builds a row of dot indicators.
 * The page listener keeps the dots in step with the selected page through currentIndex. Every
 * touch first passes through a gesture detector whose single-tap callback closes the screen with a
 * zoom transition, and onDestroy cancels any loads still bound to the page views.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.ui.adapter.bodycheck.camera.ImagePagerAdapter;
import com.zalvafen.vhealth.ui.widget.image.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过手势查看图片（缩放，滑动）
 */
public class ImageShowlActivity extends SuperActivity {
	/**
	 * Index of the selected page, read from the intent and then updated on each page change.
	 */
	private int currentIndex;
	private List<Message> photos;
	/**
	 * Holds one dot per photo, in photo order; onPageSelected indexes it by the same photo count,
	 * so it has to be rebuilt whenever photos changes.
	 */
	private ImageView[] indicators;
	private ImageView indicator;
	private ViewGroup indicatorGroup;
	private GestureDetector gestureDetector;
	private DisplayImageOptions.Builder optionsBuilder;
	private DisplayImageOptions displayOptions;
	ViewPager viewPager;
	LayoutInflater inflater;
	List<View> pageViews;

	/**
	 * 重新生成底部的指示器
	 * 
	 * @param currentItem
	 *            当前显示的图片下标
	 */
	private void updateIndicators(int currentItem) {
		// Clearing first keeps repeated calls from stacking a second row of dots.
		indicatorGroup.removeAllViews();
		indicators = new ImageView[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			indicator = new ImageView(context);
			LinearLayout.LayoutParams margin = new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(5, 0, 0, 0);
			// Every dot after the first gets a 5 pixel left margin. With three photos and
			// currentItem 1, the row is dot, gap, highlighted dot, gap, dot.
			if (i != 0) {
				indicator.setLayoutParams(margin);
			}
			indicators[i] = indicator;
			if (i == currentItem) {
				indicators[i].setBackgroundResource(R.mipmap.inda4);
			} else {
				indicators[i].setBackgroundResource(R.mipmap.inda3);
			}
			indicatorGroup.addView(indicators[i]);
		}
		indicatorGroup.setVisibility(View.VISIBLE);
	}
	/**
	 * 手势被识别时取消该事件，再继续分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// When the detector reports the event as handled, the event is turned into ACTION_CANCEL
		// before normal dispatch, so the pager and image views end the touch instead of also
		// acting on it.
		if (gestureDetector.onTouchEvent(e)) {
			e.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(e);
	}


	@Override
	public String getTitleText() {

		return null;
	}

	@Override
	public int getLayoutId() {

		return R.layout.image_show;
	}

	@Override
	public void initBody() {
		optionsBuilder = new DisplayImageOptions.Builder();
		BitmapFactory.Options decodingoptions =new BitmapFactory.Options();
		decodingoptions.inSampleSize=10;
		decodingoptions.inJustDecodeBounds=false;
		// The second showImageOnLoading call replaces the 0 set first, so loading, empty-URI and
		// failed images all show hospital_default. Images are cached in memory and on disk,
		// decoded as RGB_565 with the sample-size options above, and each view is reset before a
		// new load.
		displayOptions = optionsBuilder.showImageOnLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).decodingOptions(decodingoptions)
				.showImageOnLoading(R.mipmap.hospital_default)
				.showImageForEmptyUri(R.mipmap.hospital_default)
				.showImageOnFail(R.mipmap.hospital_default)
				.build();
		gestureDetector = new GestureDetector(new TapGestureListener());
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		indicatorGroup = (ViewGroup) this.findViewById(R.id.viewGroup);
		// Stretches the indicator row to the full screen width.
		indicatorGroup.getLayoutParams().width = ScreenUtil.getScreenWidth(context);

		currentIndex = this.getIntent().getIntExtra("mCurrentIndex", 0);
		// A missing index falls back to page 0. A missing or empty list leaves the screen with no
		// pages and no indicators.
		photos = (List<Message>) this.getIntent().getSerializableExtra("data");

		if (photos != null && photos.size() > 0) {
			// 初始化ViewPager
			viewPager = (ViewPager) this.findViewById(R.id.viewPager);
			inflater = LayoutInflater.from(this);
			pageViews = new ArrayList<View>();

			for (int i = 0; i < photos.size(); ++i) {
				View pageView = inflater.inflate(R.layout.viewpageritem2, null);
				pageViews.add(pageView);
				ScaleImageView pagerImageView = (ScaleImageView) pageView.findViewById(R.id.pagerimageview);
				// Each page's image view gets scale bounds of 1.0 and 4.
				pagerImageView.setMinScale(1.0f);
				pagerImageView.setMaxScale(4f);
				if(photos.get(i).getImagePath().contains("http")) {
					ImageLoader.getInstance().displayImage( photos.get(i).getImagePath(),
							pagerImageView,displayOptions);
				}else
				{
					ImageLoader.getInstance().displayImage("file://"+ photos.get(i).getImagePath(),
							pagerImageView,displayOptions);
				}
			}
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener());
			// Dots are built for the starting index, then the pager is moved to that page.
			updateIndicators(currentIndex);
			viewPager.setCurrentItem(currentIndex);
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 页面选中后更新指示器
		@Override
		public void onPageSelected(int arg0) {
			// Only recolors the existing dots; it does not rebuild them.
			currentIndex = arg0;
			for (int i = 0; i < photos.size(); i++) {
				if (i == currentIndex) {
					indicators[i].setBackgroundResource(R.mipmap.inda4);
				} else {
					indicators[i].setBackgroundResource(R.mipmap.inda3);
				}
			}
		}

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 单击关闭页面
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Closes on tap-up. Returning false leaves the tap-up unreported as handled, so
			// dispatchTouchEvent does not turn it into a cancel.
			ImageShowlActivity.this.overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			ImageShowlActivity.this.finish();
			return false;
		}

	}

	@Override
	protected void onDestroy() {

		// pageViews stays null when no photos were passed, so this loop only runs once pages
		// exist. Cancelling each page's display task keeps pending loads from landing in the views
		// of a finished screen.
		if (pageViews != null) {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView pic = (ImageView) pageViews.get(i).findViewById(R.id.pagerimageview);
				ImageLoader.getInstance().cancelDisplayTask(pic);
			}
		}

		super.onDestroy();
	}

}
