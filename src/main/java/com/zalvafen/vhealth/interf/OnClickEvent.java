/*
 * Wraps a click listener so subclasses get singleClick only when the previous click on this
 * listener came at least 500 ms earlier; every click, even a suppressed one, restarts that window.
 */
package com.zalvafen.vhealth.interf;

import android.view.View;

public abstract class OnClickEvent implements View.OnClickListener{
    private long lastTime;
    private final int LIMIT_TIME=500;

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()){
            singleClick(v);
        }
    }

    private boolean isDoubleClick() {
        boolean flag = System.currentTimeMillis() - lastTime < LIMIT_TIME;
        lastTime = System.currentTimeMillis();
        return flag;
    }

    public abstract void singleClick(View v);
}
