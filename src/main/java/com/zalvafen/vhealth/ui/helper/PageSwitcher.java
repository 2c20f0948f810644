package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.module.main.activity.SubActivity;

/**
 * Opens a page of SubActivity by its fragment type, under the names the older screens call: it is
 * {@link SubActivityLauncher}.
 */
public class PageSwitcher extends SubActivityLauncher {

    public static void switchToPage(Context context, int fragmentType, Bundle args) {
        startSubActivityWithArgs(context, fragmentType, args);
    }

    /** The page's result comes back to the activity under requestCode. */
    public static void switchToPageForResult(Activity activity, int fragmentType, int requestCode) {
        Intent intent = new Intent(activity, SubActivity.class);
        intent.putExtra("fragment_type", fragmentType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void switchToMessageHome(Context context) {
        startDefaultSubActivity(context);
    }

    public static void switchToMessageList(Context context, MessageCategoryBean bean) {
        startMessageCategory(context, bean);
    }
}
