/*
 * Sets a list's layout height to the sum of its measured rows, so it shows every row inside a
 * scrolling parent. Each public method gets every needed row from the adapter with no recycled
 * view and measures it with measureHeight. It adds dividers or spacing, writes the total through
 * setHeight, then asks the optional container to lay out again.
 */
package com.zalvafen.vhealth.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Gives lists and grids that sit inside a scrolling page the full height of their rows, so the page
 * scrolls instead of the list.
 */
public class ExpandListUtil {

    private static int measureHeight(View item, ViewGroup parent) {
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Before the parent is laid out its width is 0, so the row is measured without a width
        // limit; the height is always unspecified so the row reports its full natural height.
        int width = parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params gets new ones that fill the parent's width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Rows are as tall as the first item: rows x item height + the spacing between rows.
     */
    public static void setGridViewHeight(GridView grid, int verticalSpacing) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            setHeight(grid, 0);
            return;
        }
        // getNumColumns can report AUTO_FIT (-1) before layout, and keeping at least one column
        // keeps the division sound. Rows round up: 7 items in 3 columns give 3 rows, so the height
        // is 3 x item height + 2 x spacing.
        int columns = Math.max(1, grid.getNumColumns());
        int rows = (adapter.getCount() + columns - 1) / columns;
        int itemHeight = measureHeight(adapter.getView(0, null, grid), grid);
        setHeight(grid, rows * itemHeight + (rows - 1) * verticalSpacing);
    }

    /**
     * Full height of every group row and of the children of the groups that are open.
     */
    public static void setExpandListHeight(ExpandableListView listView, List<?> groups, Context context,
                                           View container) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        int rows = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            boolean open = listView.isGroupExpanded(g);
            // Group views are requested in their current open state, and only open groups add
            // their children, so the height has to be set again after a group opens or closes.
            total += measureHeight(adapter.getGroupView(g, open, null, listView), listView);
            rows++;
            if (open) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    boolean last = c == adapter.getChildrenCount(g) - 1;
                    total += measureHeight(adapter.getChildView(g, c, last, null, listView), listView);
                    rows++;
                }
            }
        }
        // Dividers sit between rows only: two groups, one of them open with three children, make 5
        // rows and 4 dividers.
        total += listView.getDividerHeight() * Math.max(0, rows - 1);
        setHeight(listView, total);
        if (container != null) {
            container.requestLayout();
        }
    }

    /**
     * Full height of all rows and dividers of the list.
     */
    public static void expand(ListView listView, View container) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            total += measureHeight(adapter.getView(i, null, listView), listView);
        }
        // An empty adapter gives a height of 0, because Math.max keeps the divider count from
        // going negative.
        total += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        setHeight(listView, total);
        if (container != null) {
            container.requestLayout();
        }
    }
}
