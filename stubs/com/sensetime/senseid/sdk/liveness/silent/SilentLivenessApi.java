// Stand-in for the SenseTime SenseID silent liveness SDK (not served): a face-liveness engine and the
// camera device are not rebuilt. The licence and model files must be present (the licence check stays
// in force); there are no camera frames here, so no live face is ever found and a started detection
// ends with a timeout.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public class SilentLivenessApi {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnLivenessListener listener;
    private static long timeoutMs = 10000;
    private static Runnable timeout;

    /** Needs the licence and model files; then starts a detection that ends after the timeout. */
    public static synchronized ResultCode init(Context context, String licensePath, String modelPath, OnLivenessListener l) {
        cancel();
        if (!present(licensePath)) {
            return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        }
        if (!present(modelPath)) {
            return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
        }
        listener = l;
        return ResultCode.OK;
    }

    private static boolean present(String path) {
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public static synchronized void setDetectTimeout(long ms) {
        timeoutMs = ms;
        if (listener != null && timeout == null) {
            final OnLivenessListener l = listener;
            timeout = new Runnable() {
                @Override
                public void run() {
                    synchronized (SilentLivenessApi.class) {
                        timeout = null;
                        listener = null;
                    }
                    l.onDetectOver(ResultCode.ERROR_TIMEOUT, null, null, null);
                }
            };
            handler.postDelayed(timeout, timeoutMs);
        }
    }

    /** A frame for the engine; no engine here, so no face is found in it. */
    public static void inputData(byte[] data, PixelFormat format, Size previewSize, Size screenSize, Size viewSize, boolean frontCamera, int orientation) {
    }

    public static synchronized void cancel() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        listener = null;
    }
}
