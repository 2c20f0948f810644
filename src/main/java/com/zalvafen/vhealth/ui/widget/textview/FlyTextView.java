/*
 * A TextSwitcher that creates its own single-line, ellipsized TextViews. After setAnimTime, it
 * animates each switch: incoming text rises, fades in and grows into place, while outgoing text
 * moves up, fades out and shrinks. setTextList replaces the strings and resets the position to -1.
 * A tap on a shown view reports the current position, taken modulo the list size, to the item
 * listener. setAnimTime is also what installs the view factory, so it has to run before text is
 * shown.
 */
package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlyTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private float fontSize = 14; // 字体大小
    /**
     * Resolved from the application context at construction; fontSize is passed to setTextSize,
     * which reads it as sp.
     */
    private int textColor = ContextCompat.getColor(YjkApplication.getContext(), R.color.yjk_888888); // 字体颜色
    private int padding = 0;
    /**
     * -1 means no position since the last list change, and click handling ignores that state.
     */
    private int currentIndex = -1;
    private ArrayList<String> texts;
    private final java.util.concurrent.atomic.AtomicBoolean running = new AtomicBoolean(true);

    public FlyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        texts = new ArrayList<>();
    }

    /**
     * Guards setFactory, because a second call would try to add more children than the two a
     * ViewSwitcher holds. With the guard, setAnimTime can be called again just to change timing.
     */
    private boolean factoryInitialized = false;

    public void setAnimTime(long animTime) {
        if (!factoryInitialized) {
            factoryInitialized = true;
            setFactory(this);
        }
        // Incoming text starts 80% of its own height below its place and slides up with
        // acceleration.
        Animation translate1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate1.setDuration(animTime);
        translate1.setInterpolator(new AccelerateInterpolator());
        Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        alphaIn.setDuration(animTime);
        // Grows from 80% width and zero height to full size around the centre.
        Animation scaleIn = new ScaleAnimation(0.8f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(animTime);
        // false lets each part keep its own interpolator, so the translate accelerates while alpha
        // and scale use the default; all three last animTime.
        AnimationSet setIn = new AnimationSet(false);
        setIn.addAnimation(alphaIn);
        setIn.addAnimation(scaleIn);
        setIn.addAnimation(translate1);
        setInAnimation(setIn);
        // Outgoing text mirrors the incoming one: it slides up by 80% of its height, fades out,
        // and shrinks to 80% width and zero height.
        Animation translate2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.8f);
        translate2.setDuration(animTime);
        translate2.setInterpolator(new AccelerateInterpolator());
        Animation alphaOut = new AlphaAnimation(1.0f, 0.0f);
        alphaOut.setDuration(animTime);
        Animation scaleOut = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(animTime);
        AnimationSet setOut = new AnimationSet(false);
        setOut.addAnimation(alphaOut);
        setOut.addAnimation(scaleOut);
        setOut.addAnimation(translate2);
        setOutAnimation(setOut);
    }

    /**
     * 设置content
     *
     * @param list
     */
    public void setTextList(List<String> list) {
        // The contents are copied in, so later edits to the caller's list don't show here. An
        // empty list makes clicks report nothing.
        texts.clear();
        texts.addAll(list);
        currentIndex = -1;
    }

    /**
     * ViewSwitcher.ViewFactory
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        // The same padding value applies on all four sides.
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(fontSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);	// 设置省略号
        textView.setClickable(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modulo keeps the reported position inside the list even when currentIndex
                // has passed its end; index 7 with 3 texts reports 1.
                if (null != onItemClickListener && texts.size() > 0 && currentIndex != -1) {
                    onItemClickListener.onItemClick(currentIndex % texts.size());
                }
            }
        });
        return textView;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        public void onItemClick(int pos);

    }

    /**
     * item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
