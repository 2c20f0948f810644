/*
 * Draws and toggles an on/off switch. A finger lift on an enabled view goes through performClick,
 * which flips the state with setOn and then passes the new value to the listener. setOn called
 * from code redraws but never calls the listener. The default size is 52 by 32 dp, and onDraw
 * fills a pill in green or grey with a white knob at the matching end.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob (green track and knob on the right
 * when on, grey track and knob on the left when off). A tap toggles it and tells the listener;
 * setOn only changes the shown state.
 */
public class ShSwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context) {
        super(context);
        init();
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        // Redraws only when the value actually changes.
        if (this.on != on) {
            this.on = on;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // The base performClick runs first so the click sound, accessibility event and any
        // OnClickListener still happen.
        super.performClick();
        if (isEnabled()) {
            setOn(!on);
            if (listener != null) {
                listener.onSwitchStateChange(on);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so the touch goes to the views behind it.
        if (!isEnabled()) {
            return false;
        }
        // Only the lift toggles; true is returned for every other action so that the lift is
        // delivered.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 52 x 32 dp unless the parent fixes or caps the size; at density 2 that
        // is 104 x 64 px.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is inset 6% of the height: h 64 gives radius 32, inset 3.84 and knob radius
        // 28.16, centred 32 px from the chosen end.
        float inset = h * 0.06f;
        float knobRadius = radius - inset;
        float cx = on ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
