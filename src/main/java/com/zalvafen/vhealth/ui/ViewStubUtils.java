package com.zalvafen.vhealth.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

/**
 * Inflates a ViewStub once: a stub already replaced by its layout (no longer in a parent) is
 * left alone.
 */
public final class ViewStubUtils {

    private ViewStubUtils() {
    }

    public static View inflate(Activity activity, ViewStub stub) {
        if (activity == null || activity.isFinishing() || stub == null || stub.getParent() == null) {
            return null;
        }
        return stub.inflate();
    }
}
