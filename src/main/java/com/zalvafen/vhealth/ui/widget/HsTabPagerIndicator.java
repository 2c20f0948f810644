/*
 * Draws a horizontally scrolling row of tabs tied to a ViewPager, with a coloured line under the
 * current tab. Each tab is a vertical LinearLayout holding an optional icon between two spacers,
 * then a text label. populateTabStrip builds the tabs inside a TabTextViewLayout, and setViewPager
 * installs a listener that records the pager's position and offset, scrolls the strip and redraws.
 * onDraw uses that recorded position and offset to slide the line between neighbouring tabs, while
 * select recolours the chosen tab's icon and label. Tab clicks go back to the pager through
 * setCurrentItem, and pager events are passed on to any listener given to setOnPageChangeListener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class HsTabPagerIndicator extends HorizontalScrollView {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private Context mContext;
	private TabTextViewLayout mTabViewLayout;
	private String[] tabNames;
	private int[] iconsDef;
	private int[] iconsSelect;
	private Paint rectPaint;
	/**
	 * Opaque colour that onDraw paints for the line under the current tab.
	 */
	private int indicatorColor = 0xFFF35702;
	/**
	 * Page index and fraction toward the next page, written by the pager listener and read by
	 * onDraw to place the line.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int mTitleOffset;
	/**
	 * Usable strip width in pixels: screen width minus viewMargin on both sides, set once in the
	 * constructor.
	 */
	private int mWidth = 0;
	private int viewMargin = 24;
	private int indicatorHeight = 0;
	private int tabTextSize = 24;
	/**
	 * Pixels cut from the right end of the indicator line; onDraw clamps negative values to 0.
	 */
	private int tabLineWidth = 0;
	private int iconMarginTop = 13 ;
	private int textMarginTop = 8 ;
	private int iconWidth = 49 ;
	private int iconHeight = 40 ;
	/**
	 * Number of tabs sharing mWidth, read from the hsTabVisibleSize attribute, which defaults to 4
	 * when absent.
	 */
	private int visibleSize;
	/**
	 * 0 means no colour was set, so labels fall back to #555555 when unselected and white when
	 * selected.
	 */
	private int textColor = 0;
	private int textColorSelect = 0;
	/**
	 * Read only by populateTabStrip, so a change takes effect on the next rebuild.
	 */
	private boolean iconVisable = true;
	public int[] getIconsDef() {
		return iconsDef;
	}
	public void setIconsDef(int[] iconsDef) {
		this.iconsDef = iconsDef;
	}
	public int[] getIconsSelect() {
		return iconsSelect;
	}
	public void setIconsSelect(int[] iconsSelect) {
		this.iconsSelect = iconsSelect;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public void setTextColorSelect(int textColorSelect) {
		this.textColorSelect = textColorSelect;
	}
	public void setIconVisable(boolean iconVisable) {
		this.iconVisable = iconVisable;
	}
	public HsTabPagerIndicator(Context context) {
		this(context, null);
	}

	public HsTabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setHorizontalScrollBarEnabled(false);
		this.setFillViewport(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HsTabPagerIndicator);
		mTabViewLayout = new TabTextViewLayout(context);
		addView(mTabViewLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		visibleSize = typedArray.getInteger(R.styleable.HsTabPagerIndicator_hsTabVisibleSize, 4);
		// Example: on a 1080 px screen this gives 1080 - 24 * 2 = 1032 px, and with visibleSize 4
		// each tab is 258 px wide.
		mWidth = ScreenUtil.getScreenWidth(getContext()) - viewMargin * 2;
		
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		// The TypedArray is recycled once the attribute is read and must not be used afterwards.
		typedArray.recycle();

	}

	/**
	 * Rebuilds every tab. With icons, each tab's children are: 0 spacer, 1 icon, 2 spacer, 3
	 * label. checked and select depend on index 1 and the last child. tabNames must not be empty. iconsDef
	 * and iconsSelect must cover every index when icons are shown. Set iconVisable first, because
	 * it is read here.
	 */
	public void populateTabStrip(String[] tabNames) {
		mTabViewLayout.removeAllViews();
		this.tabNames = tabNames;

		for (int i = 0; i < tabNames.length; i++) {
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// number of tabs sharing the visible width
			int width = visibleSize > 0?visibleSize:(tabNames.length > 3?4:tabNames.length);
			// A height of -1 is MATCH_PARENT, so each tab fills the strip vertically.
			LayoutParams layoutParams = new LayoutParams(mWidth / width, - 1);
			
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setGravity(Gravity.CENTER);

			if(iconVisable){
				View view1 = new View(getContext());
				view1.setTag(0);
				view1.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, iconMarginTop));
				linearLayout.addView(view1);
				
				ImageView imageView = new ImageView(getContext());
				imageView.setLayoutParams(new LayoutParams(iconWidth,
						iconHeight));
				// The icon starts in its default state; the first tab is marked as chosen after
				// the loop.
				unchecked(imageView, i);
				linearLayout.addView(imageView);
				
				View view2 = new View(getContext());
				view2.setTag(1);
				view2.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, textMarginTop));
				linearLayout.addView(view2);
			}
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LayoutParams(textColor == 0?
					LayoutParams.WRAP_CONTENT:mWidth / width,
					LayoutParams.WRAP_CONTENT));
			tv.setText(tabNames[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor == 0?Color.parseColor("#555555"):textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			linearLayout.addView(tv);
			// The listener finds the tab's index at click time, so it stays correct after a
			// rebuild.
			linearLayout.setOnClickListener(new TabClickListener());
			mTabViewLayout.addView(linearLayout, i);

		}

		// Without icons, a tab holds only the label at index 0, so the label is taken as the
		// tab's last child.
		if(((LinearLayout) mTabViewLayout.getChildAt(0)).getChildAt(1)
				instanceof ImageView){
			checked((ImageView) ((LinearLayout)mTabViewLayout.getChildAt(0)).getChildAt(1), 0);
		}
		// Highlights tab 0 after a rebuild; checked resets every other tab first.
		if(labelOf(mTabViewLayout.getChildAt(0))
				instanceof TextView){
			checked((TextView) labelOf(mTabViewLayout.getChildAt(0)), 0);
		}
		
		

	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mViewPagerPageChangeListener = listener;
	}

	/**
	 * ViewPager keeps a single listener set this way, so callers who want pager events must use
	 * setOnPageChangeListener here instead of setting one on the pager, which would replace this
	 * one.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		}
	}

	private class InternalViewPagerListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Last state reported to onPageScrollStateChanged; it is 0, SCROLL_STATE_IDLE, until the
		 * first change.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			final int tabStripChildCount = mTabViewLayout.getChildCount();
			// Positions outside the built tabs, such as events arriving before populateTabStrip,
			// are ignored.
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			mTabViewLayout.onViewPagerPageChanged(position, positionOffset);
			// Redraw, scroll the strip and forward to the outside listener at every position.
			invalidate();
			final View selectedTitle = mTabViewLayout
					.getChildAt(position);
			// Example: an offset of 0.5 on a 258 px tab gives 129 px, so the strip scrolls halfway
			// toward the next tab.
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
			// Jumps straight to the tab only when no drag or settle is under way; otherwise
			// onPageScrolled keeps moving the strip.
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
	 * Scrolls so the tab's left edge plus positionOffset pixels sits at the view's left edge.
	 * Example: tab 2 with left 516 and offset 129 asks for 645 minus mTitleOffset, and
	 * HorizontalScrollView clamps the target to its scroll range. mTitleOffset is left out only
	 * for tab 0 with no offset, so the strip can rest at 0.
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
	 * Maps a tapped tab back to its index by identity and asks the pager to show it; the highlight
	 * and scrolling then follow from the pager's callbacks. Without a pager, clicks do nothing.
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
 * Puts each tab's icon at child 1 back to its default image, then gives view the selected image
 * for index. iconsDef and iconsSelect must be at least as long as the tab count.
 */
