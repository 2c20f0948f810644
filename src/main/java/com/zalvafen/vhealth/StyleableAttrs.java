package com.zalvafen.vhealth;

import com.elnoro.activity.R;

/**
 * The custom views' attribute arrays, under the names the views read them by. Each array is the
 * declare-styleable of the same name in res/values/attrs.xml; the views read the attributes by
 * its R.styleable index names.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final class Styleable {
        public static final int[] AutoPagerIndicator = R.styleable.AutoPagerIndicator;
        public static final int[] ImageSelectArrowItem = R.styleable.ImageSelectArrowItem;
        public static final int[] JustifyTextView = R.styleable.JustifyTextView;
        public static final int[] LimitHeightScrollView = R.styleable.LimitHeightScrollView;
        public static final int[] MoreTextViewV2 = R.styleable.MoreTextViewV2;
        public static final int[] OverlayView = R.styleable.OverlayView;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int[] StarRatingView = R.styleable.StarRatingView;
        public static final int[] TagCloudView = R.styleable.TagCloudView;
        public static final int[] TextSelectArrowItem = R.styleable.TextSelectArrowItem;
    }

    public static final class styleable {
        public static final int[] VipPriceCheckbox = R.styleable.VipPriceCheckbox;
        public static final int[] ThemeTextCheckBox = R.styleable.ThemeTextCheckBox;
    }

    public static final class Styleables {
        public static final int[] LoginHealthPointView = R.styleable.LoginHealthPointView;
        public static final int[] MoreTextStyle = R.styleable.MoreTextStyle;
    }
}
