/*
 * Runs a two-sided identity card capture in landscape: each shot is cropped to the on-screen guide
 * frame, scaled, cached in CardCache and uploaded, and the upload's message is then passed to
 * recognition, whose result arrives in ocrCallback. cardSide selects the side (0 face, 1 emblem,
 * per updateHint) and flips in nextSide once a result is accepted. faceCaptured and emblemCaptured
 * record accepted sides, and the activity finishes with a result only when both are set. Any
 * failure clears that side's cache and returns to the live preview. Every pause clears unfinished
 * work and finishes the activity, so a capture session never survives leaving the screen.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.callback.CertRequestCallback;
import cn.com.chinatelecom.account.cert.callback.OcrCallback;
import cn.com.chinatelecom.account.cert.net.CertRequester;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import com.zalvafen.vhealth.codec.Base64Utils;
import cn.com.chinatelecom.account.cert.utils.BitmapUtils;
import cn.com.chinatelecom.account.cert.utils.DeviceIdUtils;
import cn.com.chinatelecom.account.cert.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 摄像头内嵌采集
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Side being shot: 0 for the face side, 1 for the emblem side; read from the "type" extra and
     * toggled by nextSide.
     */
    private int cardSide;
    private ImageView takeButton;
    private ImageView cropView; // 身份证脸型Icon/国徽Icon
    private TextView useText; // 确定
    private TextView retakeText; // 重新拍摄
    private ImageView flashView;
    private TextView conditionText;
    private CameraPreview preview;
    private Context appContext;
    /**
     * Set when the user accepts a recognised side via "use"; both must be true for
     * finishWithResult, and onPause checks them to decide whether to discard the cache.
     */
    private boolean faceCaptured = false;
    private boolean emblemCaptured = false;
    /**
     * Horizontal gap between the screen edge and the centred 16:9 preview, subtracted from global
     * crop-frame coordinates to make them preview-relative.
     */
    private float previewOffsetX = 0f;
    /**
     * Delay passed to dismissDialogDelayed after every recognition or upload result.
     */
    private long retryDelayMs = 1500;

    /**
     * Static so the back-press check and the network callbacks share it; true from the shutter
     * press until a result, failure, resume or pause resets it.
     */
    public static boolean capturing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cta_cert_camera);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Defaults to 0, so a launch without the extra starts on the face side.
        cardSide = getIntent().getIntExtra("type", 0);
        appContext = this;
        initViews();
    }

    public void initViews() {
        preview = (CameraPreview) findViewById(R.id.camera_surface);
        takeButton = (ImageView) findViewById(R.id.camera_take);
        cropView = (ImageView) findViewById(R.id.camera_crop);
        useText = (TextView) findViewById(R.id.text_take_use);
        retakeText = (TextView) findViewById(R.id.text_take_retake);
        conditionText = (TextView) findViewById(R.id.take_condition);
        flashView = (ImageView) findViewById(R.id.camera_flash);
        // 预览区域按16:9居中
        float screenShortLen = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // The preview is sized 16:9 from the short screen side; e.g. a 2340x1080 screen gives 1080
        // tall and 1080/9*16 = 1920 wide.
        float screenLongLen = screenShortLen / 9 * 16;
        float maxScreenLen = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // Continuing the example, 2340 > 1920 so previewOffsetX = (2340 - 1920) / 2 = 210; on a
        // screen no wider than 16:9 the offset stays 0.
        if (maxScreenLen > screenLongLen) {
            previewOffsetX = (maxScreenLen - screenLongLen) / 2;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) screenLongLen, (int) screenShortLen);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        preview.setLayoutParams(layoutParams);
        updateHint(cardSide);
        preview.setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
        flashView.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        takeButton.setClickable(true);
        useText.setOnClickListener(this);
        retakeText.setOnClickListener(this);
        Toast.makeText(appContext, "触摸屏幕对焦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.camera_surface) {
            preview.autoFocus();

        } else if (viewId == R.id.camera_close) {
            finish();

        } else if (viewId == R.id.camera_take) {
            takePicture();

        } else if (viewId == R.id.camera_flash) {
            boolean isFlashOn = preview.toggleFlash();
            flashView.setImageResource(isFlashOn ? R.drawable.cta_camera_flash_on :
                    R.drawable.cta_camera_flash_off);

        } else if (viewId == R.id.text_take_use) {
            nextSide();

        } else if (viewId == R.id.text_take_retake) {
            retake();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        capturing = false;
    }

    private void takePicture() {
        // The button, focus taps and the static flag are locked before the camera call so a second
        // tap cannot start another capture; the result paths later unlock them through showPreview
        // or the use/retake buttons.
        takeButton.setClickable(false);
        preview.setEnabled(false);//不允许再次对焦
        capturing = true;
        showLoadingDialog(getString(R.string.cta_cert_ocr_loading));

        if (preview != null) {
            preview.takePicture(new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    // Decoding, cropping and scaling run on a new background thread; view changes
                    // from here go through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 裁剪
                                Bitmap original = BitmapFactory.decodeByteArray(data, 0,
                                        data.length);

                                // The guide image's on-screen rectangle defines the crop.
                                Rect rect = new Rect();
                                cropView.getGlobalVisibleRect(rect);

                                // Crop edges become fractions of the preview, which are then
                                // applied to the full picture; e.g. rect.left 610 with offset 210
                                // on a 1920-wide preview gives 400/1920 ≈ 0.208, so a 1920-wide
                                // picture is cut from x = 400. Top and bottom use no offset
                                // because the preview height equals the short screen side.
                                float widthCoefficient =
                                        (rect.left - previewOffsetX) / preview.getWidth();
                                float heightCoefficient = (float) rect.top / preview.getHeight();
                                float widthRightCoefficient =
                                        (rect.right - previewOffsetX) / preview.getWidth();
                                float heightBottomCoefficient =
                                        (float) rect.bottom / preview.getHeight();

                                // The preview is stopped here so the frozen frame stays on screen
                                // while the result is pending; showPreview or retake restart it.
                                preview.pausePreview();

                                // The fractional mapping assumes the picture has the preview's
                                // 16:9 shape, which CameraPreview sets by using one size for both.
                                Bitmap cropped = Bitmap.createBitmap(original,
                                        (int) (original.getWidth() * widthCoefficient),
                                        (int) (original.getHeight() * heightCoefficient),
                                        (int) (original.getWidth()
                                                * (widthRightCoefficient - widthCoefficient)),
                                        (int) (original.getHeight()
                                                * (heightBottomCoefficient - heightCoefficient)));

                                // 压缩
                                byte[] jpgBytes;
                                float compressedWidth;
                                // The output is 40*16 by 40*9, i.e. 640x360, keeping the 16:9
                                // ratio.
                                float compressRatio = 40;
                                compressedWidth = compressRatio * 9;

                                Bitmap compressed =
                                        BitmapUtils.scale(cropped, compressRatio * 16, compressedWidth);

                                // These encoded bytes are what is uploaded and Base64-encoded
                                // below; the scaled bitmap itself is kept in the cache.
                                jpgBytes = BitmapUtils.compress(compressed, 80);

                                // Each side keeps its own cached bitmap; the failure paths recycle
                                // and null it.
                                if (cardSide == 0) {
                                    CardCache.setFaceBitmap(compressed);
                                } else {
                                    // 国徽面缓存
                                    CardCache.setEmblemBitmap(compressed);
                                }

                                // Locale.UK keeps English day and month names regardless of the
                                // device locale.
                                String timeGMT = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
                                        Locale.UK).format(new Date());
                                String timeSpit = Base64Utils.encode(jpgBytes);

                                // The upload result drives recognition: on success the returned
                                // message is passed to recognize together with cardSide, and
                                // recognition results arrive in ocrCallback.
                                CertRequester.uploadImage(appContext, "openid", timeGMT, timeSpit, jpgBytes,
                                        2,
                                        new CertRequestCallback() {
                                            @Override
                                            public void onSuccess(int code, String message) {
                                                // ocrCallback is nulled in onDestroy, so an upload
                                                // that completes after the activity is gone does not
                                                // start recognition.
                                                if (ocrCallback != null) {
                                                    CertRequester.recognize(appContext, "0",
                                                            DeviceIdUtils.getDeviceId(appContext), message,
                                                            cardSide, 1,
                                                            1,
                                                            ocrCallback);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String message) {
                                                // Upload failed: the side's accepted flag and cached
                                                // bitmap are cleared before the network error is
                                                // shown, so a new shot starts clean.
                                                if (cardSide == 0) {
                                                    faceCaptured = false;
                                                    // 网络错误，清除正面缓存
                                                    if (CardCache.getFaceBitmap() != null) {
                                                        CardCache.getFaceBitmap().recycle();
                                                        CardCache.setFaceBitmap((Bitmap) null);
                                                    }

                                                    showMessageDialog(
                                                            getString(R.string.cta_cert_ocr_net_error));
                                                } else {
                                                    emblemCaptured = false;
                                                    // 网络错误，清除国徽面缓存
                                                    if (CardCache.getEmblemBitmap() != null) {
                                                        CardCache.getEmblemBitmap().recycle();
                                                        CardCache.setEmblemBitmap(null);
                                                    }

                                                    showMessageDialog(
                                                            getString(R.string.cta_cert_ocr_net_error));
                                                }

                                                // This reset mirrors the ocrCallback failure path:
                                                // the dialog is closed after the delay, capture is
                                                // unlocked, and the hint and preview are restored on
                                                // the UI thread.
                                                dismissDialogDelayed(retryDelayMs);
                                                CameraActivity.capturing = false;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateHint(cardSide);
                                                        showPreview();
                                                    }
                                                });
                                            }
                                        });

                                // The full and cropped bitmaps are recycled once the upload call
                                // is issued; only the scaled copy stays in the cache.
                                original.recycle();
                                cropped.recycle();
                            } catch (Exception e) {
                                // Any decode, crop or scale exception (e.g. a crop rectangle
                                // reaching outside the picture) skips the upload and just reopens
                                // the preview.
                                e.printStackTrace();
                                CameraActivity.capturing = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        preview.setEnabled(true);
                                        showPreview();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Discards the shown result for the current side: the flag is cleared, the cached bitmap and
     * that side's data are removed via clearSide, and the camera is restarted.
     */
    private void retake() {
        takeButton.setVisibility(View.VISIBLE);
        takeButton.setClickable(true);
        useText.setVisibility(View.GONE);
        retakeText.setVisibility(View.GONE);
        preview.setEnabled(true);
        preview.resumePreview();

        if (cardSide == 1) {
            emblemCaptured = false;
        } else {
            faceCaptured = false;
        }
        clearSide(cardSide);
    }

    /**
     * Restores the capture controls and live preview without touching cached data; exceptions from
     * restarting the camera are logged and ignored.
     */
    private void showPreview() {
        try {
            takeButton.setVisibility(View.VISIBLE);
            takeButton.setClickable(true);
            useText.setVisibility(View.GONE);
            retakeText.setVisibility(View.GONE);
            preview.setEnabled(true);
            preview.resumePreview();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Accepting a side marks it captured; with both marked the activity returns its result,
     * otherwise the other side is requested. E.g. starting at 0, the first accept sets
     * faceCaptured and switches to 1, and the second sets emblemCaptured and finishes.
     */
    private void nextSide() {
        if (cardSide == 0) {
            faceCaptured = true;
        } else if (cardSide == 1) {
            emblemCaptured = true;
        }

        if (faceCaptured && emblemCaptured) {
            finishWithResult();
        } else {
            if (cardSide == 0) {
                cardSide = 1;
            } else if (cardSide == 1) {
                cardSide = 0;
            }
            updateHint(cardSide);
            showPreview();
        }
    }

    /**
     * Recognition results; both methods branch on the activity's cardSide field, not on the side
     * argument.
     */
    OcrCallback ocrCallback = new OcrCallback() {
        @Override
        public void onSuccess(int side, CardInfo cardInfo) {
            // Face result: name, address and id number are merged into the cached CardInfo, then
            // the use/retake buttons let the user decide.
            if (cardSide == 0) {
                showPromptDialog(getString(R.string.cta_cert_ocr_face_success));

                // 设置姓名
                saveCardInfo(cardInfo);

            } else {
                if (CardCache.getEmblemBitmap() != null) {
                }

                showPromptDialog(getString(R.string.cta_cert_ocr_emblem_success));

                initCardInfo(cardInfo);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultButtons();
                }
            });

            // capturing is cleared here although the user has not yet chosen use or retake, so
            // back press works again from this point.
            dismissDialogDelayed(retryDelayMs);
            CameraActivity.capturing = false;
        }

        @Override
        public void onFailure(int side, String errorMsg) {
            // Recognition failed: that side's flag and cached bitmap are cleared, the failure
            // message is shown, and the camera is restarted on the UI thread.
            if (cardSide == 0) {
                faceCaptured = false;
                // 正面识别失败，清除正面缓存
                if (CardCache.getFaceBitmap() != null) {
                    CardCache.getFaceBitmap().recycle();
                    CardCache.setFaceBitmap((Bitmap) null);
                }
                showMessageDialog(getString(R.string.cta_cert_ocr_face_faild));
            } else {
                emblemCaptured = false;
                // 国徽面识别失败，清除国徽面缓存
                if (CardCache.getEmblemBitmap() != null) {
                    CardCache.getEmblemBitmap().recycle();
                    CardCache.setEmblemBitmap(null);
                }
                showMessageDialog(getString(R.string.cta_cert_ocr_emblem_faild));
            }
            dismissDialogDelayed(retryDelayMs);
            CameraActivity.capturing = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHint(cardSide);
                    showPreview();
                }
            });
        }
    };

    /**
     * Does nothing if any of the three views is missing.
     */
    private void showResultButtons() {
        if (useText != null && retakeText != null && takeButton != null) {
            takeButton.setVisibility(View.GONE);
            useText.setVisibility(View.VISIBLE);
            retakeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first face result becomes the cache entry; if an emblem result is already cached, only
     * the three face fields are copied into it so its other fields survive.
     */
    private void saveCardInfo(CardInfo cardInfo) {
        if (CardCache.getCardInfo() == null) {
            CardCache.setCardInfo(cardInfo);
        } else {
            // 合并到已缓存的身份信息
            CardCache.getCardInfo().name = cardInfo.name;
            CardCache.getCardInfo().address = cardInfo.address;
            CardCache.getCardInfo().idNumber = cardInfo.idNumber;
        }
    }

    /**
     * The emblem result is always stored. When nothing is cached yet its face fields are blanked so
     * that clearSide(1) can tell that no face data is present; otherwise the cached face fields are
     * carried over.
     */
    private void initCardInfo(CardInfo cardInfo) {
        if (CardCache.getCardInfo() == null) {
            cardInfo.name = "";
            cardInfo.address = "";
            cardInfo.idNumber = "";
        } else {
            cardInfo.name = CardCache.getCardInfo().name;
            cardInfo.address = CardCache.getCardInfo().address;
            cardInfo.idNumber = CardCache.getCardInfo().idNumber;
        }

        CardCache.setCardInfo(cardInfo);
    }

    /**
     * Static so it can be called with just a side number. Side 0 recycles the face bitmap and
     * blanks the face fields but keeps the CardInfo object; side 1 recycles the emblem bitmap and
     * drops the whole CardInfo only when its name is empty, i.e. when no face data is held.
     * Exceptions are logged and swallowed.
     */
    public static void clearSide(int side) {
        try {
            if (side == 0) {
                if (CardCache.getFaceBitmap() != null) {
                    CardCache.getFaceBitmap().recycle();
                    CardCache.setFaceBitmap(
                            (Bitmap) null);
                }
                if (CardCache.getCardInfo() != null) {
                    CardCache.getCardInfo().idNumber = "";
                    CardCache.getCardInfo().name = "";
                    CardCache.getCardInfo().address = "";
                }
            } else if (side == 1) {
                if (CardCache.getEmblemBitmap() != null) {
                    CardCache.getEmblemBitmap().recycle();
                    CardCache.setEmblemBitmap(
                            null);
                }

                if (CardCache.getCardInfo() != null && TextUtils.isEmpty(CardCache.getCardInfo().name)) {
                    CardCache.setCardInfo(
                            (CardInfo) null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 20 with "type" 3 marks a completed capture; onPause, which follows finish,
     * leaves it untouched because both flags are set.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("type", 3);
        setResult(20, intent);
        finish();
    }

    /**
     * Any pause ends the activity. If either side is unaccepted, both sides are cleared (emblem
     * first, so CardInfo is dropped only when no face data remains) and result code 20 is set with
     * "type" -1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!faceCaptured || !emblemCaptured) {
            clearSide(1);
            clearSide(0);
            Intent intent = new Intent();
            intent.putExtra("type", -1);
            setResult(20, intent);
        }
        dismissDialog();
        capturing = false;
        CameraActivity.this.finish();
    }

    /**
     * Switches the guide image and instruction text; values other than 0 and 1 leave them
     * unchanged.
     */
    private void updateHint(int side) {
        switch (side) {
            case 0:
                if (cropView != null && conditionText != null) {
                    cropView.setImageResource(R.drawable.cta_card_face);
                    conditionText.setText(R.string.cta_please_take_face);
                }
                break;
            case 1:
                if (cropView != null && conditionText != null) {
                    cropView.setImageResource(R.drawable.cta_card_back);
                    conditionText.setText(R.string.cta_please_take_emblem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ocrCallback = null;
    }

    @Override
    public void onBackPressed() {
        // While a capture is in flight the back key only shows a toast.
        if (capturing) {
            ToastUtils.show(this, "请稍后再试");

        } else {
            super.onBackPressed();
        }
    }

}
