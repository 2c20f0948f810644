package com.zalvafen.vhealth.util;

/**
 * Stand-in for the remote-inspection (远程检查) engine's set-up, which is not part of this
 * checkout. The link router calls {@link #prepare()} before the native://.../inspect page asks
 * for a login; there is no engine here to prepare, so nothing is done.
 */
public class InspectSetup {

    public static void prepare() {
    }
}
