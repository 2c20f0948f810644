/*
 * Shows the installed and available app versions, downloads the new package on a background thread
 * and offers to install it. bindData must run first, because it reads the Version extra and builds
 * apkPath, which every later step uses. DownloadThread saves the response body to a temporary file
 * and counts bytes in the shared totalBytes/downloadedBytes fields. It reports progress and
 * outcome only by posting message codes to UpdateHandler, which updates the button, progress text
 * and image on the UI thread. The button label doubles as state: once it reads the install label,
 * a tap reopens the install prompt instead of downloading again.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util.LogUtils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UpdateApkActivity extends SuperActivity {
    /**
     * Built in bindData from AppConfig.apkDir, "/ehealth_", the version name and ".apk". The
     * download writes to this path plus ".tmp" and renames only on success, so a file at this
     * exact path counts as a finished download.
     */
    private String apkPath;                 // 本地版本安装路径
    /**
     * Comes from the intent extra "data". It supplies the download URL, the names, size and
     * description shown, and the isOptional flag that the back key reads.
     */
    private Version version;

    /**
     * Taken from the response's Content-Length, which is negative when the server sends no length.
     * Written by the download thread and read by the handler.
     */
    public long totalBytes;                 // 下载总字节数
    /**
     * Reset to 0 in startDownload before each new thread, so a retry counts from zero.
     */
    public int downloadedBytes;             // 已下载字节数

    private ImageView animView;             // 进度图片
    private View progressLayout;            // Progress layout
    private TextView oldVersionText;        // Old version
    private TextView latestVersionText;     // Latest version tip
    private TextView latestVersion2Text;    // Latest version
    private TextView latestVersionSize;     // Apk size
    private TextView downloadContentText;   // Download content
    private TextView progressText;          // Download progress
    private Button downloadButton;          // Button download
    private View menuLayout;

    private DownloadThread downloadThread;
    /**
     * Created during activity construction, so it runs its messages on the main thread even when
     * DownloadThread posts them.
     */
    private Handler handler = new UpdateHandler();

    private class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The button is left enabled with the install label, which the click listener in
                // bindData matches to reopen the install prompt.
                case 264:// completed
                    progressText.setText("100%");
                    downloadButton.setText("请安装");
                    downloadButton.setEnabled(true);
                    animView.setImageResource(R.mipmap.anim_update_4);

                    showInstallDialog();
                    break;
                case 265:// downloading
                    // Example: 2,500 of 10,000 bytes gives 2,500 * 100 / 10,000 = 25%.
                    progressText.setText(downloadedBytes * 100 / totalBytes + "%");
                    break;

                case 273:// sdcard error
                    // Re-enabling the button lets the user retry after inserting storage.
                    downloadButton.setText("点击升级");
                    downloadButton.setEnabled(true);
                    ToastUtils.showToast("请安装SD卡!");
                    break;
                case 272:// download error
                    // Resets the label, progress and image to their starting state, so the next
                    // tap starts a fresh download.
                    downloadButton.setText("点击升级");
                    downloadButton.setEnabled(true);
                    progressText.setText("0%");
                    animView.setImageResource(R.mipmap.anim_update_1);
                    break;
            }
        }
    }

    @Override
    public String getTitleText() {
        return "升级服务";
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void initBody() {
        initViews();
        bindData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here; the screen only closes through one of the dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When isOptional is 1, the only way out offered is exiting the whole app through
            // AppManager; cancelling keeps the user on this screen.
            if (version.getIsOptional() == 1) {

                ConfirmDialog2.create("翼健康需升级到最新版本!是否退出?", this, new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppManager.getInstance().exitApp((Context) UpdateApkActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

            } else {
                showExitDialog();
            }

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consumes the menu key so that it does nothing.
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes one GET request per thread and reports its result only through handler messages.
     */
    private class DownloadThread extends Thread {

        /**
         * Set from the UI thread by cancelAndFinish and read by the loop after each read that
         * returns data.
         */
        private boolean cancelled = false;
        private File apkFile;

        public void cancel() {
            cancelled = true;

        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            // check sdcard
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                handler.sendEmptyMessage(273);
                return;
            }

            InputStream is = null;
            FileOutputStream fos = null;
            BasicHttpParams httpParams = new BasicHttpParams();
            // Connect and read timeouts are 15 seconds each; a longer stall throws into the catch
            // block, which posts 272.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpGet httpGet = new HttpGet(version.getUpdatePath());
            try {
                HttpResponse response = httpClient.execute(httpGet);

                // A non-200 status becomes an IOException so it takes the same error path as
                // network failures.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException("StatusCode!=200");
                }

                HttpEntity entity = response.getEntity();
                totalBytes = entity.getContentLength();

                is = entity.getContent();
                if (is != null) {
                    // The partial download never sits at apkPath, which startDownload would treat
                    // as complete.
                    apkFile = new File(apkPath + ".tmp");

                    File apkDir = new File(AppConfig.apkDir);
                    if (!apkDir.exists()) {
                        // mkdir creates only the last directory level.
                        apkDir.mkdir();
                    }

                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    }

                    // FileOutputStream truncates an existing temp file left by an earlier attempt.
                    fos = new FileOutputStream(apkFile);

                    // Each 512-byte chunk posts one 265 message, so the progress text updates once
                    // per chunk.
                    byte[] buf = new byte[512];
                    while (true) {
                        int byteRead = is.read(buf);
                        if (byteRead == -1) {
                            // Success needs an unknown length or an exact byte count, plus a
                            // successful rename. Example: 10,000 bytes announced but 9,488
                            // received takes the error branch, and the temp file is deleted.
                            if ((totalBytes < 0 || downloadedBytes == totalBytes) && apkFile.renameTo(new File(apkPath))) {
                                handler.sendEmptyMessage(264);
                            } else {
                                LogUtils.e("数据不长度不对。。。");
                                handler.sendEmptyMessage(272);
                                if (apkFile != null && apkFile.exists())
                                    apkFile.delete();
                            }
                            break;
                        }

                        if (cancelled) {
                            // Throwing routes cancellation into the catch block, which posts 272
                            // and deletes the temp file.
                            throw new InterruptedException();
                        }

                        downloadedBytes += byteRead;
                        fos.write(buf, 0, byteRead);
                        handler.sendEmptyMessage(265);
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // Every failure ends here: storage I/O, timeout, bad status or cancellation.
                handler.sendEmptyMessage(272);
                if (apkFile != null && apkFile.exists())
                    apkFile.delete();
            } finally {
                // Runs on success and on failure, so both streams are closed either way.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }

    ;

    private void cancelAndFinish() {
        // Cancel only sets the flag; the thread stops at its next read, which may come after this
        // activity has finished.
        if (downloadThread != null && !downloadThread.isCancelled()) {
            downloadThread.cancel();
        }

        setResult(RESULT_OK);
        finish();
    }

    private void installApk() {
        // Hands the file at apkPath to the system's package install view through ACTION_VIEW with
        // the APK MIME type.
        File apkFile = new File(apkPath);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

        startActivity(intent);
    }

    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        final CheckBox licenceCheckBox = (CheckBox) view.findViewById(R.id.licence_cb);

        new AlertDialog.Builder(this).setTitle("提示").setView(view)
                .setPositiveButton(R.string.btnconfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (licenceCheckBox.isChecked()) {
                            // When the box is ticked, is_noupdate_tips is stored as true before
                            // the screen closes.
                            preferences.putBoolean("is_noupdate_tips", true);
                        }

                        cancelAndFinish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    private void startDownload() {
        downloadButton.setText("下载中...");
        progressLayout.setVisibility(View.VISIBLE);

        File apkFile = new File(apkPath);
        // A non-empty file already at apkPath skips the network and posts 264 directly, so the
        // install prompt appears at once.
        if (apkFile.exists() && apkFile.length() > 0) {
            handler.sendEmptyMessage(264);
        } else {
            // The button stays disabled while the thread runs; message 264, 272 or 273 enables it
            // again.
            downloadButton.setEnabled(false);
            downloadedBytes = 0;
            downloadThread = new DownloadThread();
            downloadThread.start();
        }
    }

    private void showInstallDialog() {
        // Cancelling leaves the install label on the button, so a later tap brings this prompt
        // back.
        ConfirmDialog2.create("是否覆盖安装翼健康", this, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                installApk();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void initViews() {
        // Registers with AppManager so that exitApp can close this screen.
        AppManager.getInstance().addActivity(this);
        //常亮，显示屏打开状态不关闭
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        oldVersionText = (TextView) findViewById(R.id.old_version_txt);
        latestVersionText = (TextView) findViewById(R.id.latest_version_txt);
        latestVersion2Text = (TextView) findViewById(R.id.latest_version2_txt);
        latestVersionSize = (TextView) findViewById(R.id.latest_version_size);
        downloadContentText = (TextView) findViewById(R.id.download_content_txt);
        progressLayout = findViewById(R.id.layout_pb);
        progressText = (TextView) findViewById(R.id.text_progress);
        downloadButton = (Button) findViewById(R.id.download_latestversion_btn);
        animView = (ImageView) findViewById(R.id.iv_anim);
        menuLayout = findViewById(R.id.menulayout);
    }

    private void bindData() {
        version = (Version) getIntent().getSerializableExtra("data");
        if (version != null) {
            oldVersionText.setText(AppInfoUtils.getVersionName(context));
            latestVersionText.setText(version.getVerName());
            latestVersion2Text.setText(version.getVerName());
            latestVersionSize.setText(version.getFileSize());
            String str = version.getDesc();
            // The description stores line breaks as a literal backslash followed by n. The regex
            // matches that pair and replaces it with a real newline, so a stored "a\nb" displays
            // on two lines.
            downloadContentText.setText(str.replaceAll("\\\\n", "\n"));
        }

        // The version name is part of the path, so each version downloads to its own file.
        apkPath = AppConfig.apkDir + "/ehealth_" + version.getVerName() + ".apk";

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label set by message 264 leads to the install prompt; every other label
                // starts a download.
                if ("请安装".equals(downloadButton.getText().toString())) {
                    showInstallDialog();
                } else {
                    startDownload();
                }
            }
        });

        // Opens the same exit prompt that the back key shows for the non-forced case.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }
}
