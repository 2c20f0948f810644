/*
 * Reports which of six Android lifecycle stages a component reached, along with its Context; both
 * are set once in the constructor and have no setters.
 */
package com.zalvafen.vhealth.business.otto.http;

import android.content.Context;

import com.zalvafen.vhealth.business.otto.BaseEvent;

/**
 * 生命周期事件
 */
public class LifecycleEvent extends BaseEvent {

    public enum LIFECYCLE {
        ONCREATE, ONSTART, ONRESUME, ONPAUSE, ONSTOP, ONDESTROY

    }

    private LIFECYCLE mLifecycle;
    /**
     * Any subscriber that keeps this event also keeps this Context reachable.
     */
    private Context mContext;

    public LifecycleEvent(LIFECYCLE lifecycle, Context context) {
        this.mLifecycle = lifecycle;
        this.mContext = context;

    }

    public LIFECYCLE getmLifecycle() {
        return mLifecycle;
    }

    public Context getmContext() {
        return mContext;
    }
}
