/*
 * Draws the 27 index entries in equal rows down the view and maps touches to them.
 * dispatchTouchEvent turns the touch's y into a row index. On a new valid index it stores the
 * index, tells the listener, shows the letter in the optional text view and redraws with that
 * letter highlighted. A lift or cancel clears the choice and hides the text view. Every touch is
 * consumed, so parent views never receive it.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index bar beside a list: touching or sliding over a letter reports it and
 * shows it in the given text view (hidden again on release).
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is highlighted, and it makes the first touch on any row count as a
     * change.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float cell = height / (float) LETTERS.length;
        // The letters take 80% of a row, capped at 12 sp so that a tall bar does not get oversized
        // letters.
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3D91FE") : Color.parseColor("#666666"));
            float x = (width - paint.measureText(LETTERS[i])) / 2f;
            // y is the baseline at the bottom of row i; height 540 gives rows of 20, so the first
            // letter sits on y 20.
            float y = cell * i + cell;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Row under the finger: y 95 on height 540 gives 95 / 540 * 27 = 4.75, cut to 4, the fifth
        // letter; y at or past the bottom gives 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Repeats of the same row while sliding are skipped, so the listener is called
                // once per change of letter.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
