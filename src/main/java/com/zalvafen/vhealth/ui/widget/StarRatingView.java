/*
 * Shows a horizontal row of tappable star images, built once from XML attributes. Tapping a star
 * sets the rating to its 1-based position, recolours the stars and notifies any registered
 * listener. initAttributes creates starViews before createStarView fills it, and setRating reads
 * that list to choose orange or gray backgrounds.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.util.ArrayList;

/**
 * 星级评价 自定义控件
 */
public class StarRatingView extends LinearLayout {
    // 默认 星级个数
    private int starCount = 5;
    // 评分
    private int ratingCount = 0;
    // 存放星星视图
    private ArrayList<ImageView> starViews;

    public StarRatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public StarRatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public int getStarCount() {
        return starCount;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * Without attributes the defaults of 5 stars and rating 0 stay; a rating above the star count
     * is capped to it.
     */
    private void initAttributes(@Nullable AttributeSet attrs) {
        Context context = getContext();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.StarRatingView);
            starCount = a.getInt(R.styleable.StarRatingView_srvStarCount, 5);
            ratingCount = a.getInt(R.styleable.StarRatingView_srvRating, 0);
            a.recycle();
        }
        if (ratingCount > starCount) {
            ratingCount = starCount;
        }
        setOrientation(HORIZONTAL);
        starViews = new ArrayList<>();
        // Clears children so the row holds only the stars created here.
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            addView(createStarView());
        }
        // No listener can be registered yet, so this first call only colours the stars.
        setRating(ratingCount);
    }

    private ImageView createStarView() {
        Context context = getContext();
        int width = ScreenUtil.dp2px(context, 31.0F);
        int pd_start = ScreenUtil.dp2px(context, 8.0F);
        ImageView star = new ImageView(context);
        LayoutParams lp = new LayoutParams(width, width);
        // The list is checked before this star is added to it, so every star except the first gets
        // an 8 dp left gap.
        if (starViews.size() >= 1) {
            lp.setMargins(pd_start, 0, 0, 0);
        }
        star.setLayoutParams(lp);
        star.setBackgroundResource(R.mipmap.icon_rating_star_gray);
        star.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf gives the star's 0-based position, so tapping the third star sets rating
                // 3.
                int pos = starViews.indexOf(star);
                setRating(pos + 1);
            }
        });
        starViews.add(star);
        return star;
    }

    public void setRating(int rating) {
        // The stored value is capped at starCount, but the colouring and the listener use the
        // argument as passed; zero or a negative value leaves every star gray.
        ratingCount = rating > starCount ? starCount : rating;
        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setBackgroundResource(i < rating ? R.mipmap.icon_rating_star_orange : R.mipmap.icon_rating_star_gray);
        }
        if (rateChangeListener != null) {
            rateChangeListener.onRateChanged(rating);
        }
    }

    public void setOnRateChangeListener(OnRateChangeListener listener) {
        this.rateChangeListener = listener;
    }

    private OnRateChangeListener rateChangeListener;

    public interface OnRateChangeListener {
        void onRateChanged(int rating);
    }
}
