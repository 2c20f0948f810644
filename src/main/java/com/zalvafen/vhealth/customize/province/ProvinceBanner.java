package com.zalvafen.vhealth.customize.province;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The register tab's province customisation slot (rl_shanxi): a banner that only a province's own
 * edition of the app fills. This edition (its city tables are Guangdong's) has no province banner,
 * so each start (tab set up, refresh, city change) keeps the slot hidden, and stop has nothing
 * running to end.
 */
public class ProvinceBanner {
    private final ViewGroup slot;

    public ProvinceBanner(Activity activity, ViewGroup slot) {
        this.slot = slot;
    }

    public void start() {
        if (slot != null) {
            slot.setVisibility(View.GONE);
        }
    }

    public void stop() {
    }
}
