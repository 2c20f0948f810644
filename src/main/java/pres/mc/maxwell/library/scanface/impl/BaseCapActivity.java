// Capture-screen base of the pres.mc.maxwell "scanface" scanner library, which is not served.
// The camera is a device: frames would come from the com.google.zxing.camera.CameraManager stand-in,
// which opens no camera here, so the screen shows a plain SurfaceView. Decoding is real: a preview
// frame (luminance-first YUV such as NV21; Message.obj = byte[], arg1 = width, arg2 = height) sent to
// getHandler() with what = decode is read by zxing core, and its text goes to onGetCodeContentResult.
package pres.mc.maxwell.library.scanface.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.zalvafen.vhealth.util.LogUtils;

import java.io.IOException;

import pres.mc.maxwell.library.ResourceIds;
import pres.mc.maxwell.library.scanface.IScan;

public abstract class BaseCapActivity extends Activity implements IScan {
    private CameraManager cameraManager;
    private Handler handler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean hasSurface;

    /** Id of the SurfaceView the preview is drawn on, inside the layout setContentId names. */
    public abstract int setScanLayoutId();

    /** The screen's layout. */
    public abstract int setContentId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentId());
        cameraManager = new CameraManager(getApplication());
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleScanMessage(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = getSurfaceHolder();
        if (holder == null) {
            return;
        }
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        SurfaceHolder holder = getSurfaceHolder();
        if (!hasSurface && holder != null) {
            holder.removeCallback(this);
        }
        super.onPause();
    }

    private SurfaceHolder getSurfaceHolder() {
        SurfaceView surfaceView = (SurfaceView) findViewById(setScanLayoutId());
        return surfaceView == null ? null : surfaceView.getHolder();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            LogUtils.warn("camera unavailable: %s", e.getMessage());
        }
    }

    private void requestFrame() {
        if (cameraManager.isOpen()) {
            cameraManager.requestPreviewFrame(handler, ResourceIds.Id.decode);
        }
    }

    /** Restarts decoding after a result was shown. */
    public void scanAgain() {
        handler.sendEmptyMessage(ResourceIds.Id.restart_preview);
    }

    private boolean handleScanMessage(Message msg) {
        if (msg.what == ResourceIds.Id.decode) {
            String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            if (text != null) {
                handler.obtainMessage(ResourceIds.Id.decode_succeeded, text).sendToTarget();
            } else {
                handler.sendEmptyMessage(ResourceIds.Id.decode_failed);
            }
            return true;
        } else if (msg.what == ResourceIds.Id.decode_succeeded) {
            onGetCodeContentResult((String) msg.obj);
            return true;
        } else if (msg.what == ResourceIds.Id.decode_failed || msg.what == ResourceIds.Id.restart_preview) {
            requestFrame();
            return true;
        }
        return false;
    }

    /** The text of the code in a luminance-first YUV frame, or null when none is found. */
    private String decode(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
