package com.zalvafen.vhealth.utils;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * View helpers of the older screens: closing dialogs and popups, and fixing the height of a list
 * or grid inside a scrolling page to the height of all its rows.
 */
public class Utility {

    public static void tryToCloseProgDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @return true when a showing popup was closed
     */
    public static boolean tryToClosePopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Sets the list's height to the sum of its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        int height = measureListHeight(listView);
        if (height >= 0) {
            setHeight(listView, height);
        }
    }

    /**
     * As above, and gives the layout holding the list the same height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, LinearLayout layout) {
        int height = measureListHeight(listView);
        if (height >= 0) {
            setHeight(listView, height);
            if (layout != null) {
                setHeight(layout, height);
            }
        }
    }

    /**
     * Sets the grid's height to its rows (at the grid's column count) with spacing between rows.
     */
    public static void setListViewHeightBasedOnChildrenInAsk(GridView gridView, int spacing) {
        if (gridView != null) {
            setListViewHeightBasedOnChildrenInAsk(gridView, spacing, gridView.getNumColumns());
        }
    }

    public static void setListViewHeightBasedOnChildrenInAsk(GridView gridView, int spacing, int numColumns) {
        if (gridView == null) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0 || numColumns <= 0) {
            return;
        }
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        int rowHeight = 0;
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
        }
        setHeight(gridView, rows * rowHeight + (rows - 1) * spacing);
    }

    private static int measureListHeight(ListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return -1;
        }
        ListAdapter adapter = listView.getAdapter();
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        return total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
