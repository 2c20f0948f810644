/*
 * Draws a horizontal row of dot ImageViews that marks the current page of a ViewPager.
 * setIndicator grows or shrinks the row to the page count, resets the selection to the first dot
 * and hides the row when there are fewer than two dots. selectItem swaps backgrounds between the
 * previously and newly selected dot. bindViewPager maps page positions to dot indexes, shifting by
 * one for a LoopViewPager. Subclasses change spacing and styling through getIconMargin,
 * setSelectedStyle and setNormalStyle.
 */
package com.zalvafen.vhealth.ui.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.ui.widget.viewpager.LoopViewPager;

/**
 * 自定义水平标签指示器
 */
public class AutoPagerIndicator extends LinearLayout {

    // 设置点的个数：count
    protected int pageCount = 0;
    // 当前点的下标：currentIndex
    protected int currentIndex = 0;
    // 图标的大小
    protected int itemSize;
    // 未选中时的小圆点图标resource
    private int normalIconRes = R.drawable.index_head_circle_def;

    // 选中时的小圆点图标resource
    private int selectedIconRes = R.drawable.index_head_circle_select;


    public AutoPagerIndicator(Context context) {
        super(context);
        // Without attributes, the default icons are kept and only the 5dp dot size is set.
        itemSize = ScreenUtil.dp2px(getContext(), 5.0F);
    }

    public AutoPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutoPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    // 得到attrs.xml中的自定义属性来初始化代码中设定的属性
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.AutoPagerIndicator);

        // Each lookup falls back to the current value, so missing XML attributes keep the default
        // drawables and a 5dp dot.
        normalIconRes = typedArray.getResourceId(R.styleable.AutoPagerIndicator_apiIconUnselected, normalIconRes);
        selectedIconRes = typedArray.getResourceId(R.styleable.AutoPagerIndicator_apiIconSelected, selectedIconRes);

        itemSize = typedArray.getDimensionPixelSize(R.styleable.AutoPagerIndicator_apiDotSize, ScreenUtil.dp2px(getContext(), 5.0F));

        // Returns the TypedArray for reuse; it must not be read after this.
        typedArray.recycle();
    }

    protected int getIconMargin() {
        return ScreenUtil.dp2px(getContext(), 2.0F);
    }

    // 创建小圆点
    private ImageView createIndicatorView() {
        // 左上 右下 上边距 下边距的意义：解决小圆点之间间距的问题
        int left = getIconMargin(), top = left, right = 0, bottom = 0;

        // Square dots with only left and top margins, so the first dot is also inset from the left
        // edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        layoutParams.setMargins(left, top, right, bottom);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        imageView.setFocusableInTouchMode(false);
        // 设置背景图标,这里不能够setImageResource();
        imageView.setBackgroundResource(normalIconRes);
        return imageView;
    }

    // 设置指示点的个数
    public void setIndicator(int count) {
        // Dots are added and removed only at the end, and pageCount is kept equal to the dots
        // created here; e.g. going from 3 to 5 adds two, and going from 5 to 2 removes the last
        // three.
        while (pageCount < count) {
            addView(createIndicatorView());
            pageCount++;
        }
        while (pageCount > count) {
            removeViewAt(getChildCount() - 1);
            pageCount--;
        }

        // If the old currentIndex now lies past the end, getChildAt returns null and only the
        // first dot is restyled.
        selectItem(0);

        if (pageCount <= 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    // 选中状态
    public void selectItem(int position) {
        if (position > pageCount)
            return;

        // getChildAt returns null for any index outside the children, so out-of-range positions,
        // including pageCount and negative values, change nothing.
        View imageView = getChildAt(position);
        if (imageView != null) {
            View oldImageView = getChildAt(currentIndex);
            if (oldImageView != null) {
                setNormalStyle(oldImageView);
            }

            setSelectedStyle(imageView);
            currentIndex = position;
        }
    }

    protected void setSelectedStyle(View view) {
        view.setBackgroundResource(selectedIconRes);
    }

    protected void setNormalStyle(View view) {
        view.setBackgroundResource(normalIconRes);
    }

    // 关联ViewPager
    public void bindViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example with pageCount 3: positions run 0 to 4, and 0 selects dot 2, 4 selects
                // dot 0 and 2 selects dot 1.
                if (pager instanceof LoopViewPager) {
                    if (position == 0) {
                        selectItem(pageCount - 1);
                    } else if (position == (pageCount + 1)) {
                        selectItem(0);
                    } else {
                        selectItem(position - 1);
                    }
                } else {
                    selectItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


}
