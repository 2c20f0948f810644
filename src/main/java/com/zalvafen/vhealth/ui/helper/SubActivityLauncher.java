/*
 * Starts SubActivity with an int fragment_type extra that chooses which page it shows, plus an
 * optional Bundle nested under "args" rather than merged into the extras.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.module.main.activity.SubActivity;

public class SubActivityLauncher {

    public static void startSubActivityWithFlags(Context context, int fragmentType, Bundle args, int flags) {
        Intent intent = new Intent(context, SubActivity.class);
        // Zero means no flags. A nonzero value replaces any existing flags, and
        // FLAG_ACTIVITY_NEW_TASK is then added on top for non-Activity contexts.
        if (flags != 0) {
            intent.setFlags(flags);
        }
        intent.putExtra("fragment_type", fragmentType);
        if (args != null) {
            intent.putExtra("args", args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSubActivity(Context context, int fragmentType) {
        startSubActivityWithFlags(context, fragmentType, null, 0);
    }

    public static void startSubActivityWithArgs(Context context, int fragmentType, Bundle args) {
        startSubActivityWithFlags(context, fragmentType, args, 0);
    }

    public static void startDefaultSubActivity(Context context) {
        startSubActivity(context, 4105);
    }

    public static void startMessageCategory(Context context, MessageCategoryBean bean) {
        // The bean goes under COMMON_PAGE_MESSAGE_HOME_BEAN_KEY inside the args bundle, so the
        // page reads it from "args"; the fragment type is 4112.
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMON_PAGE_MESSAGE_HOME_BEAN_KEY", bean);
        SubActivityLauncher.startSubActivityWithArgs(context, 4112, bundle);
    }
}
