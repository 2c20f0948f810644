package com.zalvafen.vhealth.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.ui.widget.viewpager.ADViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The advert banner of a screen: the screen (AdvertContainer) holds the pager, the adverts and
 * the dot indicators; AdvertHandler turns the pages every 5 s once sent message 1, and
 * AdvertPageListener keeps the dots on the shown advert. The pager adapter (LayoutPagerAdapter)
 * has a copy of the last advert before the first and of the first after the last, so the
 * listener jumps from a copy to the real page when the pager comes to rest.
 */
public final class AdvertSupport {

    /** The message that turns the page. */
    public static final int MSG_NEXT_PAGE = 1;
    /** Time a page stays, in milliseconds. */
    public static final long PAGE_INTERVAL = 5000;

    private AdvertSupport() {
    }

    public interface AdvertContainer {
        Handler getHandler();

        ADViewPager getAdPager();

        List<Advert> getAdverts();

        ImageView[] getIndicatorViews();
    }

    /** Turns to the next page and schedules the following turn, while there are two adverts or more. */
    public static class AdvertHandler extends Handler {

        private final WeakReference<AdvertContainer> container;

        public AdvertHandler(AdvertContainer container) {
            super(Looper.getMainLooper());
            this.container = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvertContainer c = container.get();
            if (msg.what != MSG_NEXT_PAGE || c == null || c.getAdPager() == null || c.getAdverts() == null
                    || c.getAdverts().size() < 2) {
                return;
            }
            ADViewPager pager = c.getAdPager();
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            removeMessages(MSG_NEXT_PAGE);
            sendEmptyMessageDelayed(MSG_NEXT_PAGE, PAGE_INTERVAL);
        }
    }

    /** Marks the dot of the shown advert and moves off the copied pages at both ends. */
    public static class AdvertPageListener implements ViewPager.OnPageChangeListener {

        private final AdvertContainer container;

        public AdvertPageListener(AdvertContainer container) {
            this.container = container;
            if (size() > 1 && container.getAdPager() != null) {
                container.getAdPager().setCurrentItem(1, false);
            }
        }

        private int size() {
            List<Advert> adverts = container.getAdverts();
            return adverts == null ? 0 : adverts.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            int size = size();
            ImageView[] dots = container.getIndicatorViews();
            if (size == 0 || dots == null) {
                return;
            }
            int index = size < 2 ? page : (page - 1 + size) % size;
            for (int i = 0; i < dots.length; i++) {
                if (dots[i] != null) {
                    dots[i].setBackgroundResource(i == index ? R.mipmap.inda2 : R.mipmap.inda1);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int size = size();
            ADViewPager pager = container.getAdPager();
            if (state != ViewPager.SCROLL_STATE_IDLE || size < 2 || pager == null) {
                return;
            }
            if (pager.getCurrentItem() == 0) {
                pager.setCurrentItem(size, false);
            } else if (pager.getCurrentItem() == size + 1) {
                pager.setCurrentItem(1, false);
            }
        }
    }
}
