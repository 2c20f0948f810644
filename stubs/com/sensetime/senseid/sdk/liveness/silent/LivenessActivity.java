// Stand-in for the SenseTime SenseID silent liveness SDK (not served): a face-liveness engine and the
// camera device are not rebuilt. The licence and model files must be present (the licence check stays
// in force); there are no camera frames here, so no live face is ever found and a started detection
// ends with a timeout.
package com.sensetime.senseid.sdk.liveness.silent;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/** Base screen of the SDK: owns the camera preview. No camera device here: no frames. */
public class LivenessActivity extends Activity {
    private int previewViewId;
    private boolean frontCamera;
    private Size previewSize;

    protected void initCameraView(int previewViewId, boolean frontCamera, Size previewSize, Size screenSize) {
        this.previewViewId = previewViewId;
        this.frontCamera = frontCamera;
        this.previewSize = previewSize;
    }

    protected boolean checkPermission(String permission) {
        return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** The latest NV21 camera frame; null while there is none, which is always here. */
    protected byte[] getPreviewData() {
        return null;
    }

    protected int getCameraOrientation() {
        return frontCamera ? 270 : 90;
    }
}
