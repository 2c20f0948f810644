/*
 * A vertical layout with a collapsible text block: an ExpandTextView clipped to maxLines lines,
 * and below it an inflated row with a "展开更多/收起内容" label and an arrow. The constructor must call
 * readAttributes, then initView and then initClickListener, because initView applies the fields
 * that readAttributes fills. After layout, the toggle row is shown only if the text has more lines
 * than maxLines. A click anywhere on the layout animates the text height between maxLines lines
 * and all of its lines, and rotates the arrow 180 degrees.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import com.zalvafen.vhealth.ui.widget.textview.ExpandTextView;

/**
 * 可展开更多的文字
 */

public class MoreTextView extends LinearLayout {

    protected TextView contentView;
    protected TextView moreText;

    protected View moreView;
    protected int textColor;
    protected float textSize;
    /**
     * Number of lines shown while collapsed.
     */
    protected int maxLines;

    protected String content;
    private ImageView arrowImage;
    private int arrowResId;
    /**
     * When false, the toggle label is blank in both states, but the arrow is still shown.
     */
    private boolean expandable;

    /**
     * These defaults are read only by readAttributes during construction, so changing them later
     * has no effect. defaultTextSize is used as a pixel size.
     */
    public int defaultTextColor = Color.BLACK;
    public int defaultTextSize = 12;
    public int defaultMaxLines = 3;


    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView();
        initClickListener();

    }

    /**
     * The label names the next action: "收起内容" when expanded and "展开更多" when collapsed.
     */
    private void updateMoreText(boolean expanded) {
        if (expanded) {
            if (expandable) {
                moreText.setText("收起内容");
            } else {
                moreText.setText("");
            }
        } else {
            if (expandable) {
                moreText.setText("展开更多");
            } else {
                moreText.setText("");
            }
        }
    }

    protected void initView() {
        //主视图会竖直排列
        setOrientation(VERTICAL);

        //实例化自定义的TextView，并添加到主视图中
        contentView = new ExpandTextView(getContext());
        // Added first, so the text sits above the toggle row.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //再利用LayoutInflater来添加“展开更多/收起内容”的部分
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.more_view, this, false);
        moreText = (TextView) moreView.findViewById(R.id.tvmore);
        arrowImage = (ImageView) moreView.findViewById(R.id.img_more);

        addView(moreView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        updateMoreText(false);

        arrowImage.setImageResource(arrowResId);

        //设置文字的样式
        setContentStyle(textColor, textSize, maxLines, content);

    }

    //实现contentView的样式设置
    protected void setContentStyle(int textColor, float textSize, final int maxLines, String content) {
        contentView.setTextColor(textColor);
        // The size is applied in pixels, matching getDimensionPixelSize in readAttributes.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(content);
        //通过改变控件的高度实现将多余行隐藏
        contentView.setHeight(contentView.getLineHeight() * maxLines);

        //当整个控件结构操作（measure/layout)结束之后，才能获得行数
        post(new Runnable() {
            @Override
            public void run() {
                //行数超过最大行数才显示“更多”的按钮，否则不显示
                int textLines = contentView.getLineCount();
                moreView.setVisibility((textLines > maxLines) ? VISIBLE : GONE);
            }
        });
    }

    //读取各种属性
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleables.MoreTextStyle);
        textColor = ta.getColor(R.styleable.MoreTextStyle_mtsColor, defaultTextColor);
        textSize = ta.getDimensionPixelSize(R.styleable.MoreTextStyle_mtsCharSize, defaultTextSize);
        maxLines = ta.getInt(R.styleable.MoreTextStyle_mtsLines, defaultMaxLines);
        content = ta.getString(R.styleable.MoreTextStyle_mtsText);
        // Defaults to true, so the toggle label shows unless the attribute turns it off.
        expandable = ta.getBoolean(R.styleable.MoreTextStyle_mtsToggle, true);
        arrowResId = ta.getResourceId(R.styleable.MoreTextStyle_mtsToggleIcon, R.mipmap.check_more);
        ta.recycle();
    }

    protected void initClickListener() {
        //点击事件在MoreTextView中进行处理，内部直接操作contentView会比较方便
        setOnClickListener(new View.OnClickListener() {
            // Starts false and is flipped before use, so the first click expands. The state lives
            // only in this listener.
            boolean needExpand;

            @Override
            public void onClick(View view) {
                needExpand = !needExpand;
                // Stops any running height animation so startHeight is the height the text
                // currently has.
                contentView.clearAnimation();

                final int startHeight = contentView.getHeight();

                final int delta;
                updateMoreText(needExpand);
                if (needExpand) {
                    // Example: 40 px lines, 7 lines and a start height of 120 give delta = 280 -
                    // 120 = 160.
                    delta = contentView.getLineHeight() * contentView.getLineCount() - startHeight;
                    // 以中心旋转
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    // Keeps the arrow in its rotated position after the animation ends.
                    rotateAnimation.setFillAfter(true);
                    arrowImage.startAnimation(rotateAnimation);

                } else {
                    // Shrinks back to maxLines lines from wherever the height is now, even in the
                    // middle of an expansion.
                    delta = contentView.getLineHeight() * maxLines - startHeight;
                    RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    arrowImage.startAnimation(rotateAnimation);
                }
                //利用Animation对高度进行动态调整
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Sets the height on every frame. The +5 applies on every frame, so the
                        // final height is the target plus 5, for example 120 + 160 + 5 = 285.
                        contentView.setHeight((int) (startHeight + delta * interpolatedTime+5));
                    }
                };

                animation.setDuration(350);
                contentView.startAnimation(animation);
            }
        });
    }

    /**
     * Replaces the text and leaves the current height as it is. The listener removes itself on the
     * first layout after that, then shows or hides the toggle row based on the new line count.
     */
    public void setText(String content) {
        contentView.setText(content);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //行数超过最大行数才显示“更多”的按钮，否则不显示
                        int textLines = contentView.getLineCount();
                        moreView.setVisibility((textLines > maxLines) ? VISIBLE : GONE);
                    }
                });
    }
}
