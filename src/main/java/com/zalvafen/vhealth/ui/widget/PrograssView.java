/*
 * Darkens the view from the top with a translucent black band that shrinks as progress rises, and
 * shows the percentage in white at mid-height. setProgress stores the value and asks for a redraw.
 */
package com.zalvafen.vhealth.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PrograssView extends View {
    Context context;
    private Paint paint;
    int progress = 0;
    public PrograssView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
    }

    public PrograssView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#70000000"));
        // Integer math, multiplying first: height 200 and progress 25 give a dark band from 0 to
        // 150 and a clear band from 150 to 200.
        canvas.drawRect(0, 0, getWidth(), getHeight()-(getHeight()* progress/100), paint);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, getHeight()-(getHeight()* progress/100), getWidth(), getHeight(), paint);
        paint.setTextSize(30f);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(2f);
        Rect bounds = new Rect();
        // Measuring the fixed string "100%" keeps the text's x the same as the digits change; y is
        // the baseline at mid-height.
        paint.getTextBounds("100%", 0, ("100%").length(), bounds);
        canvas.drawText(progress+"%", (getWidth()/2)-(bounds.width()/2),  (getHeight()/2), paint);
    }

    public void setProgress(int progress){
        // The value is stored as given, with no clamping; postInvalidate lets this be called off
        // the UI thread.
        this.progress = progress;
        postInvalidate();
    }

}
