/*
 * Screen that starts face liveness detection. The commit button needs cached card data, then
 * camera permission: asked at runtime from Android M on, probed through CameraHolder before that.
 * startRecognition launches FaceLivenessLauncher directly when DeviceChecker has a cached config.
 * Otherwise it fetches the config inside CertNetworkClient.runAsync, with a progress dialog posted
 * to the main looper. The static isRecognizing flag blocks repeat starts and the back key while
 * that fetch runs.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.config.AppCredentials;
import cn.com.chinatelecom.account.cert.service.CertNetworkClient;
import cn.com.chinatelecom.account.cert.service.DeviceChecker;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.utils.CameraHolder;
import cn.com.chinatelecom.account.cert.utils.ClickCallback;
import cn.com.chinatelecom.account.cert.utils.DeviceIdUtils;
import cn.com.chinatelecom.account.cert.utils.FaceLivenessLauncher;
import cn.com.chinatelecom.account.cert.utils.ToastUtils;
import cn.com.chinatelecom.account.cert.view.LoadingDialog;
import cn.com.chinatelecom.account.cert.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class BeginFaceActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. It is true only while the async config request is
     * running. startRecognitionSafely resets it when an exception escapes.
     */
    public static boolean isRecognizing = false;

    protected LoadingDialog loadingDialog;

    private TitleBar titleBar;

    private Button commitButton;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cta_cert_begin_face);
        initViews();
        // Must be set before initLoadingDialog, which builds its dialog from this field.
        activity = this;
        initLoadingDialog();
    }

    private void initViews() {
        commitButton = (Button) findViewById(R.id.btn_certification_commit);
        commitButton.setOnClickListener(commitListener);
        titleBar = new TitleBar(this);
        titleBar.title.setText("身份验证");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without reporting to the listener or setting result 21,
                // unlike finishWithResult.
                finish();
            }
        });
    }

    ClickCallback commitListener = new ClickCallback() {

        @Override
        public void handleClick(View v) {
            // Card data is missing if openCertAuthActivity never cached it or if cancel or
            // finishWithResult cleared it. In that case the user is asked to retake the photo and
            // nothing starts.
            if (CardCache.getCardInfo() == null) {
                ToastUtils.show(activity, "请重新拍照");
            } else {
                requestCameraPermission();
            }
        }
    };

    private void requestCameraPermission() {
        // Only CAMERA is checked. An empty list means it is already granted, so recognition starts
        // at once. Otherwise it is requested with code 0, which onRequestPermissionsResult
        // matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (permissionList.isEmpty()) {
                startRecognitionSafely();
            } else {
                String[] permissionArray = new String[permissionList.size()];
                permissionList.toArray(permissionArray);
                requestPermissions(permissionArray, 0);
            }
        } else {
            // Before Android M, permissions are granted at install time, so a camera availability
            // probe decides instead.
            if (CameraHolder.isCameraAvailable()) {
                startRecognitionSafely();
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BeginFaceActivity.this, "请添加相机权限后再使用", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 安全开启人脸识别
     */
    private void startRecognitionSafely() {
        // Catches Throwable, including Errors, and clears isRecognizing so a failed attempt does
        // not block later ones.
        try {
            startRecognition();
        } catch (Throwable e) {
            e.printStackTrace();
            isRecognizing = false;
        }
    }

    public void startRecognition() {
        if (isRecognizing) {
            return;
        }
        // With a cached config, the liveness screen starts directly and isRecognizing is never
        // set.
        if (DeviceChecker.isConfigCached(activity)) {
            FaceLivenessLauncher.start(BeginFaceActivity.this, new Bundle());
        } else {
            CertNetworkClient.runAsync(new Runnable() {

                @Override
                public void run() {
                    // The flag is set inside the runnable, so it only becomes true once the async
                    // work starts.
                    isRecognizing = true;
                    if (activity == null) {
                        isRecognizing = false;
                        return;
                    }
                    showProgressMessage("人脸识别请求中");
                    String devinfo = DeviceChecker.getVersion(activity);
                    if (TextUtils.isEmpty(devinfo)) {
                        devinfo = "v0";
                    }
                    // Exceptions are swallowed. Success is judged afterwards by
                    // DeviceChecker.isConfigLoaded, so a failed request ends in the failure toast.
                    try {
                        CertNetworkClient.requestCertConfig(
                                activity.getApplicationContext(),
                                AppCredentials.getAppKey(),
                                AppCredentials.getAppSecret(),
                                "",
                                DeviceIdUtils.getDeviceId(BeginFaceActivity.this),
                                devinfo,
                                "CERT-v1.0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared before the dialog closes and before launching, so the
                    // back key works again from this point.
                    isRecognizing = false;
                    dismissLoadingDialog();
                    // No launch or toast is shown on an activity that is finishing or gone.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (DeviceChecker.isConfigLoaded(activity)) {
                        FaceLivenessLauncher.start(activity, new Bundle());
                    } else {
                        ToastUtils.show(activity, "人脸识别请求失败，请检查网络或稍后再试");
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because requestCameraPermission asks for CAMERA alone.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecognitionSafely();
            } else {
                Toast.makeText(this, R.string.cta_txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while the config fetch runs, and the user sees a toast instead.
        if (isRecognizing) {
            ToastUtils.show(BeginFaceActivity.this, "人脸识别请求中，请稍后再试");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing when the activity is destroyed avoids
        // Android's leaked-window error.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Finishing is checked when this is called. The dismissal itself is posted to the main looper
     * because the caller runs inside runAsync.
     */
    private void dismissLoadingDialog() {
        if (!isFinishing()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Posted to the main looper because it is called from the runAsync runnable. Exceptions from
     * showing the dialog are printed, not thrown.
     */
    private void showProgressMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null) {
                        initLoadingDialog();
                    }
                    dialog.setLoadingText(msg);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
