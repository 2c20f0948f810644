/*
 * Base activity that registers each screen with the event bus before the framework onCreate and
 * unregisters it in onDestroy, and reports page start and end to the tracker on resume and pause.
 * In onCreate it calls onBeforeContentSet first; when a subclass returns a positive layout id it
 * sets that layout and then calls onAfterContentSet.
 */
package com.zalvafen.vhealth.ui.activities.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.analytics.UedTracker;

public class BaseFragmentActivity extends FragmentActivity implements View
        .OnClickListener {
    /**
     * The default 0 skips setContentView and onAfterContentSet, leaving content setup to the
     * subclass.
     */
    @LayoutRes
    protected int getRootLayoutId() {
        return 0;
    }

    protected void onBeforeContentSet() {
        /* default empty implementation */
    }

    protected void onAfterContentSet() {
        /* default empty implementation */
    }

    @Override
    public void onClick(View v) {
        /* default empty implementation */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
        onBeforeContentSet();
        if (getRootLayoutId() > 0) {
            setContentView(getRootLayoutId());
            onAfterContentSet();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UedTracker.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UedTracker.onPageStart(this);
    }
}
