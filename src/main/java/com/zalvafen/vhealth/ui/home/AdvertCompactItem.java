/*
 * Binds an advert into the compact ad layout. It loads the ad picture as a rounded bitmap instead
 * of the plain load used by AdvertItem, and reuses the parent's click handling and tracking.
 */
package com.zalvafen.vhealth.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.image.ImageLoader;

public class AdvertCompactItem extends AdvertItem {
    public AdvertCompactItem(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, int position, Object item) {
        bindAdvert(view, position, (Advert) item);
    }

    @Override
    protected void bindAdvert(View view, int position, Advert advert) {
        ImageView ivAd = (ImageView) view.findViewById(R.id.iv_ad);
        // The 10 is passed straight to loadRoundedBitmap as its rounding argument.
        ImageLoader.loadRoundedBitmap(context,ivAd, advert.getPicUrl(),10);
        setClickAction(view, advert);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ad_5;
    }
}
