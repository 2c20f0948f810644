/*
 * Scales each pager page's height by its distance from the centred position, so the current card
 * stands tallest and the others shrink toward 0.9.
 */
package com.zalvafen.vhealth.ui.widget.cardview;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    /**
     * 根据page相对当前位置的偏移缩放高度：当前页为1，相邻页在0.9到1之间渐变，更远的页为0.9
     */
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            // page在左侧且超出一页
            view.setScaleY(MIN_SCALE);
        } else if (position == 0) {
            // 当前页
            view.setScaleY(1);
        } else if (position < 1) {
            // 左右相邻的page，高度随偏移渐变
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleY(scaleFactor); // scrolling from 0.9 to 1.
        } else {
            // page在右侧，处理和左边一样
            view.setScaleY(MIN_SCALE);
        }
    }

}
