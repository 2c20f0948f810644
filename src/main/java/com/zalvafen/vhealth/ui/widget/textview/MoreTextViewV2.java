/*
 * A TextView that, when its text runs past collapsedLines lines, shows a shortened version ending
 * in a themed '... 更多' suffix. A tap swaps to the full text plus a themed ' 收起' suffix, and
 * another tap swaps back. The check runs at the start of every onDraw. fullText keeps the original
 * text, shownText records the last text this view set itself, and currentMaxLines holds the
 * collapsed limit or -1 while expanded. Any click listener is wrapped so that toggling runs before
 * it.
 */
package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

/**
 * 用于显示超过一行的内容，超出的文本将被隐藏。中间用'...'表示被隐藏的内容，在'...'旁显示'更多'提示。
 * <p>
 * 点击后，显示所有内容。
 */

public class MoreTextViewV2 extends AppCompatTextView {
    private static final String CLICK_SUFFIX = "... 更多";
    private static final String CLICK_SUFFIX_SHRINK = " 收起";
    /**
     * 默认收缩时显示的最大行数
     */
    private int collapsedLines;
    /**
     * 临时记录正在显示的最大行数
     */
    private int currentMaxLines;
    private CharSequence fullText;//完整文本
    private String shownText;//最近一次由本控件设置的文本
    private boolean expanded = false;//当前是否是展开全文状态

    public MoreTextViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public MoreTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.MoreTextViewV2);
        // Holds -1 when the attribute is missing. currentMaxLines -1 takes the expanded branch,
        // which returns while fullText is null, so such a view never shortens.
        currentMaxLines = collapsedLines = ta.getInt(R.styleable.MoreTextViewV2_mtvCollapsedLines, -1);
        ta.recycle();
        // Installs the wrapping listener even with no caller listener, which makes the view
        // clickable so taps toggle.
        setOnClickListener(null);//为设置了事件可以点击，覆盖自定义点击事件
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before drawing. A setText inside it triggers another layout and draw, which repeats
        // this check against the newly set text.
        updateDisplayText();
        super.onDraw(canvas);
    }

    /**
     * 覆盖自定义点击事件
     *
     * @param listener
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 收缩或展开内容，调用前必须已经调用过setText
     */
    public void toggleExpanded() {
        if (fullText == null)//调用过setText之后才响应点击事件
            return;
        if (expanded) {
            // Only the limit changes here; updateDisplayText rewrites the shown text on the next
            // draw.
            currentMaxLines = collapsedLines;
            requestLayout();
            invalidate();
        } else {
            currentMaxLines = -1;
            requestLayout();
            invalidate();
        }
        expanded = !expanded;
    }

    /**
     * 更新显示内容
     */
    public void updateDisplayText() {
        int lineCount = getLineCount();
        if (currentMaxLines == -1) {//现已为展开模式
            if (fullText == null)
                return;
            String content = fullText + CLICK_SUFFIX_SHRINK;
            // The expanded text is already shown, so nothing is set and the redraw cycle ends
            // here.
            if (content.equals(getText().toString()))
                return;
            // The colour starts one past the suffix's leading space. For a 10-character fullText,
            // content is 13 long and the span covers 11 to 13, which is '收起'.
            int len = content.length() - CLICK_SUFFIX_SHRINK.length() + 1;
            setColoredSuffix(content, len, content.length());
        } else if (lineCount > currentMaxLines) {//需要收缩显示
            if (TextUtils.isEmpty(fullText) || !getText().toString().equals(shownText)) {
                // Captured while empty or when the text differs from what this view last set
                // itself, so its own shortened text doesn't replace the stored full text.
                fullText = getText();
            }
            String content = getShortContent();
            // CLICK_SUFFIX is six characters, and +4 skips '... ', so only '更多' is coloured. A
            // 20-character content gets the span 18 to 20.
            int len = content.length() - CLICK_SUFFIX.length() + 4;
            setColoredSuffix(content, len, content.length());
        }
    }

    /**
     * 获取显示内容
     *
     * @return
     */
    private String getShortContent() {
        // The text is cut at the end of the last allowed line. The loop then walks back from the
        // end, summing character widths until they cover the suffix's width, and cuts there. With
        // a 60 px suffix and 14 px characters, the sum reaches 70 after five characters, and the
        // cut at the next index drops six.
        int to = getLayout().getLineEnd(currentMaxLines - 1);
        String tmp = getText().toString().substring(0, to);
        Paint p = new Paint();
        p.setTextSize(getTextSize());
        float w = p.measureText(CLICK_SUFFIX);
        float len = 0;
        char[] chars = tmp.toCharArray();
        for (int i = chars.length - 1; i > 0; i--) {
            float l = p.measureText(chars, i, 1);
            if (len < w) {
                len += l;
            } else {
                tmp = tmp.toString().substring(0, i) + CLICK_SUFFIX;
                break;
            }
        }
        return tmp.toString();
    }

    /**
     * 设置内容
     *
     * @param text  textview的内容
     * @param start 需要变色的内容的最小值
     * @param end   需要变色的内容的最大值

     */
    private void setColoredSuffix(String text, int start, int end) {
        // An inverted range means there is nothing to colour, so the text is left as it is.
        if (start > end)
            return;
        SpannableStringBuilder style = new SpannableStringBuilder(text);//设置字体颜色
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                R.color.theme_main)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    //设置指定位置文字的颜色
        // Recorded before setText so that updateDisplayText recognises this text as its own and
        // does not store it as fullText.
        shownText = text;
        setText(style);
    }


}
