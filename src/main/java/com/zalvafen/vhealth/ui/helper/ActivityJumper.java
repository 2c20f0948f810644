package com.zalvafen.vhealth.ui.helper;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a SubActivity page by fragment type: it is {@link SubActivityLauncher}.
 */
public class ActivityJumper extends SubActivityLauncher {

    public static void jump(Context context, int fragmentType, Bundle args) {
        startSubActivityWithArgs(context, fragmentType, args);
    }

    /** The message center, SubActivity's default page. */
    public static void openMessages(Context context) {
        startDefaultSubActivity(context);
    }
}
