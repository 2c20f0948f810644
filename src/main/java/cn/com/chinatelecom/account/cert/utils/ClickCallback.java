package cn.com.chinatelecom.account.cert.utils;

import android.view.View;

/** A click listener that ignores a second click within 800 ms. */
public abstract class ClickCallback implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < 800) {
            return;
        }
        lastClick = now;
        handleClick(v);
    }

    public abstract void handleClick(View v);
}
