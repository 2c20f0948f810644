/*
 * A platform RatingBar with its three usual constructors; setStar only forwards the score to
 * setRating, so the bar's own star count and step size decide what is drawn.
 */
package com.zalvafen.vhealth.ui.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only star rating of a doctor's scores.
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
