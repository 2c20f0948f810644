/*
 * Shows the outcome of a face-liveness capture and, when the capture succeeded, runs the identity
 * check behind a loading animation. onCreate reads "extra_result_code": on -1 it sends the cached
 * image and card details through CertRequester.requestOpenId and then verifyIdentity; on any other
 * value it shows a timeout and reports status -10004. Network callbacks only post Messages to a
 * main-looper handler, which updates the status text and image, shows the reload button and
 * reports to ErrorReporter. The static `current` lets other code close the live screen, and
 * onDestroy drops pending messages and recycles the cached bitmap.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.cert.R;
import cn.com.chinatelecom.account.cert.callback.CertRequestCallback;
import cn.com.chinatelecom.account.cert.callback.VerifyCallback;
import cn.com.chinatelecom.account.cert.config.callback.ErrorReporter;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import cn.com.chinatelecom.account.cert.net.CertRequester;
import com.zalvafen.vhealth.codec.Base64Utils;
import cn.com.chinatelecom.account.cert.utils.BitmapCache;
import cn.com.chinatelecom.account.cert.utils.DeviceIdUtils;
import cn.com.chinatelecom.account.cert.utils.FaceLivenessLauncher;
import cn.com.chinatelecom.account.cert.utils.NetworkUtils;
import cn.com.chinatelecom.account.cert.utils.StatusMessages;
import cn.com.chinatelecom.account.cert.utils.ToastUtils;
import cn.com.chinatelecom.account.cert.view.RecognitionResultSurfaceView;
import cn.com.chinatelecom.account.cert.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CertResultActivity extends BaseActivity {

    /**
     * Set in onCreate and read by finishCurrent; cleared by the back button, a confirmed back
     * press, finishWithResult2, finishCurrent and onDestroy.
     */
    private static CertResultActivity current = null; // 当前实例引用
    private RecognitionResultSurfaceView surfaceView;
    private TitleBar titleBar;
    private Activity hostActivity;
    /**
     * Starts at 0, so the first back press always differs by more than 1500 ms and only shows the
     * toast.
     */
    private long lastBackTime = 0; // 上次返回键按下时间

    /**
     * Finishes the registered screen unless it is already finishing, then clears the reference
     * either way; with no live screen it only clears the field.
     */
    public static void finishCurrent() {
        if (null != current && !current.isFinishing()) {
            current.finish();
        }
        current = null;
    }

    private TextView mTvStatus = null;
    private ImageView imgFlag = null;
    /**
     * Taken from imgFlag's initial drawable in initTitleBar, started in onResume and stopped in
     * onPause; it keeps that drawable even after setResultImage swaps the image.
     */
    private AnimationDrawable ad = null; // 用于旋转加载动画效果
    private Button btnReload = null;
    /**
     * Turns the verifyIdentity outcome into handler messages: success posts what=0 with the token
     * as obj. The handler null checks matter because onDestroy sets handler to null, so late
     * callbacks post nothing.
     */
    private VerifyCallback mVerifyCallback = new VerifyCallback() {
        @Override
        public void onSuccess(int statusCode, String token, String errorMsg) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = token;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            // Status NETWORK_ERROR is sent as message -9999, which shows the network text. Every other
            // failure code is sent as -999.
            if (statusCode != CertRequester.NETWORK_ERROR) {
                Message msg = new Message();
                msg.what = -999;
                msg.obj = statusCode;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = -9999;
                msg.obj = statusCode;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * Bound to the main looper, so callbacks from any thread touch views on the UI thread. Codes:
     * -9999 network text, -999 other failure, 0 success, 10000 delayed finish carrying the token.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9999:
                    showStatus("网络异常");
                    // The button and warning image change only while the button is hidden, so a
                    // repeated failure skips them, but the status text and report still run each
                    // time.
                    if (null != btnReload && btnReload.getVisibility() != View.VISIBLE) {
                        btnReload.setVisibility(View.VISIBLE);
                        setResultImage(R.drawable.cta_pay_attention);
                    }
                    // Both failure codes report the same status -10005; only the text on screen
                    // differs.
                    reportResult(-10005,
                            StatusMessages.getMessage(-10005));
                    break;
                case -999:
                    showStatus("请确保是本人操作");
                    if (null != btnReload && btnReload.getVisibility() != View.VISIBLE) {
                        btnReload.setVisibility(View.VISIBLE);
                        setResultImage(R.drawable.cta_pay_attention);
                    }
                    reportResult(-10005,
                            StatusMessages.getMessage(-10005));
                    break;
                case 0:
                    showStatus("完成验证\n\n恭喜您实名认证成功");
                    setResultImage(R.drawable.cta_finish_go_icon);
                    // Posts code 10000 with the same token 1000 ms later, so the success text
                    // stays up for a second; token "abc" leads to finishWithResult2(0, "abc")
                    // after that delay.
                    Message msg2 = new Message();
                    msg2.what = 10000;
                    msg2.obj = msg.obj;
                    if (handler != null) {
                        handler.sendMessageDelayed(msg2, 1000);
                    }
                    break;
                case 10000:
                    finishWithResult2(0, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cta_cert_face_result);
        initViews();

        Intent intent = getIntent();
        // Registered before the extras are read, so finishCurrent can close this screen even on
        // the timeout path.
        current = this;
        hostActivity = this;

        if (null != intent) {
            // A missing extra defaults to -9999, so only an explicit -1 starts the request;
            // anything else goes to the timeout branch.
            int resultCode = intent.getIntExtra("extra_result_code", -9999);

            surfaceView = (RecognitionResultSurfaceView) findViewById(R.id.surfaceView_face_certification_result);

            if (-1 == resultCode) {
                // 准备开始发送请求
                showStatus("验证中\n\n正在验证您的人脸信息");
                btnReload.setVisibility(View.GONE);
                final CardInfo cardInfo = CardCache.getCardInfo();

                // Returns with "验证中" still shown and no request sent when the cached card lacks a
                // name or ID number.
                if (null == cardInfo
                        || TextUtils.isEmpty(cardInfo.name)
                        || TextUtils.isEmpty(cardInfo.idNumber)) {
                    return; // 参数有误
                }

                final String cardNo = cardInfo.idNumber; // 证件号码
                final String userName = cardInfo.name; // 用户姓名
                // Locale.UK keeps the day and month abbreviations in English whatever the device
                // language; Z appends the numeric zone offset.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
                String devTime = sdf.format(new Date());
                // The Base64 text and the raw bytes passed in the next call come from the same
                // BitmapCache.getImageData() result.
                String sign_v = Base64Utils.encode(BitmapCache.getImageData());
                // Two chained steps: the openId from the first call feeds verifyIdentity. Any
                // failure of the first step is posted as -9999, so it shows the network text
                // whatever its status code.
                CertRequester.requestOpenId(hostActivity, "openId", devTime, sign_v,
                        BitmapCache.getImageData(), 1,
                        new CertRequestCallback() {
                            @Override
                            public void onSuccess(int statusCode,
                                          String openId) {
                                CertRequester.verifyIdentity(hostActivity,
                                        cardNo, DeviceIdUtils.getDeviceId(hostActivity),
                                        "2", cardNo, userName, openId, mVerifyCallback);
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                                Message msg = new Message();
                                msg.what = -9999;
                                msg.obj = statusCode;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        });
            } else {
                // Timeout path: drops the cached bitmap reference, shows the retry text and
                // warning image, and reports -10004.
                BitmapCache.setBitmap(null);
                showStatus("识别超时，请重试");
                setResultImage(R.drawable.cta_pay_attention);
                reportResult(-10004,
                        StatusMessages.getMessage(-10004));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 背景动画
        if (!ad.isRunning()) {
            ad.start();
        }
    }

    private void initViews() {
        mTvStatus = (TextView) findViewById(R.id.text_load_status);
        imgFlag = (ImageView) findViewById(R.id.img_result_flag);
        btnReload = (Button) findViewById(R.id.btn_reload_recognition);

        initTitleBar(); // 顶部功能栏
    }

    /**
     * 函数功能：初始化功能栏
     */
    private void initTitleBar() {
        titleBar = new TitleBar(this);
        // The back arrow ends with status -99999 straight away, unlike the system back key, which
        // needs a second press.
        titleBar.rootLayout.setBackgroundColor(getResources().getColor(R.color.cta_faceRect));
        titleBar.backButton.setVisibility(View.VISIBLE);
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-99999, StatusMessages.getMessage(-99999));
                CertResultActivity.this.finish();
                current = null;
            }
        });
        titleBar.backButton.setImageResource(R.drawable.cta_back_white_icon);
        titleBar.titleText.setText("人脸识别");
        titleBar.titleText.setTextColor(getResources().getColor(R.color.cta_text_white));
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.rightView.setVisibility(View.GONE);

        ad = (AnimationDrawable) imgFlag.getDrawable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != ad && ad.isRunning()) {
            ad.stop(); // 停止背景旋转动画
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes every pending message, including a delayed 10000, so finishWithResult2
            // cannot fire after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        mVerifyCallback = null;
        // Recycles only a bitmap not already recycled, then clears the cache so later reads see
        // null.
        if (null != BitmapCache.getBitmap() && !BitmapCache.getBitmap().isRecycled()) {
            BitmapCache.getBitmap().recycle();
            BitmapCache.setBitmap(null); // 回收临时图片
        }
        current = null;
    }

    private void showStatus(String text) {
        if (null != mTvStatus) {
            mTvStatus.setText(text);
        }
    }

    /**
     * Wraps finishWithResult and also clears the static reference.
     */
    private void finishWithResult2(int resultCode, String msg) {
        finishWithResult(resultCode, msg);
        current = null; // 释放当前实例引用
    }

    /**
     * Uses notifyStatus, while a confirmed back press uses notifyResult.
     */
    private void reportResult(int status, String errorMsg) {
        ErrorReporter.notifyStatus(status, errorMsg);
    }

    private void setResultImage(int drawableId) {
        if (null != imgFlag) {
            imgFlag.setImageResource(drawableId);
        }
    }

    /**
     * reload recognition progress
     */
    public void reloadRecognition(View view) {
        // When offline it only shows a toast and stays; otherwise it closes this screen, sets
        // SilentLivenessActivity.isRunning and starts liveness capture again.
        if (!NetworkUtils.isConnected(hostActivity)) {
            ToastUtils.show(hostActivity, "请检查网络连接");
        } else {
            finish();
            SilentLivenessActivity.isRunning = true;
            FaceLivenessLauncher.launch(this);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Press at 10000 ms then at 11000 ms: the gap of 1000 is not above 1500, so the screen
        // exits. Presses at 10000 and 12000 leave a gap of 2000, which shows the toast again and
        // resets the timer.
        if (currentTime - lastBackTime > 1500) { // 单位为ms
            Toast.makeText(hostActivity, "再按一次取消实名认证", Toast.LENGTH_SHORT).show();
            lastBackTime = currentTime;
        } else {
            super.onBackPressed();
            ErrorReporter.notifyResult(-99999,
                    StatusMessages.getMessage(-99999));
            // Clears the cached card, so a later verification must collect name and ID again.
            if (null != CardCache.getCardInfo()) {
                CardCache.setCardInfo(null);
            }
            current = null;
        }
    }
}
