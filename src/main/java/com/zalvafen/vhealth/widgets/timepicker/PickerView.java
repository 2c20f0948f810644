/*
 * Draws a vertical wheel of strings: the selected item sits in the centre at its largest and most
 * opaque, and its neighbours shrink and fade with distance. Dragging adds to scrollOffset. Once
 * the offset passes half a row, the list is rotated (loop mode) or the index moves, and the offset
 * is pulled back by one row. On release, a Timer task posts to the handler every 10 ms; each
 * message steps the offset 10 px toward zero until it is under 10, and then the selected text goes
 * to the listener. In loop mode the list passed to setData is itself rotated in place.
 */
package com.zalvafen.vhealth.widgets.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.vhealth.widgets.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * The XML attribute or setIsLoop can override this default.
     */
    private boolean isLoop = true;
    private List<String> items;
    private OnSelectListener listener;
    private Timer timer;
    private ScrollTask scrollTask;
    private int viewHeight, viewWidth;
    private Paint textPaint;
    private Paint otherPaint;
    /**
     * Starting sizes only; onMeasure overwrites both, and nothing is drawn before measuring.
     */
    private float maxTextSize = 80,
            minTextSize = 40;
    private float maxAlpha = 255,
            minAlpha = 120;
    private int normalTextColor = 0x333333;
    private int fadedTextColor=0x666666;

    /**
     * Vertical pixel shift of the whole wheel from rest, positive when dragged down; while
     * dragging it stays within about half a row, since crossing that moves the selection and
     * removes a full row.
     */
    private float scrollOffset = 0;
    private int selectedIndex;

    private boolean measured = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Example: an
     * offset of 25 goes to 15, then 5, then snaps to 0 and reports, and the step keeps the sign so
     * the wheel eases back from either side.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelect();
                }
            } else {
                scrollOffset = scrollOffset - (scrollOffset / Math.abs(scrollOffset)) * 10;
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so it only posts a message, and all
            // state changes happen in handleMessage.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * On an empty list, get throws, because there is no item at selectedIndex.
     */
    private void notifySelect() {
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    /**
     * Starts the selection at a quarter of the size, for example index 2 for 10 items; the list is
     * kept by reference.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at size/2, so the same number of
     * items lie above and below it. Example: with 10 items, selecting 8 gives distance -3, so
     * shiftUp runs three times and both the item and selectedIndex end at 5. Without loop mode,
     * the index is used as given.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftUp();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * The first entry equal to the text is selected; if nothing matches, the selection is
     * unchanged.
     */
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Moves the first item to the end, lowering every index by one, and does nothing when not
     * looping, so callers adjust selectedIndex themselves.
     */
    private void shiftUp() {
        if (isLoop) {
            String top = items.get(0);
            items.remove(0);
            items.add(top);
        }

    }

    private void shiftDown() {
        if (isLoop) {
            String end = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, end);
        }
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute read falls back to the field's current value, and the TypedArray is
        // recycled straight after.
        TypedArray a=getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.PickerView);
        isLoop=a.getBoolean(ResourceIds.StyleableIds.PickerView_isLoop,isLoop);
        a.recycle();
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the view height: a 700 px view gives a 100 px centre size and a
        // 100/2.2 ≈ 45.5 px minimum.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(ResourceIds.ColorIds.colorPrimary));
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(normalTextColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer built in init survives the first attach; a new one is needed only after
        // onDetachedFromWindow has cancelled and cleared it, since a cancelled Timer cannot
        // schedule again.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)
            drawCenter(canvas);
    }

    private void drawCenter(Canvas canvas) {
        // Scale reaches zero a quarter of the height from the centre, so items further out are
        // drawn at minimum size and alpha.
        float baseLine = viewHeight / 4f;
        float scale = computeScale(baseLine, scrollOffset);
        float size = minTextSize + (maxTextSize - minTextSize) * scale;
        textPaint.setTextSize(size);
        int alpha = (int) (minAlpha + (maxAlpha - minAlpha) * scale);
        textPaint.setAlpha(alpha);
        double x = viewWidth / 2.0;
        double y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Moves from the text's vertical centre to its baseline using the font metrics, so the
        // text is centred on y.
        double baseLineY = (float) (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex), (float) x, (float) baseLineY, textPaint);
        // Draws every item above and then every item below, even off-screen ones; each loop stops
        // at the end of the list.
        for (int i = 1; ; i++) {
            if (selectedIndex - i >= 0) {
                drawItem(canvas, i, -1);
            } else {
                break;
            }
        }
        for (int i = 1; ; i++) {
            if (selectedIndex + i < items.size()) {
                drawItem(canvas, i, 1);
            } else {
                break;
            }
        }
    }

    private void drawItem(Canvas canvas, int i, int sign) {
        // Row spacing is minTextSize*2.8; with a minimum of 45 the second row sits 252 px from the
        // centre. The sign makes a downward drag shorten d for rows above and lengthen it for rows
        // below.
        float d = minTextSize * 2.8f * i + scrollOffset * sign;
        float scale = computeScale(viewHeight / 4f, d);
        float textSize = (minTextSize + (maxTextSize - minTextSize) * scale);
        otherPaint.setTextSize(textSize);
        int alpha = (int) (minAlpha + (maxAlpha - minAlpha) * scale);
        otherPaint.setAlpha(alpha);
        double x = viewWidth / 2.0;
        double y = (float) (viewHeight / 2.0 + sign * d);
        Paint.FontMetricsInt fontMetrics = otherPaint.getFontMetricsInt();
        double baseLineY = (float) (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex + sign * i), (float) x, (float) baseLineY, otherPaint);
    }

    private float computeScale(float maxY, float y) {
        // 1 - (y/maxY)^2, clamped at 0: this gives 1 at the centre, 0.75 half way to maxY, and 0
        // at or beyond it, with the sign of y irrelevant.
        float scale = (float) (1 - Math.pow(y / maxY, 2));
        return scale < 0 ? 0 : scale;
    }

    private float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;

            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = scrollOffset + (event.getY() - lastTouchY);
                // Crossing half a row downward brings the previous item into the centre, by
                // rotating the list in loop mode or by decrementing the index otherwise. One row
                // is then taken off the offset so the drawing does not jump.
                if (scrollOffset > minTextSize * 2.8f / 2f) {
                    // At the first item of a non-looping list, the offset keeps growing without
                    // changing the selection and is eased back on release.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop)
                        selectedIndex--;
                    shiftDown();
                    scrollOffset = scrollOffset - minTextSize * 2.8f;
                } else if (scrollOffset < -minTextSize * 2.8f / 2f) {
                    // At the last index the offset grows but the selection stays put.
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop)
                        selectedIndex++;
                    shiftUp();
                    scrollOffset = scrollOffset + minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    private void onActionDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onActionUp(MotionEvent event) {
        // A tap with no movement snaps to zero without starting the settle task, so no selection
        // is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        // A running task is cancelled first so that only one task feeds the handler.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, returning false leaves the gesture unconsumed, so this view
        // never sees the touch.
        if (canScroll)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

    /**
     * Only changes behaviour from now on; rotations already applied to the list remain.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
