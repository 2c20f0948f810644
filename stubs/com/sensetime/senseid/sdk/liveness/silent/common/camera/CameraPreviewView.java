// Stand-in for the SenseTime SenseID silent liveness SDK (not served): a face-liveness engine and the
// camera device are not rebuilt. The licence and model files must be present (the licence check stays
// in force); there are no camera frames here, so no live face is ever found and a started detection
// ends with a timeout.
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the camera preview would show; blank here. */
public class CameraPreviewView extends FrameLayout {
    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
