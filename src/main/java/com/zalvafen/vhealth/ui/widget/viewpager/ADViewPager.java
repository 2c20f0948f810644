/*
 * Forces the pager's height to a fixed fraction of its given width. For example, a width of 1000
 * px gives an exact height of 313 px, whatever height the parent proposed.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ADViewPager extends DisallowParentTouchViewPager {

	public ADViewPager(Context context) {
		super(context);
	}

	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * 0.313), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
