/*
 * Draws a tab strip for a ViewPager in which each tab is a text label, and every tab but the last
 * also carries a thin grey divider; all tabs share the screen width equally. populateTabStrip
 * builds the tabs in a TabTextViewLayout and highlights the first one. setViewPager installs a
 * listener that records the pager's position and fraction, scrolls the strip, redraws, and
 * forwards events to the listener given to setOnPageChangeListener. onDraw uses the recorded
 * position to slide an indicator line under the tabs, and select recolours the chosen label.
 * Tapping a tab sets the pager's current item.
 */
package com.zalvafen.vhealth.ui.widget;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class HsTabPagerIndicatorNoicon extends HorizontalScrollView {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private Context mContext;
	private TabTextViewLayout mTabViewLayout;
	private String[] tabNames;
	private Paint rectPaint;
	/**
	 * Defaults to 0, which as an ARGB colour is fully transparent, so the line shows only after
	 * setIndicatorColor.
	 */
	private int indicatorColor;
	private boolean setOnce = true;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int mTitleOffset;
	private int mWidth = 0;
	/**
	 * Side margin in pixels; mWidth is the screen width minus twice this value.
	 */
	private int viewMargin = 20;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already usable
	 * here; these sizes are converted from dp to pixels.
	 */
	private int indicatorHeight = ScreenUtil.dp2px(getContext(), 2);
	private int tabTextSize = 15;
	private int tabLineWidth = 0;
	/**
	 * Divider size; each label is narrowed by lineWidth so that the label and divider together
	 * fill the tab.
	 */
	private int lineWidth = ScreenUtil.dp2px(getContext(), 1);
	private int lineHeight = ScreenUtil.dp2px(getContext(), 20);
	/**
	 * 0 means no colour was set, so labels fall back to #555555 when unselected and white when
	 * selected.
	 */
	private int textColor = 0;
	private int textColorSelect = 0;
	private int mViewPagerOriHeight;
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public void setTextColorSelect(int textColorSelect) {
		this.textColorSelect = textColorSelect;
	}

	public HsTabPagerIndicatorNoicon(Context context) {
		this(context, null);
		mContext = context;
	}

	public HsTabPagerIndicatorNoicon(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setHorizontalScrollBarEnabled(false);
		this.setFillViewport(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HsTabPagerIndicator);
		mTabViewLayout = new TabTextViewLayout(context);
		addView(mTabViewLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Example: a 1080 px screen gives 1040 px, so four tabs are 260 px each and each label is
		// 260 - lineWidth.
		mWidth = ScreenUtil.getScreenWidth(getContext()) - viewMargin * 2;

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		typedArray.recycle();

	}

	/**
	 * Rebuilds all tabs. tabNames must hold at least one name, because tab 0 is read after the
	 * loop. The label text size is 15 sp.
	 */
	public void populateTabStrip(String[] tabNames) {
		mTabViewLayout.removeAllViews();
		this.tabNames = tabNames;

		for (int i = 0; i < tabNames.length; i++) {
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The tab count, not a visible size, divides the width, so the tabs together take
			// mWidth.
			int width = tabNames.length;
			LayoutParams layoutParams = new LayoutParams(mWidth / width,
					LayoutParams.MATCH_PARENT);

			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LayoutParams(mWidth / width - lineWidth,
					LayoutParams.MATCH_PARENT));
			tv.setText(tabNames[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor == 0 ? Color.parseColor("#555555")
					: textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			linearLayout.addView(tv);
			// divider between neighbouring tabs
			if (i < tabNames.length - 1) {
				View view = new View(getContext());
				view.setLayoutParams(new LayoutParams(lineWidth, lineHeight));
				view.setBackgroundColor(Color.parseColor("#ebebeb"));
				linearLayout.addView(view);
			}

			linearLayout.setOnClickListener(new TabClickListener());
			mTabViewLayout.addView(linearLayout, i);

		}

		// The label is child 0 of each tab; this highlights tab 0 after a rebuild.
		if (((LinearLayout) mTabViewLayout.getChildAt(0)).getChildAt(0) instanceof TextView) {
			checked((TextView) ((LinearLayout) mTabViewLayout.getChildAt(0))
					.getChildAt(0), 0);
		}

	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			// Passing 0 as a MeasureSpec means UNSPECIFIED with size 0, for both width and height.
			viewPager.measure(0, 0);
		}
	}

	private class InternalViewPagerListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Last reported scroll state; it is 0, SCROLL_STATE_IDLE, until the first change.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			final int tabStripChildCount = mTabViewLayout.getChildCount();
			// Events for positions outside the built tabs are ignored.
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			mTabViewLayout.onViewPagerPageChanged(position, positionOffset);
			invalidate();
			final View selectedTitle = mTabViewLayout.getChildAt(position);
			// Example: an offset of 0.5 on a 260 px tab gives 130 px of extra scroll.
			final int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position,
						positionOffset, positionOffsetPixels);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			// Jumps straight to the tab only when idle; during a drag or settle, onPageScrolled
			// moves the strip instead.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabViewLayout.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}

		}

	}

	/**
	 * Scrolls so the tab's left edge plus positionOffset sits at the view's left edge.
	 * mTitleOffset is subtracted except for tab 0 at rest, and HorizontalScrollView clamps the
	 * target.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabViewLayout.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabViewLayout.getChildAt(tabIndex);
		if (selectedChild != null) {
			int scrollamount = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				scrollamount -= mTitleOffset;
			}

			scrollTo(scrollamount, 0);
		}

	}

	/**
	 * Finds the tapped tab's index by identity and asks the pager to show it; without a pager
	 * nothing happens.
	 */
	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabViewLayout.getChildCount(); i++) {
				if (v == mTabViewLayout.getChildAt(i)) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(i);
					}
					return;
				}
			}
		}

	}

	/**
	 * Resets every label (child 0 of each tab) to the unselected colour, then colours view with
	 * textColorSelect, or white when that is 0; index is not read.
	 */
	private void checked(TextView view, int index) {
		for (int i = 0; i < mTabViewLayout.getChildCount(); i++) {
			if (mTabViewLayout.getChildAt(i) instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) mTabViewLayout
						.getChildAt(i);
				if (linearLayout.getChildAt(0) instanceof TextView) {
					unchecked((TextView) linearLayout.getChildAt(0), i);
				}
			}
		}
		view.setTextColor(textColorSelect == 0 ? Color.WHITE : textColorSelect);
	}

	private void unchecked(TextView view, int index) {
		view.setTextColor(textColor == 0 ? Color.parseColor("#555555")
				: textColor);
	}

	/**
	 * Recolours the label at position; positions past the last tab are ignored.
	 */
	public void select(int position) {
		if (position > (mTabViewLayout.getChildCount() - 1)) {
			return;
		}
		if (((LinearLayout) mTabViewLayout.getChildAt(position)).getChildAt(0) instanceof TextView) {
			checked((TextView) ((LinearLayout) mTabViewLayout
					.getChildAt(position)).getChildAt(0), 0);
		}
	}

	/**
	 * Draws the same interpolated line as the icon version: an offset of 0.5 between tabs spanning
	 * 0–260 and 260–520 gives 130 to 390. The line is indicatorHeight (2 dp) tall.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skipped in the layout editor and before any tabs exist.
		if (isInEditMode() || (tabNames == null) || (tabNames.length == 0)) {
			return;
		}

		// draw indicator line

		rectPaint.setColor(indicatorColor);
		int height = getHeight();
		// default: line below current tab
		View currentTab = mTabViewLayout.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f
				&& (currentPosition < (tabNames.length - 1))) {
			View nextTab = mTabViewLayout.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset)
					* lineLeft);
			lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset)
					* lineRight);
		}
		if (tabLineWidth < 0) {
			tabLineWidth = 0;
		}
		// The right edge is pulled in by tabLineWidth, which the check above keeps non-negative.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight
				- tabLineWidth, height, rectPaint);
	}
}
