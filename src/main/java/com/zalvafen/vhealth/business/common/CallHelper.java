package com.zalvafen.vhealth.business.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Service phone numbers: opens the dialer with the number filled in (the user places the call).
 */
public class CallHelper {

    /**
     * Dials the first non-empty number; nothing happens when there is none.
     */
    public static void call(Context context, String[] phones) {
        if (phones == null) {
            return;
        }
        for (String phone : phones) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone.trim())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
    }
}
