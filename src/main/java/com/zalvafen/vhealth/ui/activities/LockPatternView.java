/*
 * Draws a 3x3 dot grid and records the stroke a user drags across it. onTouchEvent maps each touch
 * point to a dot through cellAt. addCell appends that dot to pattern, marks it in selected and
 * notifies the listener with a copy of the list. onDraw renders from the same state: pattern,
 * selected, displayMode and the last touch point. clearPattern resets all of it, and every new
 * touch-down calls it first.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of dots the user joins with one stroke. The listener hears the start, each
 * dot added, the finished pattern and a cleared one. A wrong pattern is shown in red until the
 * pattern is cleared or a new one is started.
 */
public class LockPatternView extends View {

    /**
     * Grey marks unjoined dots; joined dots and lines use blue, or red while the mode is Wrong.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");
    private static final int COLOR_SELECTED = Color.parseColor("#2E9BF0");
    private static final int COLOR_WRONG = Color.parseColor("#E84C3D");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dots in the order joined; selected mirrors it by row and column, so a repeated dot is
     * rejected without scanning the list.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from ACTION_DOWN until ACTION_UP or a clear; while false, moves are ignored and no
     * trailing line is drawn.
     */
    private boolean drawing;
    /**
     * Last finger position, the free end of the line drawn from the last dot while drawing.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 6dp stroke, for example 18 pixels on a density-3 screen.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Only recolours the pattern; Wrong lasts until clearPattern, which the next ACTION_DOWN
     * calls.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Resets every piece of pattern state, the display mode included, without notifying the
     * listener; ACTION_CANCEL makes the onPatternCleared call itself.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no fixed size the view asks for 280dp. For example, density 3 gives 840; an exact
        // width of 1080 and an at-most height of 2000 resolve to 1080 and 840, and the square side
        // is 840.
        int fallback = (int) (280 * getResources().getDisplayMetrics().density);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        // Kept square so cells sized from the width alone also fit the height.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    /**
     * Example: a width of 900 gives 300-pixel cells with dot centres at 150, 450 and 750 on each
     * axis.
     */
    private float cellSize() {
        return getWidth() / 3f;
    }

    private float centerX(int column) {
        return cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return cellSize() * row + cellSize() / 2;
    }

    /** The dot under (x, y), within a third of a cell from its centre, or null. */
    private Cell cellAt(float x, float y) {
        // The hit radius is a third of a cell, twice the drawn dot radius. With 300-pixel cells, a
        // touch at (460, 160) is 10 by 10 from the centre (450, 150), well within 100, so it
        // selects row 0, column 1.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A touch off every dot (null) or on a dot already joined adds nothing and sends no
        // callback, so each dot appears at most once.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy, so a list it keeps does not change as later dots join.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches and keeps whatever pattern it shows.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke discards the previous pattern and its Wrong colouring before
                // onPatternStart is sent.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                touchX = event.getX();
                touchY = event.getY();
                // The first dot counts only if the stroke starts on one; otherwise dots join as
                // the finger passes over them.
                addCell(cellAt(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touchX = event.getX();
                    touchY = event.getY();
                    addCell(cellAt(touchX, touchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A stroke that touched no dot reports cleared instead of an empty pattern; a
                    // joined pattern stays on screen after release.
                    if (pattern.isEmpty()) {
                        if (listener != null) {
                            listener.onPatternCleared();
                        }
                    } else if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Unlike a release, a cancel wipes the pattern before reporting it cleared.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                // Any other action value goes to the View's default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines and joined dots share one colour, chosen from the display mode.
        int activeColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_SELECTED;
        linePaint.setColor(activeColor);
        // Lines are drawn before dots, so each dot covers the line ends at its centre.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        // The trailing line follows the finger only during a stroke and only once a dot has been
        // joined.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        // A sixth of a cell, for example 50 pixels with 300-pixel cells.
        float radius = cellSize() / 6;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? activeColor : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }

    /**
     * A dot of the grid, row and column 0..2. The same instance stands for a dot everywhere.
     */
    public static class Cell {
        /**
         * Nine shared instances built once; of returns them, so cells can be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Any index outside 0..2 throws instead of returning null.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * Set from outside through setDisplayMode; only Wrong changes the drawing, turning it red.
     */
    public enum DisplayMode {
        /** The pattern as drawn. */
        Correct,
        /** The pattern was wrong. */
        Wrong
    }

    /**
     * Per stroke: onPatternStart on touch-down, onPatternCellAdded for each new dot, then on
     * release onPatternDetected if any dot joined and onPatternCleared if none; a cancel sends
     * onPatternCleared. Every list passed is a copy.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}
