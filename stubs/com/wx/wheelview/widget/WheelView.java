// Stand-in for com.wx.wheelview (venshine WheelView, not served): a small working wheel. A ListView
// padded so the middle row of wheelSize rows is the selection band; scrolling snaps a row into the
// band, which becomes the selection; a joined wheel is refilled with the list mapped to the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.util.WheelUtils;

import java.util.List;
import java.util.Map;

public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private int wheelSize = 3;
    private int itemHeight;
    private int selection;
    private WheelView joinedWheel;
    private Map<?, List<?>> joinedData;
    private final Paint borderPaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        itemHeight = WheelUtils.dip2px(getContext(), 40);
        setVerticalScrollBarEnabled(false);
        setDividerHeight(0);
        setClipToPadding(false);
        setWillNotDraw(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        applyPadding();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != -1) {
            setBackgroundColor(style.backgroundColor);
        }
        invalidate();
    }

    /** Number of rows shown; the middle one is the selection band. */
    public void setWheelSize(int size) {
        // Any size of at least 1 is accepted here, unlike the library's WheelView, which rejects
        // even sizes; with 4 rows the padding is itemHeight*2, so the band is the third row, not
        // the middle one.
        this.wheelSize = size < 1 ? 1 : size;
        applyPadding();
        requestLayout();
    }

    private void applyPadding() {
        int pad = itemHeight * (wheelSize / 2);
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List<T> data) {
        if (wheelAdapter == null) {
            throw new IllegalStateException("setWheelAdapter first");
        }
        wheelAdapter.setData(data);
        select(0);
        setSelection(0);
    }

    public T getSelectionItem() {
        if (wheelAdapter == null || selection < 0 || selection >= wheelAdapter.getCount()) {
            return null;
        }
        return wheelAdapter.getItem(selection);
    }

    public int getCurrentPosition() {
        return selection;
    }

    public void join(WheelView wheel) {
        this.joinedWheel = wheel;
    }

    public void joinDatas(Map<?, List<?>> data) {
        this.joinedData = data;
    }

    @SuppressWarnings("unchecked")
    private void select(int position) {
        selection = position;
        colorRows();
        if (joinedWheel != null && joinedData != null) {
            T item = getSelectionItem();
            List<?> next = item == null ? null : joinedData.get(item);
            if (next != null) {
                joinedWheel.setWheelData(next);
            }
        }
    }

    /** Moves the row nearest the selection band into it and selects it. */
    private void snap() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int band = getPaddingTop();
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int d = Math.abs(getChildAt(i).getTop() - band);
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        int position = getFirstVisiblePosition() + best;
        if (bestDist != 0) {
            smoothScrollToPositionFromTop(position, band);
        }
        if (position != selection) {
            select(position);
        }
    }

    private void colorRows() {
        if (style.textColor == -1 && style.selectedTextColor == -1) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                boolean selected = getFirstVisiblePosition() + i == selection;
                int color = selected ? style.selectedTextColor : style.textColor;
                if (color != -1) {
                    ((TextView) v).setTextColor(color);
                }
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        colorRows();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the Holo skin draws anything in this stub; Common adds no background or band,
        // unlike the library, which paints its own drawable for that skin.
        if (skin == Skin.Holo && style.holoBorderColor != -1) {
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(WheelUtils.dip2px(getContext(), 1));
            float top = getPaddingTop();
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, borderPaint);
        }
    }
}
