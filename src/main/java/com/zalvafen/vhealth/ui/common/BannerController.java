/*
 * Wires a looping view pager, its page indicator and a layout adapter into an auto-scrolling
 * banner, and passes lifecycle pause, stop and resume calls on to the pager's auto scroll.
 * setRefreshLayout has to come before bind, because bind hands the stored refresh layout to the
 * pager as its nest parent. updateData then fills the adapter and indicator and starts scrolling.
 */
package com.zalvafen.vhealth.ui.common;

import android.support.annotation.Nullable;

import com.zalvafen.vhealth.ui.adapter.LayoutPagerAdapter;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.viewpager.LoopViewPager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.util.List;

public class BannerController<T> {
    private LoopViewPager viewPager;
    private AutoPagerIndicator5 indicator;
    private LayoutPagerAdapter<T> adapter;
    private FixRequestDisallowTouchEventPtrFrameLayout refreshLayout;

    public void setRefreshLayout(@Nullable FixRequestDisallowTouchEventPtrFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }


    public void bind(LoopViewPager viewPager, AutoPagerIndicator5 autoPagerIndicator, LayoutPagerAdapter<T> adapter) {
        // When all three references match the current ones, the setup is skipped, so binding the
        // same views again does not reset the adapter or rebind the indicator.
        if (this.viewPager==viewPager&&this.indicator==autoPagerIndicator&&this.adapter==adapter){
            LogUtils.info("no need init");
            return;
        }
        this.viewPager = viewPager;
        this.indicator = autoPagerIndicator;
        ViewUtils.setHeightByRatio(this.viewPager,0.313D);
        // Stores the adapter field and installs it on the pager in one step.
        this.viewPager.setAdapter(this.adapter = adapter);
        this.indicator.bindViewPager(this.viewPager);
        this.viewPager.setNestParent(refreshLayout);
    }

    public void updateData(List<T> subjects) {
        // A null or empty list returns early, so the previous items and the scrolling state are
        // kept.
        if (subjects==null||subjects.isEmpty()) return;

        if (adapter!=null)  adapter.setItems(subjects);
        // The indicator gets one mark per item, so five subjects give five marks.
        if (indicator!=null) this.indicator.setIndicator(subjects.size());
        if (viewPager!=null) this.viewPager.startAutoScroll();
    }


    public void pause(){
        if (viewPager!=null) this.viewPager.stopAutoScroll();
    }

    public void stop() {
        if (viewPager!=null)  this.viewPager.stopAutoScroll();
    }

    public void resume() {
        if (viewPager!=null) this.viewPager.startAutoScroll();
    }

    public void setAutoPlay(boolean autoPlay){
        if (this.viewPager!=null){
            // true applies the same ratio that bind uses, and false passes a ratio of 0.
            ViewUtils.setHeightByRatio(this.viewPager,autoPlay?0.313D:0D);
        }
    }
}
