/*
 * A TextView that scrolls one line of text without end. Each constructor calls setupMarquee, and
 * isFocused always reports true so the marquee runs even when the view has no real focus.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        super(context);
        setupMarquee();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee();
    }

    /**
     * 初始化
     */
    public void setupMarquee() {
        // Runs after the super constructor, so it overrides any text size or line settings from
        // XML. The size 16 is in sp.
        setTextSize(16);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
    }

    @Override
    public boolean isFocused() {
        //注意：这个要返回true，不然不能滚动
        return true;
    }
}
