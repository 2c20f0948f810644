package com.zalvafen.vhealth.business.startup;

import android.content.Context;

import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.spread.AdActivateBusiness;

/**
 * The start-up requests the main screen makes when it opens, as the legacy tab home made them:
 * the ad-channel activation report (sent until it has succeeded once) and the first fetch of the
 * message categories, whose unread counts reach the badges through their events.
 */
public class StartupHelper {

    private static StartupHelper instance;

    private final Context appContext;

    private StartupHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized StartupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StartupHelper(context);
        }
        return instance;
    }

    public void start(Context context) {
        AdActivateBusiness.getInstance(appContext).uploadGdtActivateStatic(context);
        MessageCategoryManager.getInstance(context).fetchCategories(context);
    }
}
