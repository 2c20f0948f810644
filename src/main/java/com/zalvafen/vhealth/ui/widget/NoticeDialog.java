package com.zalvafen.vhealth.ui.widget;

import android.content.Context;

/**
 * The hospital's notice, shown as a {@link PublicInfoDialog} (closes on a tap or after its
 * countdown).
 */
public class NoticeDialog extends PublicInfoDialog {

    public NoticeDialog(Context context, int theme, String notice) {
        super(context, theme, notice);
    }
}
