/*
 * Fixes the pager's height to one third of the screen width, for example 360 px on a 1080 px wide
 * screen, while taking the width from the parent's spec.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.vhealth.util3.ScreenUtil;

public class FamousDoctorResourceViewPager extends DisallowParentTouchViewPager {


    public FamousDoctorResourceViewPager(Context context) {
        super(context);
    }

    public FamousDoctorResourceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 4 / 12d);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width);
        // The computed size replaces the incoming height but keeps its mode, and the base measure
        // then sets the final dimensions.
        int width1MeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, width1MeasureSpec);
    }

}
