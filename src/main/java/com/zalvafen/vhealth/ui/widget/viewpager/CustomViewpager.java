/*
 * Sizes a pager to the height of its current page. Pages are registered by index with addPageView,
 * and onMeasure measures the current one with no height limit, then forces the pager to exactly
 * that height. setCurrentPage writes the last measured height into the layout params, and
 * pageHeight carries that value between the two methods.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CustomViewpager extends ViewPager {

    private int currentPage;

    private int pageHeight = 0;

    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    private boolean autoHeight = true;

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量当前页的高度
        if (pageViews.size() > currentPage) {
            View currentViewPagerView = pageViews.get(currentPage);
            currentViewPagerView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));
            pageHeight = currentViewPagerView.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
        if (pageViews.size() > currentPage) {
            // The cast needs the parent to supply LinearLayout.LayoutParams, and other params
            // types throw ClassCastException. pageHeight is still the value from the last measure
            // here, and setLayoutParams requests a layout that measures the newly set page.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (params == null) {  //为null，赋一个值
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                params.height = pageHeight;
            }
            setLayoutParams(params);
        }
    }

    public void addPageView(View view, int page) {
        this.pageViews.put(page, view);
    }

}
