/*
 * Dialog-style screen that shows a new version's name and notes and either installs its APK or
 * downloads it first. The update button runs installOrDownload: an existing non-empty APK at the
 * expected path is installed, or the unknown-sources settings page is opened if install permission
 * is missing; otherwise the download path starts based on network type. Wi-Fi downloads at once,
 * while mobile networks ask for confirmation first. The download goes to a temporary file, which
 * is copied to the final name on finish, and then installOrDownload runs again to install it. The
 * downloading flag, set by the listener callbacks, blocks a second download and blocks closing
 * while a download runs.
 */
package com.zalvafen.vhealth.ui.activities.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.utils.FileUriUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.http.download.Download;
import com.zalvafen.vhealth.http.download.DownloadListener;
import com.zalvafen.vhealth.http.download.DownloadStatus;
import com.zalvafen.vhealth.http.download.FileDownloadManager;
import com.zalvafen.vhealth.ui.activities.patient.BaseDialogActivity;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateDialogActivity extends BaseDialogActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView updateButton, versionNameView, descriptionView;

    private Version version;
    private FileDownloadManager downloadManager;

    /**
     * Set in downloadApk from the version name; the listener's onFinish uses them to rebuild the
     * temporary and final paths.
     */
    private String apkFileName, tmpFileName;

    private final String tmpSuffix = "_tmp";

    private String downloadDir;

    /**
     * Set true in onPrepare and false in onFinish and onFail. It guards repeated taps and the back
     * button.
     */
    private boolean downloading = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update_dialog;
    }

    @Override
    protected void setupViews() {
        // Touching outside does not dismiss the dialog, so it closes only through the close button
        // or back, both of which respect the downloading flag.
        setFinishOnTouchOutside(false);
        closeButton = (ImageView) findViewById(R.id.iv_version_update_close);
        updateButton = (TextView) findViewById(R.id.tv_version_update);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        descriptionView = (TextView) findViewById(R.id.tv_version_description);

        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void setupData() {
        // If the "data" extra is missing, the name and description views are left unfilled.
        version = (Version) getIntent().getSerializableExtra("data");
        if (version != null) {
            versionNameView.setText(version.getVerName());
            // The description stores line breaks as the literal two characters backslash and n, so
            // they are turned into real newlines and one trailing newline is dropped. For example,
            // "Fix A\nFix B\n" written with literal backslashes becomes "Fix A", a line break,
            // then "Fix B".
            String description = version.getDesc().replace("\\n", "\n");
            if (description.endsWith("\n")) {
                description = description.substring(0, description.lastIndexOf("\n"));
            }
            descriptionView.setText(description);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_version_update_close:
                onBackPressed();
                break;
            case R.id.tv_version_update:
                installOrDownload();
                break;
            default:
                break;
        }
    }

    private void installOrDownload() {
        if (downloading) {
            ToastUtils.show("请先等待下载完成！");
        } else {
            // This path must match the one downloadApk writes,
            // apkDir/ehealth_<ver>/ehealth_<ver>.apk. For version 2.1 that is
            // apkDir/ehealth_2.1/ehealth_2.1.apk.
            String filename = AppConfig.apkDir + "/ehealth_" + version.getVerName() + "/ehealth_" + version.getVerName() + ".apk";
            File file = new File(filename);
            // An existing file with a length above zero is treated as a complete download and goes
            // straight to install.
            if (file.exists() && file.length() > 0) {
                if (canInstallApks(this)) {
                    // Opens the package installer with a view intent of the APK MIME type. The
                    // result is set to OK and the dialog closes once the installer has been
                    // launched.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri fileUri = FileUriUtil.getFileUri(getApplicationContext() ,file ,intent);
                    intent.setDataAndType(fileUri,
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Without install permission, the user is sent to the unknown-sources settings
                    // page and must tap update again after granting it.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivity(intent);
                    ToastUtils.show("请先授予安装应用权限！");
                }
            } else {
                startDownloadByNetwork();
            }
        }
    }

    /**
     * Install permission has to be requested per app from Android 8.0 (API 26) onward, so earlier
     * versions, or a null context, return true.
     */
    public static boolean canInstallApks(Context context) {
        //Android8.0开始需要授权
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    private void startDownloadByNetwork() {
        // Wi-Fi starts the download at once. Each mobile type asks for confirmation with its
        // label, and no network or an unrecognised type only shows a message.
        switch (NetworkUtils.getNetType()) {
            case UNAVAILABLE: {
                ToastUtils.show(YjkApplication.getMString(R.string.apk_download_network_unavailable));
                break;
            }
            case WIFI: {
                startDownload();
                break;
            }
            case NET_2G: {
                showNetworkWarning("2G");
                break;
            }
            case NET_2G_WAP: {
                showNetworkWarning("2G_WAP");
                break;
            }
            case NET_3G: {
                showNetworkWarning("3G");
                break;
            }
            case NET_4G: {
                showNetworkWarning("4G");
                break;
            }
            default:
                ToastUtils.show(YjkApplication.getMString(R.string.apk_download_fail));
                break;
        }
    }

    private void showNetworkWarning(String network) {
        NoticeDialogF noticeDialogF = NoticeDialogF.newInstance(YjkApplication.getMString(R.string.apk_download_network_status, network));
        noticeDialogF.setListener(new NoticeDialogF.NoticeListener() {
            @Override
            public void onCancel(NoticeDialogF dialogF) {
                dialogF.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onConfirm(NoticeDialogF dialogF) {
                startDownload();
            }
        }).show(this);
    }

    private void startDownload() {
        ToastUtils.show("开始下载更新包...");
        downloadApk();
    }

    /**
     * Downloads into the version folder under the temporary name. The manager combines getFileName
     * and getSuffix, which gives ehealth_<ver>_tmp.apk; onFinish rebuilds that same path from
     * tmpFileName plus ".apk".
     */
    private void downloadApk() {
        if (downloading) {
            ToastUtils.show("已经在下载更新包...");
        } else if (version != null) {
            apkFileName = "ehealth_" + version.getVerName() + ".apk";
            tmpFileName = "ehealth_" + version.getVerName() + tmpSuffix;
            downloadDir = AppConfig.apkDir + "/ehealth_" + version.getVerName();
            if (downloadManager == null) {
                downloadManager = FileDownloadManager.getInstance();
            }
            downloadManager.registerListener(new DownloadListener() {
                @Override
                public void onProgress(DownloadStatus status) {
                    String progressTip = getResources().getString(R.string.apk_download_progress) + status.getProgress() + "%";
                    updateButton.setText(progressTip);
                }

                @Override
                public void onFinish(DownloadStatus status) {
                    // The flag is cleared first because installOrDownload refuses to act while
                    // downloading is true. The copy then creates the final file, so that call now
                    // takes the install branch.
                    downloading = false;
                    String autoInstallFilePath = downloadDir + "/" + apkFileName;
                    String tmpInstallFilePath = downloadDir + "/" +tmpFileName +".apk";
                    copyFile(tmpInstallFilePath,autoInstallFilePath);
                    installOrDownload();
                    updateButton.setText(R.string.bt_version_update);
                }

                @Override
                public void onFail(String errorInfo) {
                    // Clearing the flag lets the user tap update again to retry.
                    downloading = false;
                    ToastUtils.show(errorInfo);
                }

                @Override
                public void onPrepare() {
                    downloading = true;
                }
            });
            downloadManager.start(new Download() {

                @Override
                public String getUrl() {
                    return version.getUpdatePath();
                }

                @Override
                public String getFileName() {
                    return tmpFileName;
                }

                @Override
                public String getSuffix() {
                    return ".apk";
                }

                @Override
                public String getDownloadDir() {
                    return downloadDir;
                }

                @Override
                public int getThreadNum() {
                    return 5;
                }
            });
        }
    }



    /**
     * Copies the file in 1 KB chunks and deletes the source only after the whole copy succeeds. On
     * any exception the partial destination is deleted, so installOrDownload's existence and
     * length check does not take it for a complete APK. Both streams are closed in finally whether
     * or not the copy succeeded.
     */
    public void copyFile(String oldPath, String newPath) {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            File flie = new File(oldPath);
            File newFile = new File(newPath);
            int length ;
            is = new FileInputStream(flie);
            os = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer)) != -1){
                os.write(buffer, 0, length);
            }
            flie.delete();
        } catch (Exception e) {
            e.printStackTrace();
            new File(newPath).delete();
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // While a download runs the dialog stays open. Otherwise it closes with RESULT_OK, the
        // same result the close button and the install path return.
        if (downloading) {
            ToastUtils.show("请先等待下载完成！");
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
