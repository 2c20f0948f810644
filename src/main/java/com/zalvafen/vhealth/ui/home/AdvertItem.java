/*
 * Pager adapter that casts each page item to Advert and binds it into an ad layout by loading the
 * ad picture and attaching a click listener. A click opens the ad's jump link through
 * UriLinkHelper, with the ad wrapped in an Announcement, and then records the click with the
 * analytics tracker and the advert statistics upload. Subclasses override bindAdvert and
 * getLayoutId to change the look while keeping setClickAction and trackClick.
 */
package com.zalvafen.vhealth.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.patient.AdvertStatistics;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.ui.adapter.LayoutPagerAdapter;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class AdvertItem extends LayoutPagerAdapter {
    public AdvertItem(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, int position, Object item) {
        bindAdvert(view, position, (Advert) item);
    }

    protected void bindAdvert(View view, int position, Advert advert) {
        ImageView ivAd = (ImageView) view.findViewById(R.id.iv_ad);
        ImageLoader.load2(context,ivAd, advert.getPicUrl());
        setClickAction(view, advert);
    }

    protected void setClickAction(View view, final Advert advert) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a jump URL still takes the click but does nothing, and no click is
                // tracked.
                if (advert.getJumpUrl() == null) {
                    return;
                }
                // The ad name fills both the title and the content of the announcement passed
                // along with the link.
                Announcement announcement=new Announcement();
                announcement.setWebsite(advert.getJumpUrl());
                announcement.setTitle(advert.getAdName());
                announcement.setContent(advert.getAdName());
                announcement.setImgUrl(advert.getPicUrl());
                UriLinkHelper.openLink(context, announcement.getWebsite(), advert.getAdName(), false,
                        announcement);
                trackClick(advert);
            }
        });
    }

    /**
     * Each click sends one analytics event with the ad name as its only parameter, plus one
     * behaviour upload for the advert.
     */
    protected void trackClick(Advert advert) {
        Map<String, String> params = new HashMap<>();
        params.put("广告标题", advert.getAdName());
        UedTracker.trackEventWithParams("advertisement", "挂号首页Banner", params);
        AdvertStatistics.uploadAdvertBehavior(advert, "sy", "0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ad;
    }
}
