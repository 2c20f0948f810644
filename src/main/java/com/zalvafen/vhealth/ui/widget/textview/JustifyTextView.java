/*
 * A TextView that replaces the standard text drawing with its own line-by-line pass. It takes line
 * breaks from the view's layout and draws each line at a baseline that starts one text size from
 * the top and moves down by the line height. Characters are spread across the view width on lines
 * that don't end in a newline. The final line is spread only when justifyLastLine is set, and a
 * two-space indent is drawn as a fixed unit before the spreading.
 */
package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

public class JustifyTextView extends TextView {
    //当前行绘制的基线Y坐标
    private int currentY;
    //控件的宽度
    private int viewWidth;
    //最后一行是否也两端对齐
    private boolean justifyLastLine;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.JustifyTextView);
        // Defaults to false, so the final line is drawn as is unless the attribute says otherwise.
        justifyLastLine = a.getBoolean(R.styleable.JustifyTextView_justifyLastLine, false);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取TextView的画笔并设置颜色
        TextPaint paint = getPaint();
        // super.onDraw is never called, so the paint's colour and drawable state are set here by
        // hand to match what TextView would use.
        paint.setColor(this.getCurrentTextColor());
        // 重新设置textView的绘制状态
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();

        String text = getText().toString();
        // The first baseline is approximated as one text size below the top edge; padding is not
        // added.
        currentY = 0;
        currentY += getTextSize();

        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            // The width is measured over the same range of the full text, and justifyLine uses it
            // to work out the spare space.
            float width = StaticLayout.getDesiredWidth(text, lineStart,
                    lineEnd, getPaint());
            // 需要调整两端对齐的行
            if (needsJustify(line)) {
                if (i == layout.getLineCount() - 1) {//最后一行
                    if (justifyLastLine) {
                        justifyLine(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, currentY, paint);//对最后一行不做处理
                    }
                } else {
                    justifyLine(canvas, lineStart, line, width);
                }
            } else {
                canvas.drawText(line, 0, currentY, paint);
            }
            currentY += getLineHeight();
        }
    }

    /**
     * 调整一行文本的绘制
     *
     * @param canvas    画布
     * @param lineStart 开始绘制文本的位置
     * @param line      一行的内容
     * @param lineWidth 字符串内容的宽度
     */
    private void justifyLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float startX = 0;
        if (hasIndent(lineStart, line)) {
            // The two leading spaces are drawn once at the left edge and removed, so they are not
            // spread like the other characters.
            line = line.substring(2);
            canvas.drawText("  ", startX, currentY, getPaint());
            startX += StaticLayout.getDesiredWidth("  ", getPaint());
        }

        float gap = (viewWidth - lineWidth) / line.length() - 1;//字符之间的间距
        // Each character is measured and drawn on its own, then the pen moves right by its width
        // plus the gap.
        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, startX, currentY, getPaint());
            startX += cw + gap;
        }
    }


    /**
     * 文本是否需要缩进
     *
     * @param lineStart 文本开始绘制的位置
     * @param line      该行的内容
     * @return true表示需要缩进
     */
    private boolean hasIndent(int lineStart, String line) {
        // Needs more than three characters, so a line of only spaces is not treated as indented;
        // lineStart is not read.
        return line.length() > 3 && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    /**
     * 该段落最后一行不进行两端对齐
     *
     * @param line 一行的内容
     * @return true表示需要两端对齐
     */
    private boolean needsJustify(String line) {
        // Returns false for null or empty lines, so they take the plain drawing path.
        return !(line == null || line.length() == 0) && line.charAt(line.length() - 1) != '\n';
    }
}
