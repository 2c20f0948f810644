package cn.com.chinatelecom.account.cert.utils;

import android.hardware.Camera;

/** Opens the back camera for card photos. */
@SuppressWarnings("deprecation")
public class CameraHolder {
    /** Whether a camera can be opened now (it is released again at once). */
    public static boolean isCameraAvailable() {
        Camera camera = openCamera();
        if (camera == null) {
            return false;
        }
        camera.release();
        return true;
    }

    /** The opened camera, or null when none can be opened. */
    public static Camera openCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
