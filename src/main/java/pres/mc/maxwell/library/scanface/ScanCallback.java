package pres.mc.maxwell.library.scanface;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.b.d;

/**
 * Implementors also receive the surface lifecycle callbacks.
 */
public interface ScanCallback extends SurfaceHolder.Callback {
    d getCameraManager();

    Context getContext();

    Handler getHandler();

    void onGetCodeContentResult(String resultContent);

}
