/*
 * Shows a list of adverts as a horizontally paged row of cards. Construction inflates the card
 * layout, finds its LoopViewPager, and gives it a ScalePageTransformer and a 30-pixel page margin.
 * setCardData then builds an AdvertItem adapter whose bindAdvert loads each advert's rounded
 * picture and click action into its page.
 */
package com.zalvafen.vhealth.ui.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.home.AdvertItem;
import com.zalvafen.vhealth.ui.widget.viewpager.LoopViewPager;

import java.util.List;

public class LoopCardView extends FrameLayout {
    private LoopViewPager viewPager;
    private Context context;

    public LoopCardView(Context context) {
        this(context, null);
    }

    public LoopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with a null root drops the XML layout params of the layout's root, so addView
        // gives it FrameLayout's default ones.
        View viewRoot = LayoutInflater.from(this.context).inflate(R.layout.layout_loop_cardview, null);
        addView(viewRoot);
        viewPager = (LoopViewPager) viewRoot.findViewById(R.id.slide_viewPager);
        // The false keeps pages drawn in their normal order, and the transformer shrinks
        // off-centre cards in height.
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        viewPager.setPageMargin(30);
    }

    public void setCardData(List<Advert> list) {
        // Each call builds a new adapter, so the pager replaces the pages of any earlier list.
        AdvertItem advertItem = new AdvertItem(context) {
            @Override
            protected void bindAdvert(View itemView, int position, Advert advert) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_ad);
                String imgUrl = advert.getPicUrl();

                ImageLoader.loadRounded(context, imageView, imgUrl, 3);

                setClickAction(itemView, advert);
            }
        };

        viewPager.setAdapter(advertItem);
        advertItem.setItems(list);
        // Keeps as many pages alive on each side as there are adverts, so cards are not torn down
        // and rebound while swiping.
        viewPager.setOffscreenPageLimit(list.size());
    }
}
