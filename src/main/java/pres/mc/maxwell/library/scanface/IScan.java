/*
 * Contract for a scanning screen: it receives surface events and decoded code text, and exposes
 * its Handler, Context and CameraManager.
 */
package pres.mc.maxwell.library.scanface;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.camera.CameraManager;

public interface IScan extends SurfaceHolder.Callback{

    void onGetCodeContentResult(String resultString);

    Handler getHandler();

    Context getContext();

    CameraManager getCameraManager();

}
