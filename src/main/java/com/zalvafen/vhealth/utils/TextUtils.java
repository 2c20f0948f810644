/*
 * Static helpers that style parts of a TextView's text with spans. Each joins the parts into one
 * string and computes each part's start and end offsets from the part lengths. It then attaches a
 * TextAppearanceSpan (a style resource) or a ForegroundColorSpan (a color value) to each range
 * before setting the text. setDifferentStyle finds its range with a regex instead of using fixed
 * parts.
 */
package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标签工具类
 */
public class TextUtils {
    /**
     * 不同标签设置setTextApearance
     *
     * @param mContext   上下文
     * @param tvTarget   目标TextView
     * @param strFirst   第一部分
     * @param strSecond  第二部分
     * @param styleFirst 第一部分样式
     * @param styleSecond 第二部分样式
     */
    public static void setText(Context mContext, TextView tvTarget, String strFirst,
                               String strSecond, int styleFirst, int styleSecond) {
        // The first style covers [0, len(first)) and the second covers [len(first), end). Example:
        // "12" + "kg" styles 0–2 and 2–4; an empty part yields an empty range.
        SpannableString styledText = new SpannableString(strFirst + strSecond);
        styledText.setSpan(new TextAppearanceSpan(mContext, styleFirst), 0,
                strFirst.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, styleSecond), strFirst.length(),
                styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTarget.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 根据内容截取部分替换颜色
     *
     * @param textView     展示区
     * @param strFirst     第一部分字符
     * @param colorFirst   第一部分字符颜色
     * @param strSecond    第二部分字符
     * @param colorSecond  第二部分字符颜色
     * @param strThird     第三部分字符
     * @param colorThird   第三部分字符颜色
     */
    public static void setMiddleColor(TextView textView, String strFirst, int colorFirst,
                                      String strSecond, int colorSecond, String strThird ,int colorThird) {
        // Offsets are cumulative. Example: "A" + "BC" + "D" gives ranges 0–1, 1–3 and 3–4.
        SpannableStringBuilder span = new SpannableStringBuilder(strFirst + strSecond + strThird);
        ForegroundColorSpan spanOne = new ForegroundColorSpan(colorFirst);
        ForegroundColorSpan spanLast = new ForegroundColorSpan(colorSecond);
        ForegroundColorSpan lastSpan = new ForegroundColorSpan(colorThird);
        int first = strFirst.length();
        int last = first + strSecond.length();
        int thirdLast =last + strThird.length();
        span.setSpan(spanOne, 0, first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The middle span is INCLUSIVE_INCLUSIVE, so text later inserted at its edges takes the
        // middle color, while the outer spans do not grow.
        span.setSpan(spanLast, first, last,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(lastSpan,last,thirdLast,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
    /**
     * 根据内容截取部分替换颜色
     *
     * @param textView     展示区
     * @param strFirst     第一部分字符
     * @param colorFirst   第一部分字符颜色
     * @param strSecond    第二部分字符
     * @param colorSecond  第二部分字符颜色
     */
    public static void setTwoPartColor(TextView textView, String strFirst, int colorFirst,
                                      String strSecond, int colorSecond) {
        SpannableStringBuilder span = new SpannableStringBuilder(strFirst + strSecond);
        ForegroundColorSpan spanOne = new ForegroundColorSpan(colorFirst);
        ForegroundColorSpan spanLast = new ForegroundColorSpan(colorSecond);
        int first = strFirst.length();
        // Same layout as setMiddleColor without a third part. Example: "Total:" + "42" colors 0–6
        // and 6–8, with the second span growing over inserted text at its edges.
        int last = first + strSecond.length();
        span.setSpan(spanOne, 0, first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(spanLast, first, last,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
    }

    /**
     * 匹配变色
     *
     * @param mContext    上下文
     * @param tvTarget    目标TextView
     * @param strTarget 目标字符串
     * @param strCompile  正则表达式
     * @param firstStyle  第一部分样式
     * @param secondStyle 第二部分样式
     */
    public static void setDifferentStyle(Context mContext, TextView tvTarget, String strTarget,
                                         String strCompile, int firstStyle, int secondStyle) {
        // The pattern is compiled on every call, and only its first match gets secondStyle. Text
        // before and after the match takes firstStyle. Example: target "abc123" with pattern \d+
        // gives firstStyle over 0–3, secondStyle over 3–6, and no trailing span.
        Pattern pattern = Pattern.compile(strCompile);
        Matcher m = pattern.matcher(strTarget);
        if (m.find()) {
            int startPosition = m.start();
            int endPosition = m.end();

            SpannableString styledText = new SpannableString(strTarget);
            styledText.setSpan(new TextAppearanceSpan(mContext, firstStyle), 0,
                    startPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, secondStyle), startPosition,
                    endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skips the trailing span when the match reaches the end of the string.
            if (endPosition < strTarget.length()) {
                styledText.setSpan(new TextAppearanceSpan(mContext, firstStyle), endPosition,
                        strTarget.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTarget.setText(styledText, TextView.BufferType.SPANNABLE);
        } else
            tvTarget.setText(strTarget);
    }

}
