/*
 * Offers three names for the same call: each static method forwards its arguments unchanged to
 * addNumShortCut, so all three behave identically.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;

/**
 * Puts the unread count on the app's launcher icon: it is {@link AppShortcutUtil#addNumShortCut}.
 */
public class NotifyNavigator extends AppShortcutUtil {

    public static void updateBadge(Context context, Class<?> menuClass, boolean showBadge, String badgeNum, boolean isRoundRect) {
        addNumShortCut(context, menuClass, showBadge, badgeNum, isRoundRect);
    }

    public static void notifyUnread(Context context, Class<?> menuClass, boolean showBadge, String badgeNum, boolean isRoundRect) {
        addNumShortCut(context, menuClass, showBadge, badgeNum, isRoundRect);
    }

    public static void navigate(Context context, Class<?> menuClass, boolean showBadge, String badgeNum, boolean isRoundRect) {
        addNumShortCut(context, menuClass, showBadge, badgeNum, isRoundRect);
    }
}
