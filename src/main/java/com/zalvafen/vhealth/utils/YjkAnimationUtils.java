/*
 * Starts view animations: a loading animation loaded from a resource, and a 200 ms translation
 * that leaves the view drawn at its end position.
 */
package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.zalvafen.vhealth.R;

public class YjkAnimationUtils {
    private static final int DELAYED_TIME_100 = 100;
    private static final int DELAYED_TIME_400 = 400;
    private static final int DELAYED_TIME_500 = 500;

    /**
     * loading动画
     *
     * @param view    view
     * @param context context
     */
    public static void startLoadingAniWithoutInter(View view, Context context) {
        // A null view or context returns silently with no animation.
        if (view == null || context == null) {
            return;
        }
        Animation loadingAni = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        view.startAnimation(loadingAni);
    }

    public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        // Fill-after keeps the view drawn at toX/toY once the move ends; the view's layout
        // position is unchanged.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }
}
