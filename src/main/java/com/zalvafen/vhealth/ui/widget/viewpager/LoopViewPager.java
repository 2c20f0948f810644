/*
 * Auto-advances and wraps an adapter, treating pages 0 and count-1 as wrap points. With four or
 * more pages it starts at page 1 and advances every 5 seconds. When a scroll settles on page
 * count-1 or page 0, it jumps without animation to page 1 or count-2. setAdapter creates the
 * scroll task and scroll listener and registers a data observer that resets the position on
 * change, and attach and detach re-register and unregister that observer.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends DisallowParentTouchViewPager {


    private Runnable scrollTask;

    private ViewPager.SimpleOnPageChangeListener pageListener;
    private AdapterObserver adapterObserver;

    public LoopViewPager(Context context) {
        super(context);

    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void loopToFirst() {
        // The jump is posted rather than run inside onPageScrolled, so it happens after the
        // current scroll callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(1, false);
            }
        });

    }

    private void loopToLast() {
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(getAdapter().getCount() - 2, false);
            }
        });

    }

    private int getCount() {
        return getAdapter().getCount();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Created before initPosition below, which posts this task.
        scrollTask = new Runnable() {
            @Override
            public void run() {
                // With fewer than four pages there is no looping, and the task stops rescheduling
                // itself until startAutoScroll is called again.
                if (getCount() < 4)
                    return;
                // Example with 6 pages: from page 4 it scrolls smoothly to 5, where the page
                // listener jumps to 1. Only from page 5 does (5+1)%6 give 0, and that move is made
                // without animation.
                setCurrentItem((getCurrentItem() + 1) % getCount(), (getCurrentItem() + 1) % getCount() != 0);
                postDelayed(this, 5000);
            }
        };
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getCount() < 4)
                    return;
                //到了最后一张
                if (position == getCount() - 1 && positionOffset == 0) {
                    loopToFirst();
                } else if (position == 0 && positionOffset == 0) {
                    loopToLast();
                }
            }
        };
        addOnPageChangeListener(pageListener);
        // Must follow super.setAdapter, since registerObserver reads getAdapter.
        registerObserver();
        initPosition();
    }

    private void registerObserver() {
        adapterObserver = new AdapterObserver();
        adapterObserver.setRegistered(true);
        getAdapter().registerDataSetObserver(adapterObserver);
    }

    private class AdapterObserver extends DataSetObserver {

        private boolean registered = false;

        @Override
        public void onChanged() {
            initPosition();
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public boolean isRegistered() {
            return registered;
        }
    }

    //初始化下标
    private void initPosition() {

        // Moves animated to page 1, then schedules the first advance 5 seconds later.
        if (getCount() >= 4) {
            setCurrentItem(1);
            startAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observer removed in onDetachedFromWindow, and the flag prevents
        // registering it twice.
        if (this.getAdapter() != null && !adapterObserver.isRegistered()) {
            this.getAdapter().registerDataSetObserver(adapterObserver);
            adapterObserver.setRegistered(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.getAdapter() != null && adapterObserver.isRegistered()) {
            this.getAdapter().unregisterDataSetObserver(adapterObserver);
            adapterObserver.setRegistered(false);
        }
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending scroll task, so repeated calls only restart the
        // 5 second delay.
        stopAutoScroll();
        postDelayed(scrollTask, 5000);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down pauses auto-scroll, and up, cancel or outside restarts the full delay, so a
        // page never advances under the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            stopAutoScroll();
        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE)
            startAutoScroll();
        return super.dispatchTouchEvent(ev);
    }
}
