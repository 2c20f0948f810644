/*
 * Clicks reach preventDoubleClick only when more than 400 ms of uptime have passed since the last
 * accepted click.
 */
package com.zalvafen.vhealth.business.common;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速点击事件影响使用体验
 */

public abstract class PreventDoubleClickListener implements View.OnClickListener{
    private long lastClickTime;
    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // Dropped clicks leave lastClickTime unchanged, so the window is measured from the last
        // accepted click.
        if (currentTime - lastClickTime > 400){
            lastClickTime = currentTime;
            preventDoubleClick(v);
        }

    }
    public abstract void preventDoubleClick(View view);
}
