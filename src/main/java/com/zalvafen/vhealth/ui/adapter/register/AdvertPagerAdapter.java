package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.ui.home.AdvertItem;

import java.util.List;

/**
 * The register home's advert banner: the adverts on AdvertItem pages (tap opens the advert's
 * link), plus the row of dots under it.
 */
public class AdvertPagerAdapter extends AdvertItem {

    public AdvertPagerAdapter(List<Advert> adverts, Context context) {
        super(context);
        setItems(adverts);
    }

    /**
     * Fills the group with one dot per advert into views, the first one marked, and shows the
     * group.
     */
    public static void setupIndicators(Context context, List<Advert> adverts, LinearLayout group, ImageView[] views) {
        group.removeAllViews();
        for (int i = 0; i < adverts.size() && i < views.length; i++) {
            ImageView dot = new ImageView(context);
            if (i != 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 0, 0);
                dot.setLayoutParams(lp);
            }
            dot.setBackgroundResource(i == 0 ? R.mipmap.inda2 : R.mipmap.inda1);
            views[i] = dot;
            group.addView(dot);
        }
        group.setVisibility(View.VISIBLE);
    }
}
