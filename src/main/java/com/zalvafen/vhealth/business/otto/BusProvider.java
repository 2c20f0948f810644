/*
 * Wraps one process-wide Otto Bus in static methods, and each of post, register and unregister
 * ignores null; the private constructor prevents instances.
 */
package com.zalvafen.vhealth.business.otto;

import com.squareup.otto.Bus;
import com.zalvafen.vhealth.YjkApplication;

public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static void post(final BaseEvent event) {
        if (event != null) {
            // Delivery goes through runOnMainThread because Otto's default Bus enforces the main
            // thread, and register and unregister get no such hand-off, so their callers must
            // already be on it.
            YjkApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }

    public static void register(Object object) {
        if (object != null) {
            BUS.register(object);
        }
    }

    public static void unregister(Object object) {
        if (object != null) {
            BUS.unregister(object);
        }
    }
}
