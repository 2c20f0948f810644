package com.zalvafen.vhealth.util;

import android.app.Activity;

import com.zalvafen.vhealth.dir.DirManager;

/**
 * Readies the app's file locations before a screen goes on: the storage directories DirManager
 * hands out paths in are set up, then the listener is told.
 */
public class FileUriUtil {

    public interface OnReadyListener {
        void onReady();
    }

    public static void prepare(Activity activity, OnReadyListener listener) {
        DirManager.getInstance().initDirectories(activity);
        if (listener != null) {
            listener.onReady();
        }
    }
}
