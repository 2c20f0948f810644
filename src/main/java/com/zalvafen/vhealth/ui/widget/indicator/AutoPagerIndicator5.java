/*
 * Variant of the dot indicator with 5dp spacing whose selected dot is stretched to three times the
 * dot width. It can also follow a RecyclerView laid out by a GridLayoutManager: when scrolling
 * stops, the first visible item position divided by 3 gives the dot index, so each dot stands for
 * three items.
 */
package com.zalvafen.vhealth.ui.widget.indicator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.util3.ScreenUtil;

/**
 * Screen indicator
 */
public class AutoPagerIndicator5 extends AutoPagerIndicator {

    public AutoPagerIndicator5(Context context) {
        super(context);
    }

    public AutoPagerIndicator5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPagerIndicator5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconMargin() {
        return ScreenUtil.dp2px(getContext(), 5.0F);
    }

    @Override
    protected void setSelectedStyle(View view) {
        super.setSelectedStyle(view);

        // Only the width changes, so the selected dot becomes a bar itemSize high and three times
        // as wide.
        setViewWidth(view, itemSize * 3);
    }

    @Override
    protected void setNormalStyle(View view) {
        super.setNormalStyle(view);

        setViewWidth(view, itemSize);
    }

    /**
     * 动态设置屏幕指示器的控件宽度
     * @param view
     * @param width
     */
    private void setViewWidth(View view, int width) {
        // Depends on the view already having layout params, as every dot from createIndicatorView
        // does.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 关联RecyclerView
     * @param pager
     */
    public void bindRecyclerView(RecyclerView pager) {
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The dot changes only when scrolling settles, not on each scrolled pixel.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    // A layout manager that is not a GridLayoutManager makes the cast throw; the
                    // exception is caught here and only printed.
                    try {
                        updateIndicator(recyclerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 每次滑动指示器显示焦点的位置
             *
             * @param recyclerView
             */
            private void updateIndicator(@NonNull RecyclerView recyclerView) {

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null)
                    return;

                // Both methods return -1 when no item is visible.
                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                int lastIndex = layoutManager.findLastVisibleItemPosition();

                // 取不到第一个位置时，以另一个位置为准
                selectItem(firstIndex != -1 ? (firstIndex / 3) : (lastIndex / 3));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Adds nothing to the default behavior; the indicator changes only in
                // onScrollStateChanged. Worked example for updateIndicator: a first visible
                // position of 7 selects dot 7 / 3 = 2, and if both positions are -1, integer
                // division gives -1 / 3 = 0, so dot 0 is selected.
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
