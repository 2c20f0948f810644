/*
 * Loads the report URL passed by the caller in a window 90% of the screen wide and blocks every
 * link navigation. At the first 100% load progress, a background thread starts polling the main
 * thread once a second, for about ten seconds. Each poll checks whether the page has rendered to
 * 88% of the height the caller passed. Once it has, the WebView is drawn into a bitmap and saved
 * as "<reportId>.png", and the path is returned as "imgPath" with RESULT_OK before the screen
 * closes. Any failure, or running out of time, shows a toast and closes the screen without a
 * result.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.ui.web.WebViewRecycler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReportWebViewCaptureActivity extends Activity {

    private WebView webView;
    private String reportId;
    private boolean pageLoaded;

    /**
     * Measuring with UNSPECIFIED in both directions gives the view's full content size rather than
     * its on-screen size. At ARGB_8888 each pixel takes 4 bytes, so 1080 by 5000 needs 21,600,000
     * bytes, about 20.6 MB. On OutOfMemoryError it requests a collection and retries once,
     * returning null if that fails too; a zero measured size also gives null.
     */
    private Bitmap captureWebView(WebView webView) {
        Bitmap bmp = null;
        if (webView != null) {
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webView.measure(measureSpec, measureSpec);
            if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0) {
                try {
                    bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try {
                        bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError err) {
                        return bmp;
                    }
                }
                Canvas bigCanvas = new Canvas(bmp);
                Paint paint = new Paint();
                bigCanvas.drawBitmap(bmp, 0, bmp.getHeight(), paint);
                webView.draw(bigCanvas);
            }
        }
        return bmp;
    }

    /**
     * Writes a PNG named "<reportId>.png" into the downloads directory and returns its absolute
     * path. Only a failure to open the stream gives null; errors from creating, flushing or
     * closing the file are printed and the path is still returned. PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private String saveBitmapToFile(Bitmap bmp) {
        String fileName = reportId + ".png";
        File file = new File(DirManager.getInstance().getPath("/downloads"), fileName);

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.debug(file.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Read and set only inside runnables on the main thread. Once it is true, checks still queued
     * from the loop do nothing, so at most one capture and one finish happen.
     */
    private boolean captured;

    /**
     * endTime starts at 0 and is refreshed just before each one-second sleep, so checks go out at
     * roughly 0, 1, …, 10 seconds, about eleven in all. The loop also stops once onDestroy clears
     * webView. The last runnable is queued after every check, so it reports failure only if none
     * of them captured.
     */
    private void startCaptureLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long timeInterval = 0;
                long endTime = timeInterval;
                // Poll for up to 10 seconds until the page is tall enough to capture
                while (endTime - startTime < 10 * 1000 && webView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!captured && webView != null) {
                                // Waits until the rendered height reaches 88% of the caller's
                                // height; both values come from getContentHeight, so they share a
                                // unit. With 2000 passed in, capture starts once the page reports
                                // 1760 or more; with 0, when the extra is missing, it starts on
                                // the first check.
                                if (contentHeight * 0.88 > webView.getContentHeight()) {
                                    LogUtils.debug("contentHeight" + contentHeight);
                                    LogUtils.debug("contentHeight     " + webView.getContentHeight());
                                } else {
                                    captured = true;
                                    Bitmap bitmap = captureWebView(webView);
                                    // A missing bitmap and a missing file both count as failure: a
                                    // toast and no result, so the caller's RESULT_OK branch is
                                    // skipped.
                                    String imgPath = bitmap == null ? null : saveBitmapToFile(bitmap);
                                    if (imgPath == null) {
                                        ToastUtils.showMessage("截屏失败");
                                    } else {
                                        setResult(RESULT_OK, new Intent().putExtra("imgPath", imgPath));
                                    }
                                    finish();
                                }
                            }
                        }
                    });

                    endTime = System.currentTimeMillis();
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        LogUtils.debug(e.getMessage());
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!captured) {
                            ToastUtils.showMessage("截屏失败");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Height from the caller's WebView, read from the "contentHeight" extra; the poll compares
     * against it.
     */
    private int contentHeight;

    /**
     * Sizes the window to 90% of the screen width at full height, placed at the origin and fully
     * opaque; on a 1080-pixel-wide screen the width is 972.
     */
    public void setupWindow() {
        final Window window = getWindow();
        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 1;
        window.setAttributes(params);
    }

    /**
     * Lets the loaded page close the capture screen by calling back on the "android" bridge.
     */
    @JavascriptInterface
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the layout inflation that creates the WebView, so it comes before
        // setContentView.
        if (DeviceInfo.isLowEndDevice()) WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.layout_test_report);
        setupWindow();
        webView = (WebView) findViewById(R.id.test_report);

        Intent intent = getIntent();
        if (intent != null) {
            contentHeight = intent.getIntExtra("contentHeight", 0);
            reportId = intent.getStringExtra("reportId");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.addJavascriptInterface(this, "android");
            String url = intent.getStringExtra("url");
            LogUtils.debug(url);
            webView.loadUrl(url);
            if (NetworkUtils.isNetworkAvailable()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            registerForContextMenu(webView);
            // Returning true for every URL keeps the WebView on the report, so links in the page
            // never navigate.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress can reach 100 more than once; the flag makes only the first time
                    // start the polling thread.
                    if (newProgress == 100 && !pageLoaded) {
                        pageLoaded = true;
                        startCaptureLoop();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        WebViewRecycler.recycle(webView);
        // Nulling the field stops the capture thread at its next loop check and makes pending
        // checks skip.
        webView = null;
        super.onDestroy();
    }
}
