/*
 * Shows the home page's focus pictures in a ViewPager built inside the given container and turns
 * them on a main-thread timer. setData copies the list the adapter reads and rebuilds the pages.
 * onViewAction, called through ViewStateDispatcher, starts the timer on RESUME and stops it on
 * every other action. The container stays hidden until setData brings at least one item.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The home page's focus pictures: a pager that turns to the next picture every few seconds while
 * the page is showing. A tap opens the picture's page.
 */
public class FocusImageView implements ViewStateDispatcher.StateView {
    private static final long TURN_DELAY_MS = 4000;

    private final Context context;
    private final FrameLayout container;
    private final ViewPager pager;
    private final List<MaterialItemJson> items = new ArrayList<>();
    /**
     * Bound to the main looper so that each page turn touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves one page forward and wraps at the end: with 3 items, page 2 goes to (2+1)%3 = 0. It
     * re-posts itself whatever the count, so with zero or one item the loop keeps ticking without
     * moving until onViewAction removes it.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            handler.postDelayed(this, TURN_DELAY_MS);
        }
    };

    public FocusImageView(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        pager = new ViewPager(context);
        pager.setAdapter(new FocusAdapter());
        container.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.GONE);
    }

    /** Sideways swipes turn pictures instead of starting a pull-to-refresh. */
    public void bindPtrLayout(PtrFrameLayout ptrLayout) {
        // A null layout is ignored, so a page without pull-to-refresh can call this as well.
        if (ptrLayout != null) {
            ptrLayout.disableWhenHorizontalMove(true);
        }
    }

    public void setData(List<MaterialItemJson> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        pager.getAdapter().notifyDataSetChanged();
        container.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewAction(ViewStateDispatcher.ViewAction action) {
        // Removing first keeps at most one pending turn, so two RESUMEs in a row do not double the
        // turning speed.
        handler.removeCallbacks(turnPage);
        if (action == ViewStateDispatcher.ViewAction.RESUME) {
            handler.postDelayed(turnPage, TURN_DELAY_MS);
        }
    }

    private class FocusAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page's key, so this identity
            // check matches the page to its view.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged in setData drop and rebuild every page, so a new list
            // replaces the old pictures and no stale views are left.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            final MaterialItemJson item = items.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load2(context, imageView, item.getImage());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLinkHelper.openLink(context, BodyCheckBusiness.buildUrl(item.getUrl()));
                }
            });
            parent.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
            parent.removeView((View) object);
        }
    }
}
