/*
 * Camera surface for the capture screen: the camera is opened when the surface is created, given
 * an orientation and a 16:9 preview and picture size, started with an autofocus, and released when
 * the surface is destroyed. camera is null when opening or setup failed or after release. The
 * public focus, flash, capture and resume methods then do nothing, while pausePreview needs an
 * open camera.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.chinatelecom.account.cert.utils.CameraHolder;

import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = CameraPreview.class.getName();
    /**
     * Owned by this view between surfaceCreated and surfaceDestroyed.
     */
    private Camera camera;

    public CameraPreview(Context context) {
        super(context);
        setupHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHolder();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupHolder();
    }

    private void setupHolder() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        // The push-buffer type is needed by the old camera API on early Android versions; later
        // versions set it automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null result is tolerated: nothing is configured and the surface stays empty.
        camera = CameraHolder.openCamera();

        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);

                Camera.Parameters parameters = camera.getParameters();
                // Portrait rotates both the on-screen preview and the saved picture by 90 degrees;
                // the capture activity requests landscape, so 0 is the usual case.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }

                // Preview and picture share one size, so the captured picture keeps the preview's
                // proportions for the activity's fractional crop; without a 16:9 match, 1920x1080
                // is requested.
                Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    parameters.setPictureSize(size.width, size.height);

                } else {
                    parameters.setPreviewSize(1920, 1080);//默认
                    parameters.setPictureSize(1920, 1080);
                }

                camera.setParameters(parameters);
                camera.startPreview();
                autoFocus();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If applying the size or starting failed, setup is retried with the orientation only,
            // and the camera is released on a second failure.
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                autoFocus();
            } catch (Exception e1) {
                e1.printStackTrace();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Keeps the widest size whose width/height float ratio equals 1.7777778F; e.g. 1920x1080 and
     * 1280x720 both match and 1920 wins, while 1440x1080 (1.333) is skipped. Returns null when
     * none match or the list is empty.
     */
    private Camera.Size chooseSize(List<Camera.Size> list) {
        Camera.Size bestSize = null;
        Iterator<Camera.Size> iterator = list.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            int width = size.width;
            float diff = (float) width / (float) size.height;
            // 只选16:9中最宽的尺寸
            if (diff == 1.7777778F) {
                if (bestSize == null || width > bestSize.width) {
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * The preview is stopped before release; the field is nulled so repeated calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void autoFocus() {
        if (camera != null) {
            // No callback is given, so the focus result is ignored.
            camera.autoFocus(null);
        }
    }

    public boolean toggleFlash() {
        // Returns true only when the torch was just turned on. It returns false when the flash was
        // turned off or there is no camera or flash.
        boolean isFlashOn = false;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getFlashMode() == null) {
                return false;
            }
            // Any mode other than off (e.g. auto or torch) is switched off on the next toggle.
            if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                isFlashOn = true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
        return isFlashOn;
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            // Only the JPEG callback is set; the shutter and raw callbacks are null.
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Stops frames so the last one stays shown; resumePreview restarts them.
     */
    public void pausePreview() {
        camera.stopPreview();
    }

    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

}
