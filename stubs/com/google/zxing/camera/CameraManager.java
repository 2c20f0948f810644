// Stand-in for the zxing sample's camera.CameraManager (the camera device, not part of zxing core):
// there is no camera here, so opening the driver fails and no preview frames are ever delivered.
// Decoding itself uses the real com.google.zxing:core.
package com.google.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private final Context context;

    public CameraManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** No camera device can be opened here. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera available");
    }

    public boolean isOpen() {
        return false;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void closeDriver() {
    }

    /** Never answers: no frames come from a missing camera. */
    public void requestPreviewFrame(Handler handler, int message) {
    }
}
