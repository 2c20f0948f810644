package com.zalvafen.vhealth.business.external.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalvafen.vhealth.util.LogUtils;

/**
 * Opens another app's screen for a web page (a URI, started for a result) and hands its result
 * back to whoever asked.
 */
public final class ExternalActivityHelper {

    /** The request code the external screen is started with. */
    public static final int REQUEST_CODE = 0x4558;

    /** Told the result of the external screen. */
    public interface ExternalActivityCallback {
        void onExternalResult(int resultCode, Intent data);
    }

    private ExternalActivityHelper() {
    }

    /** Starts the screen the URI names; a URI no app handles is logged and dropped. */
    public static void launch(Activity activity, String uri) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("ExternalActivityHelper: no app for %s", uri);
        }
    }

    /** Passes the result of the external screen to the callback; other request codes are not its. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
            ExternalActivityCallback callback) {
        if (requestCode == REQUEST_CODE && callback != null) {
            callback.onExternalResult(resultCode, data);
        }
    }
}
