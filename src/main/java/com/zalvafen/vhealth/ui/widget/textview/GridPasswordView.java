/*
 * An EditText drawn as a six-cell password box. Each draw paints the normal EditText content
 * first. On top of it come a white rounded box with a grey outline, five dividers splitting the
 * width into sixths, and one dark dot centred in each cell per typed character. Every text change
 * stores the length and requests a redraw. When the length is exactly six, the text is handed to
 * the listener.
 */
package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class GridPasswordView extends android.support.v7.widget.AppCompatEditText {


    private Paint borderPaint;  // 边框
    private Paint backgroundPaint;
    private Paint dividerPaint;
    private Paint dotPaint;
    private int passwordLength;
    private int viewWidth;
    private int viewHeight;
    private PasswordListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // 初始化各种画笔
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.parseColor("#b2b2b2"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        borderPaint.setStrokeWidth(4);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#b2b2b2"));
        dividerPaint.setStrokeWidth(4);

        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#222222"));
        dotPaint.setStrokeWidth(12);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-read on each draw; the three drawing helpers rely on these being set first.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        drawBorder(canvas);
        drawDividers(canvas);
        drawDots(canvas);
    }


    private void drawBorder(Canvas canvas) {
        // The fill is drawn before the outline so the outline stays visible. The rect is inset 2
        // px at left and top and 4 px at right and bottom, so a 600x100 view gives (2,2) to
        // (596,96).
        canvas.drawRoundRect(new RectF(2, 2, viewWidth - 2 * 2, viewHeight - 2 * 2), 10.0f, 10.0f, backgroundPaint);
        canvas.drawRoundRect(new RectF(2, 2, viewWidth - 2 * 2, viewHeight - 2 * 2), 10.0f, 10.0f, borderPaint);//绘制圆角矩形
    }


    private void drawDividers(Canvas canvas) {
        for (int i = 1; i < 6; i++) {
            // Integer division happens before the float conversion: width 600 puts dividers at
            // 100, 200, 300, 400 and 500.
            float x = viewWidth * i / 6;
            canvas.drawLine(x, 2, x, viewHeight - 2, dividerPaint);
        }
    }

    private void drawDots(Canvas canvas) {
        float viewY = viewHeight / 2;
        // Both divisions are integer. Width 600 gives a half-cell of 50, so dot i is centred at
        // 100*i+50.
        float halfUnitWidth = viewWidth / 6 / 2;
        for (int i = 0; i < passwordLength; i++) {
            float viewX = viewWidth * i / 6 + halfUnitWidth;
            canvas.drawCircle(viewX, viewY, 15, dotPaint);//绘制圆点。
        }
    }




    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 获取密码长度
        passwordLength = text.toString().length();
        // Fires on every change that leaves the length at exactly six, such as replacing one
        // character, not only on first reaching six.
        if (passwordLength == 6 && listener != null) {
            listener.onInputComplete(text.toString());
        }
        invalidate();
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onInputComplete(String pswContent);
    }
}
