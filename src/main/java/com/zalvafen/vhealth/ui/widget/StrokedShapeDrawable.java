/*
 * Draws a shape twice: filled with the drawable's own paint, then outlined with a second paint
 * copied from it and switched to a 2 dp opaque black stroke.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokedShapeDrawable extends ShapeDrawable {

    private Paint fillPaint, strokePaint;

    public StrokedShapeDrawable(Context context, Shape s) {
        super(s);
        fillPaint = this.getPaint();
        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(AppShortcutUtil.dpToPx(context, 2));
        strokePaint.setARGB(255, 0, 0, 0);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // The fill goes first so the outline is painted on top of it.
        shape.draw(canvas, paint);
        shape.draw(canvas, strokePaint);
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

}
