/*
 * Shows two strings joined in one TextView, each painted in its own color through a foreground
 * color span.
 */
package com.zalvafen.vhealth.util2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextStyler {

    public static void setTwoColorText(TextView textView, String firstString, int firstColor, String secondString, int secondColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(firstString + secondString);
        ForegroundColorSpan firstForegroundColorSpan = new ForegroundColorSpan(firstColor);
        ForegroundColorSpan secondForegroundColorSpan = new ForegroundColorSpan(secondColor);

        int indexOfSecondString = firstString.length();
        int endIndexOfSecondString = indexOfSecondString + secondString.length();

        builder.setSpan(firstForegroundColorSpan, 0, indexOfSecondString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For "Total: " and "42" the spans cover 0–7 and 7–9. The second span is inclusive at both
        // ends, so text inserted at its edges takes the second color.
        builder.setSpan(secondForegroundColorSpan, indexOfSecondString, endIndexOfSecondString, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(builder);
    }
}
