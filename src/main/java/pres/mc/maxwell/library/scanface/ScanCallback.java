/*
 * Extends SurfaceHolder.Callback surface events with getters for a camera manager, context and
 * handler, plus a hook that receives decoded content.
 */
package pres.mc.maxwell.library.scanface;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.camera.CameraManager;

public interface ScanCallback extends SurfaceHolder.Callback {
    CameraManager getCameraManager();

    Context getContext();

    Handler getHandler();

    void onGetCodeContentResult(String resultContent);

}