private void checked(ImageView view , int index){
	for (int i = 0 ; i < mTabViewLayout.getChildCount() ; i++){
		 if(mTabViewLayout.getChildAt(i) instanceof LinearLayout){
			 LinearLayout linearLayout = (LinearLayout) mTabViewLayout.getChildAt(i);
			 if(linearLayout.getChildAt(1) instanceof ImageView){
				 unchecked((ImageView)linearLayout.getChildAt(1), i);
			 }
		 }
	}
	view.setImageResource(iconsSelect[index]);
}
private void unchecked(ImageView view,int index){
	 view.setImageResource(iconsDef[index]);
}
	
/**
 * The same reset-then-select pass for labels, each found as its tab's last child; index is not
 * read.
 */
private void checked(TextView view , int index){
	for (int i = 0 ; i < mTabViewLayout.getChildCount() ; i++){
		 if(mTabViewLayout.getChildAt(i) instanceof LinearLayout){
			 LinearLayout linearLayout = (LinearLayout) mTabViewLayout.getChildAt(i);
			 if(labelOf(linearLayout) instanceof TextView){
				 unchecked((TextView)labelOf(linearLayout), i);
			 }
		 }
	}
	view.setTextColor(textColorSelect == 0?Color.WHITE:textColorSelect);
}
private void unchecked(TextView view,int index){
	view.setTextColor(textColor == 0?Color.parseColor("#555555"):textColor);
}
/**
 * Returns the tab's last child, which is the label with or without icons; it casts, so tab must be
 * a LinearLayout.
 */
private View labelOf(View tab){
	LinearLayout linearLayout = (LinearLayout) tab;
	return linearLayout.getChildAt(linearLayout.getChildCount() - 1);
}
	/**
	 * Highlights the icon and label of the tab at position; positions past the last tab are
	 * ignored.
	 */
	public void select(int position){
		if(position > (mTabViewLayout.getChildCount() - 1)){
			return ;
		}
		if(((LinearLayout) mTabViewLayout.getChildAt(position)).getChildAt(1)
				instanceof ImageView){
			checked((ImageView) ((LinearLayout)mTabViewLayout.getChildAt(position)).getChildAt(1), position);
		}
		if(labelOf(mTabViewLayout.getChildAt(position))
				instanceof TextView){
			checked((TextView) labelOf(mTabViewLayout.getChildAt(position)), 0);
		}
	}

	/**
	 * Draws the indicator as a filled rectangle along the bottom edge. During a swipe both edges
	 * move linearly toward the next tab: an offset of 0.25 from a tab spanning 0–258 to one
	 * spanning 258–516 gives 64.5 to 322.5.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn in the layout editor or before populateTabStrip has supplied names.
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
		if (currentPositionOffset > 0f && (currentPosition < (tabNames.length - 1))) {
			View nextTab = mTabViewLayout.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset)
					* lineLeft);
			lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset)
					* lineRight);
		}
		if(tabLineWidth < 0){
			tabLineWidth = 0;
		}
		// The right edge is pulled in by tabLineWidth.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight - tabLineWidth, height,
				rectPaint);
	}
}
