package com.zalvafen.vhealth.business.event.web;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * Asks web pages to load a URL: only the page of the target class (all pages when null), after login when needed, or later (deferred) when the page is not showing.
 */
public class LoadEvent extends BaseEvent {

    private final String url;
    private final Class<?> target;
    private final boolean needLogin;
    private final boolean deferred;
    private final boolean foreground;

    public LoadEvent(String url, Class<?> target, boolean needLogin, boolean deferred, boolean foreground) {
        this.url = url;
        this.target = target;
        this.needLogin = needLogin;
        this.deferred = deferred;
        this.foreground = foreground;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForTarget(Object receiver) {
        return receiver != null && (target == null || target.isInstance(receiver));
    }

    public boolean needsLogin() {
        return needLogin;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isForeground() {
        return foreground;
    }
}
