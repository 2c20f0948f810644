/*
 * Runs a silent face-liveness check on the front camera preview and hands the outcome to
 * CertResultActivity as a numeric code. onCreate checks the camera permission, builds the face
 * frame layout, copies the licence and model files from assets into private storage and
 * initialises SilentLivenessApi; a single background thread then feeds preview frames to the SDK
 * until the volatile detectStopped flag is set. SDK callbacks arrive through livenessListener,
 * which posts distance tips to tipHandler and outcomes to resultHandler, both on the main looper.
 * Pausing, or pressing back when not locked, stops detection and reports -99999.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.service.DeviceChecker;
import cn.com.chinatelecom.account.cert.config.callback.ErrorReporter;
import cn.com.chinatelecom.account.cert.utils.BitmapCache;
import cn.com.chinatelecom.account.cert.utils.BitmapUtils;
import cn.com.chinatelecom.account.cert.utils.ErrorMessages;
import cn.com.chinatelecom.account.cert.utils.ImageRequestBuilder;
import cn.com.chinatelecom.account.cert.view.LoadingDialog;
import cn.com.chinatelecom.account.cert.view.TitleBar;

import com.sensetime.senseid.sdk.liveness.silent.LivenessActivity;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SilentLivenessActivity extends LivenessActivity {

    /**
     * Static, so it is shared by every instance; in this class it is only cleared, in
     * finishWithResult.
     */
    public static boolean isRunning;    //是否启动activity
    /**
     * Static flag read by onBackPressed: when true the system back key is ignored, but the title
     * bar back button is not gated by it.
     */
    public static boolean isBackLocked;    //当前认证模式，是否可返回
    private TitleBar titleBar;
    private Context context;
    private Activity activity;
    private String currentTip = "请正脸面向屏幕";  //当前提示信息
    private long detectStartTime = 0;       //开始检测时间
    private TextView reminderText = null;    //提示信息栏
    private CameraPreviewView cameraPreview = null;     //相机预览
    private Size screenSize = null;             //屏幕参数
    private ImageView faceImage = null;             //自定义的背景图
    private LinearLayout container = null;
    protected LoadingDialog loadingDialog;

    /**
     * Written on the main thread and read by the detection worker, hence volatile. It starts true
     * so no loop can run before initLiveness succeeds.
     */
    private volatile boolean detectStopped = true;
    /**
     * Created anew by each startDetection call and set back to null by stopDetection.
     */
    private ExecutorService detectExecutor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On refusal it reports -10001, the same code convertResultCode uses for a refused camera,
        // and finishes before any view or SDK setup, so those fields stay null.
        if (!checkPermission(Manifest.permission.CAMERA)) {
            ErrorReporter.report(-10001, "请授予应用相机权限");
            finish();
        } else {
            activity = this;

            // initViews must run first: initSdk looks up R.id.camera_preview in the layout set
            // here, and the listener writes into reminderText.
            initViews();
            initLiveness();
        }
    }

    //初始化数据
    private void initLiveness() {
        //初始化SDK
        ResultCode resultCode = initSdk();

        // On failure detectStopped is still true and no worker is started; -10002 matches the code
        // used for licence or model faults.
        if (null == resultCode || resultCode != ResultCode.OK) {
            ErrorReporter.report(-10002, "人脸检测异常，请清除应用缓存后重试");
            finish();
            return;
        }
        //设置超时时常
        SilentLivenessApi.setDetectTimeout(10 * 1000);
        // Must be cleared before startDetection, otherwise the worker loop would exit at once.
        detectStopped = false;
        startDetection();

    }

    //初始化主页界面
    private void initViews() {
        setContentView(R.layout.activity_cta_cert_liveness_silent);

        context = this;

        faceImage = findViewById(R.id.img_face_recognition);
        container = findViewById(R.id.lin_container);
        initTitleBar();

        //动态设置faceImage的布局
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Uses the long and short screen sides whatever the orientation: for 1080x2340 the
        // container gets height 2340*0.6 = 1404 and the face image width 1080*0.8 = 864.
        float size1 = Math.max(dm.widthPixels, dm.heightPixels);
        float size2 = Math.min(dm.widthPixels, dm.heightPixels);
        int height = (int) (size1 * 0.6f);
        int width = (int) (size2 * 0.8f);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        container.setLayoutParams(containerParams);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        faceImage.setLayoutParams(params1);
        faceImage.setImageResource(R.drawable.cta_face_recognition);

        reminderText = findViewById(R.id.text_recognition_reminder);
        reminderText.setText("请正脸面向屏幕");
        loadingDialog = new LoadingDialog(context);
    }

    //初始化人脸SDK
    private ResultCode initSdk() {
        //调整相机预览尺寸
        screenSize = new Size(DeviceUtil.getScreenSize(this).getWidth(), DeviceUtil.getScreenSize(this).getHeight());
        // The 640x480 preview size here must match the frame size given to inputData in
        // startDetection.
        initCameraView(R.id.camera_preview, true, new Size(640, 480), DeviceUtil.getScreenSize(this));
        cameraPreview = findViewById(R.id.camera_preview);

        //复制License文件和模型文件到应用私有目录
        String dataDirName = "/sensetime/";
        String dataPath = getFilesDir().getPath() + dataDirName;
        File destFileDir = new File(dataPath);
        if (!destFileDir.exists()) {
            destFileDir.mkdirs();
        }
        String licensePath = DeviceChecker.getLicenseDir(this);
        String fileName = "SenseID_Silent_Liveness.lic";
        String authenticationName = "SenseID_Silent_Liveness.model";

        // A licence already present in DeviceChecker's directory is used as is; otherwise the
        // asset copy in dataPath is used. The directory is joined to the file name without a
        // separator, so it must end with one.
        if (!TextUtils.isEmpty(licensePath)) {
            File file = new File(licensePath + fileName);
            if (!file.exists()) {
                FileUtil.copyAssetsToFile(this, fileName, dataPath + fileName);
                licensePath = dataPath;
            }
        } else {
            FileUtil.copyAssetsToFile(this, fileName, dataPath + fileName);
            licensePath = dataPath;
        }

//校验model文件，判断是否需要覆盖
        File model = new File(dataPath + authenticationName);
        // An existing model is kept only if its MD5 matches the fixed checksum; a missing or
        // mismatching copy is overwritten from assets.
        if (model != null && model.exists()) {
            if (!DeviceChecker.checkMd5("d0edce088c03c0fa0bd5068a69467ea6", model)) {
                FileUtil.copyAssetsToFile(this, authenticationName, dataPath + authenticationName);
            }
        } else {
            FileUtil.copyAssetsToFile(this, authenticationName, dataPath + authenticationName);
        }


        //返回算法初始化的状态
        return SilentLivenessApi.init(this, licensePath + fileName, dataPath + authenticationName, livenessListener);
    }

    @Override
    protected void onPause() {
        // The flag is set before stopDetection so the worker leaves its loop within the 100 ms
        // wait.
        detectStopped = true;
        SilentLivenessApi.cancel();
        stopDetection();
        // A pause not caused by finishing, such as leaving the app, counts as a cancellation; when
        // finishing after a result or back press, no second report is made.
        if (!isFinishing()) {
            ErrorReporter.report(-99999, ErrorMessages.getMessage(-99999));
            finish();
        }
        super.onPause();
    }

    private OnLivenessListener livenessListener = new OnLivenessListener() {
        @Override
        public void onMotionSet(int width, int height) {
        }

        //根据人脸距离更新提示信息，未检测到距离时提示把脸移入框内
        @Override
        public void onStatusUpdate(FaceState state, FaceDistance distance) {

            // All tip messages use what 4 and go to tipHandler, which sets reminderText on the
            // main looper.
            Message message = new Message();
            message.what = 4;


            // Only a changed tip is posted: a run of FAR updates posts "move closer" once, because
            // currentTip is compared before sending.
            if (null != distance) {
                switch (distance) {
                    case FAR:
                        message.obj = "请离手机屏幕近一点";
                        break;
                    case CLOSE:
                        message.obj = "请离手机屏幕远一点";
                        break;
                    case NORMAL:
                        message.obj = "请正脸面向屏幕";
                        break;
                    default:
                        message.obj = "请正脸面向屏幕";
                }
            } else {
                // A null distance means no face position; "move face into frame" is posted once
                // until another tip replaces currentTip.
                if (!currentTip.equals("请把脸移入框内")) {

                    message.obj = "请把脸移入框内";
                    tipHandler.sendMessage(message);

                    currentTip = "请把脸移入框内";
                }
                return;
            }
            if (!currentTip.equals(message.obj)) {
                currentTip = message.obj.toString();
                tipHandler.sendMessage(message);
            }

        }

        @Override
        public void onError(ResultCode resultCode) {

            Message message = new Message();
            message.what = 2;
            // Errors go to resultHandler as what 2 carrying the mapped code, for example -10004
            // for a timeout.
            int realErrorCode = convertResultCode(resultCode);
            message.obj = realErrorCode;
            resultHandler.sendMessage(message);
        }

        //当检测运行完毕时，通过此接口提供检测结果，和优选图
        @Override
        public void onDetectOver(ResultCode resultCode, byte[] bytes, List list, Rect rect) {

            switch (resultCode) {
                case OK:
                    // Cropping needs a face rect and a non-empty first byte array in the list;
                    // without them only the success message is sent.
                    if (null != list && list.size() > 0 && null != rect && null != list.get(0) && ((byte[]) list.get(0)).length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray((byte[]) list.get(0), 0, ((byte[]) list.get(0)).length);
                        // Widens the face box by 30 px left, right and bottom and 70 px upward,
                        // then clamps to the bitmap: rect (100,50,300,310) on 480x640 gives
                        // (70,-20,330,340), clamped to a 260x340 crop from (70,0).
                        Rect sourceRect = new Rect(rect.left - 30, rect.top - 70, rect.right + 30, rect.bottom + 30);
                        int left = sourceRect.left < 0 ? 0 : sourceRect.left;
                        int top = sourceRect.top < 0 ? 0 : sourceRect.top;
                        int right = sourceRect.right > bitmap.getWidth() ? bitmap.getWidth() : sourceRect.right;
                        int bottom = sourceRect.bottom > bitmap.getHeight() ? bitmap.getHeight() : sourceRect.bottom;
                        Bitmap targetBmp = Bitmap.createBitmap(bitmap, left, top, (right - left), (bottom - top));
                        try {
                            // The compressed bytes are cached only when non-empty; a compression
                            // exception is printed and the display image below is still built.
                            byte[] targetByte = BitmapUtils.compress(targetBmp, 20);
                            if (targetByte != null && targetByte.length != 0) {
                                BitmapCache.setTargetBytes(targetByte);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both cached forms are made from targetBmp, so they must come before the
                        // recycle calls below.
                        BitmapCache.setTargetImage(ImageRequestBuilder.with(context).bitmap(targetBmp).radius(18).sampling(2).build());

                        if (targetBmp != null && !targetBmp.isRecycled()) {
                            try {
                                targetBmp.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            try {
                                bitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Success always reports -1, whether or not an image was cached.
                    Message message = new Message();

                    message.what = 1;
                    message.obj = -1;
                    resultHandler.sendMessage(message);
                    break;
                default:
                    // Any non-OK result is sent as what 3 with the mapped code.
                    message = new Message();
                    message.what = 3;
                    int realErrorCode = convertResultCode(resultCode);
                    message.obj = realErrorCode;
                    resultHandler.sendMessage(message);
            }
        }

        @Override
        public void onAligned() {

        }

    };

    //1: 检测成功，2: 出错，3: 检测失败，均跳转到结果页面
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The default 1 is replaced by msg.obj for every code but 4; all three handled codes
            // end the same way.
            Integer realErrorCode = 1;
            if (msg.what != 4) {
                realErrorCode = (Integer) msg.obj;
            }
            switch (msg.what) {
                case 1:

                    finishWithResult(realErrorCode);
                    break;
                case 2:
                    finishWithResult(realErrorCode);
                    break;
                case 3:
                    finishWithResult(realErrorCode);
                    break;
            }

        }
    };

    //4: 更新提示信息
    private Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Only what 4 is handled; it carries the tip text from onStatusUpdate.
            switch (msg.what) {
                case 4:
                    reminderText.setText(msg.obj.toString());
                    break;
            }
        }
    };

    private void startDetection() {
        detectExecutor = Executors.newSingleThreadExecutor();
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!detectStopped) {
                    byte[] frame = getPreviewData();
                    // No frame yet: sleep 10 ms and retry; if interrupted, the null frame is
                    // skipped by the check below.
                    if (frame == null) {
                        try {
                            Thread.sleep(10);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (frame != null) {
                        // The preview view's current size is read for every frame.
                        SilentLivenessApi.inputData(frame, PixelFormat.NV21, new Size(640, 480), screenSize, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()), true, getCameraOrientation());

                    }
                    // Checked again after inputData so the loop ends without fetching one more
                    // frame.
                    if (detectStopped) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * 跳转到结果页面
     */
    private void finishWithResult(Integer resultCode) {
        // Result 21 goes to this activity's caller; the result screen is opened with request 22
        // and this activity closes.
        setResult(21);
        isRunning = false;
        Intent resultIntent = new Intent(activity, CertResultActivity.class);
        resultIntent.putExtra("extra_result_code", resultCode);
        startActivityForResult(resultIntent, 22);
        finish();
    }

    private void stopDetection() {
        if (detectExecutor != null) {
            // shutdown does not interrupt the worker; it waits up to 100 ms for the loop to see
            // detectStopped, and the reference is dropped either way.
            detectExecutor.shutdown();
            try {
                detectExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            detectExecutor = null;
        }
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button reports -99999 and closes even when isBackLocked is set.
                ErrorReporter.report(-99999, ErrorMessages.getMessage(-99999));
                finish();
            }
        });
        titleBar.titleText.setText("开始人脸认证");
        titleBar.layout.setBackgroundColor(getResources().getColor(R.color.cta_faceRect));
        titleBar.backButton.setImageResource(R.drawable.cta_back_white_icon);
        titleBar.backButton.setVisibility(View.VISIBLE);
        // Replaces the title set above, so this text is the one shown.
        titleBar.titleText.setText("人脸识别");
        titleBar.titleText.setTextColor(getResources().getColor(R.color.cta_text_white));
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While locked, back presses are ignored and detection continues.
        if (!isBackLocked) {
            ErrorReporter.report(-99999, ErrorMessages.getMessage(-99999));
            finish();
        }
    }

    /**
     * The flow's code for a liveness result: a timeout is -10004, a refused camera -10001, a
     * licence or model fault -10002, any other failure -10005.
     */
    private int convertResultCode(ResultCode resultCode) {
        // A null code is treated like any unlisted failure and yields -10005.
        if (resultCode == null) {
            return -10005;
        }
        switch (resultCode) {
            case ERROR_TIMEOUT:
                return -10004;
            case ERROR_CAMERA_REFUSED:
                return -10001;
            case ERROR_LICENSE_FILE_NOT_FOUND:
            case ERROR_MODEL_FILE_NOT_FOUND:
            case ERROR_API_KEY_INVALID:
            case ERROR_NOT_INIT:
                return -10002;
            default:
                return -10005;
        }
    }
}
