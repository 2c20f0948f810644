package com.zalvafen.vhealth.ui.helper.image.download;

import android.content.Context;

/**
 * Holds where the picture a report viewer shows is stored on the device: the viewer hands a
 * provider that answers the current picture's downloaded file.
 */
public class ImageLoadHelper {
    private PathProvider pathProvider;

    public ImageLoadHelper(Context context) {
    }

    public void setPathProvider(PathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    public interface PathProvider {
        /** The current picture's file path, or null when it is not downloaded. */
        String getPath();
    }
}
