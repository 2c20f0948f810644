/*
 * Adds auto-advancing to a ViewPager. A Handler message 0 fires every 5000 ms, moves one page
 * forward while isContinue is true, and sends itself again while isAutoRun is true. Dragging
 * pauses the loop, and lifting or cancelling restarts it. setAdapter and attaching to a window
 * also start it, and detaching removes it. An InfoAdapter can switch paging on or off through
 * refreshBannerListener.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvafen.vhealth.domain.RefreshBanner;
import com.zalvafen.vhealth.ui.adapter.InfoAdapter;

public class YjkViewPager extends ViewPager {

    private static final long VIEWPAGER_SPLASH_DELAY = 5000L;

    private ViewPagerOntouchListener pagerOntouchListener;

    /**
     * Decides whether a tick turns the page. It is false until setAdapter, so ticks before then
     * only reschedule.
     */
    private boolean isContinue = false;

    /**
     * When false, a tick neither pages nor reschedules, so the loop stops until setAdapter,
     * attaching or a touch release sends a new message.
     */
    private boolean isAutoRun = true;

    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (YjkViewPager.this != null && isAutoRun) {
                if (isContinue) {
                    int index = YjkViewPager.this.getCurrentItem();
                    // Moves forward by one, e.g. from page 3 to page 4.
                    YjkViewPager.this.setCurrentItem(index + 1);
                }
                // Rescheduling from inside the handler is what keeps the loop running.
                sendEmptyMessageDelayed(0, VIEWPAGER_SPLASH_DELAY);
            }

            super.handleMessage(msg);
        }
    };

    public boolean isAutoRun() {
        return isAutoRun;
    }

    public void setAutoRun(boolean isAutoRun) {
        this.isAutoRun = isAutoRun;
    }

    public YjkViewPager(Context context) {
        super(context);
    }

    public YjkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerOntouchListener(ViewPagerOntouchListener pagerOntouchListener) {
        this.pagerOntouchListener = pagerOntouchListener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Each call restarts the single message 0 loop. Paging is enabled right
        // after.
        viewHandler.removeMessages(0);
        viewHandler.sendEmptyMessageDelayed(0, VIEWPAGER_SPLASH_DELAY);
        isContinue = true;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without an adapter nothing starts here; setAdapter starts the loop later.
        if (getAdapter() != null) {
            viewHandler.removeMessages(0);
            viewHandler.sendEmptyMessageDelayed(0, VIEWPAGER_SPLASH_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the pager does not page or keep rescheduling after leaving the
        // window.
        viewHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Called with false on press and drag, and with true on release or cancel.
     */
    public interface ViewPagerOntouchListener {
        void ontouch(boolean isTouch);
    }

    /**
     * Only toggles isContinue and sends no message, so it pauses or resumes paging within an
     * existing loop.
     */
    public RefreshBanner refreshBannerListener = new RefreshBanner() {
        @Override
        public void refresh(boolean isContinue) {
            YjkViewPager.this.isContinue = isContinue;
        }
    };

    public void setListener(InfoAdapter infoAdapter) {
        if (infoAdapter != null)
            infoAdapter.setRefreshBanner(refreshBannerListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pagerOntouchListener != null)
                    pagerOntouchListener.ontouch(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag pauses paging, and no tick arrives until the finger is lifted or the
                // gesture cancelled.
                isContinue = false;
                viewHandler.removeMessages(0);
                if (pagerOntouchListener != null)
                    pagerOntouchListener.ontouch(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isContinue = true;
                // keep a single auto-scroll loop running
                viewHandler.removeMessages(0);
                viewHandler.sendEmptyMessageDelayed(0, VIEWPAGER_SPLASH_DELAY);
                if (pagerOntouchListener != null)
                    pagerOntouchListener.ontouch(true);
                break;

            default:
                break;
        }
        // The event still goes to ViewPager, so manual swiping keeps working.
        return super.onTouchEvent(ev);
    }
}
