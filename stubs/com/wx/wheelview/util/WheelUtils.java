// Stand-in for com.wx.wheelview (venshine WheelView, not served): a small working wheel. A ListView
// padded so the middle row of wheelSize rows is the selection band; scrolling snaps a row into the
// band, which becomes the selection; a joined wheel is refilled with the list mapped to the selection.
package com.wx.wheelview.util;

import android.content.Context;

public class WheelUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
