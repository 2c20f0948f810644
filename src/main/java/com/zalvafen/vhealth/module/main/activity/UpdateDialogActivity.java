/*
 * Shows a version-update dialog for the Version passed under the intent extra "data", and lets the
 * user close it or install the update. Update first asks for storage permissions on Android 8.0+,
 * then installApk looks for an APK already saved at
 * AppConfig.appDir/ehealth_<verName>/ehealth_<verName>.apk. If that file exists, is non-empty and
 * passes hasSameSignature, the system installer opens; otherwise handleDownloadByNetwork chooses
 * how to download by network type. FileDownloadManager writes to a "_tmp" .apk, which onFinish
 * copies to the final name before calling installApk again. The downloading flag, set in onPrepare
 * and cleared on finish or fail, makes installApk, downloadApk and onBackPressed refuse to act
 * during a transfer.
 */
package com.zalvafen.vhealth.module.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.http.download.Download;
import com.zalvafen.vhealth.http.download.DownloadListener;
import com.zalvafen.vhealth.http.download.DownloadStatus;
import com.zalvafen.vhealth.http.download.FileDownloadManager;
import com.zalvafen.vhealth.module.base.activity.BaseDialogActivity;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 版本更新dialog
 */
public class UpdateDialogActivity extends BaseDialogActivity implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvUpdate;
    private TextView tvVersionName;
    private TextView tvDescription;
    private Version version;
    private FileDownloadManager downloadManager;
    private String downloadDir;
    private String apkFileName;
    private String tmpFileName;
    private final String tmpSuffix = "_tmp";
    private File apkFile;
    /**
     * Request code for the unknown-sources settings screen opened in installApk; onActivityResult
     * resumes the install only for this code.
     */
    private int installRequestCode = 1001;
    /**
     * True from onPrepare until onFinish or onFail; read by installApk, downloadApk and
     * onBackPressed.
     */
    private boolean downloading = false;

    /**
     * @return 界面ID
     */
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_update_dialog;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        //设置不可移出界面
        this.setFinishOnTouchOutside(false);
        ivClose = findViewById(R.id.iv_version_update_close);
        tvUpdate = findViewById(R.id.tv_version_update);
        tvVersionName = findViewById(R.id.tv_version_name);
        tvDescription = findViewById(R.id.tv_version_description);

        ivClose.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // apkFile was assigned by the installApk call that opened the settings screen, so it
        // points at the versioned APK path.
        if (resultCode == RESULT_OK && requestCode == installRequestCode) {
            // The file is checked again here; if it is missing or empty, a new download starts
            // instead.
            if(apkFile.exists() && apkFile.length() > 0){
                // A package-name or signature mismatch deletes the file and shows the failure
                // toast, so the next click downloads again.
                if (!hasSameSignature(apkFile)) {
                    apkFile.delete();
                    ToastUtils.showShort(YjkApplication.getMString(R.string.apk_download_fail));
                    return;
                }
                //success
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // The install URI for apkFile comes from PermissionHelper.getFileUri, which is
                // also given the intent.
                Uri u = PermissionHelper.getFileUri(getApplicationContext(),apkFile,intent);
                intent.setDataAndType(u, "application/vnd.android.package-archive");
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }else{
                //fail, try again.
                handleDownloadByNetwork();
            }
        }
    }

    @Override
    protected void initData() {
        // If the extra is absent, the version views keep their layout text.
        version = (Version) getIntent().getSerializableExtra("data");
        if (null != version) {
            tvVersionName.setText(version.getVerName());
            // Turns literal backslash-n pairs from the server text into real line breaks.
            String versionDesc = version.getDesc().replace("\\n", "\n");
            // Only one trailing break is cut, e.g. "A\nB\n" becomes "A\nB" and "A\n\n" becomes
            // "A\n".
            if (versionDesc.endsWith("\n")) {
                versionDesc = versionDesc.substring(0, versionDesc.lastIndexOf("\n"));
            }
            tvDescription.setText(versionDesc);
        }
    }

    /**
     * 控件的点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_version_update_close:
                //点击X左上角 off
                if (getIntent() != null && getIntent().getStringExtra("formactivity") != null && getIntent().getStringExtra("formactivity").equals("MainActivity")) {
                    String currentTime = String.valueOf(System.currentTimeMillis());
                    PrefsStore.getInstance().putString("CURRENTTIME_CLOSEDIALOG", currentTime);
                }
                // Closing goes through onBackPressed, so during a download it only shows a toast.
                onBackPressed();
                break;
            case R.id.tv_version_update:
                //当点击更新按钮的时候
                //用户升级点击量
                UedTracker.trackEventWithLabel("setup_click_version", "点击更新");
                // On Android 8.0+, installApk runs only from onGranted. A denial leaves the dialog
                // open with nothing started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PermissionHelper
                            .from(this)
                            .setRationale(getResources().getString(R.string.app_update_permission))
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    installApk();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                }
                            });
                }else {
                    installApk();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only valid on API 26+; installApk checks the SDK level before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean hasInstallPermissionV2(Context context){
        return context.getPackageManager().canRequestPackageInstalls();
    }

    private void installApk() {
        if(downloading){
            ToastUtils.showShort("请先等待下载完成！");
            return;
        }
        //检查是否下载了apk包，如果下载，直接掉起安装界面，如果没下载，请求下载
        String downloadFilePath = AppConfig.appDir + "/ehealth_" + version.getVerName() + "/ehealth_" + version.getVerName() + ".apk";
        apkFile = new File(downloadFilePath);
        // An existing non-empty file is reused without downloading it again.
        if (apkFile.exists() && apkFile.length() > 0) {
            if (!hasSameSignature(apkFile)) {
                apkFile.delete();
                ToastUtils.showShort(YjkApplication.getMString(R.string.apk_download_fail));
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Without install permission, the per-app unknown-sources screen opens for result,
                // and the install continues in onActivityResult.
                if(!hasInstallPermissionV2(this)){
                    Uri selfPackageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                    startActivityForResult(intent, installRequestCode);
                    ToastUtils.showShort("请先授予安装应用权限！");
                    return;
                }
            }
            //安装新版本
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri u = PermissionHelper.getFileUri(getApplicationContext(),apkFile,intent);
            intent.setDataAndType(u, "application/vnd.android.package-archive");
            startActivity(intent);
            // The activity reports RESULT_OK and closes once the installer intent is sent.
            setResult(RESULT_OK);
            finish();
        } else {
            //download
            handleDownloadByNetwork();
        }
    }

    /**
     * apk包的包名和签名是否与当前应用一致
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Signatures are read from both the archive and the installed app for comparison.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // If any package info or signature array is missing, or the archive has no signatures,
            // the APK is rejected.
            if (archive == null || self == null || archive.signatures == null || self.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            // Both conditions must hold. The package name must match, and Arrays.equals must find
            // the signature arrays equal element by element in order, so an APK with the same
            // signatures but another package name returns false.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否有安装权限
     */
    public static boolean hasInstallPermission(Context context) {
        // A null context and any release before Android 8.0 both count as allowed. Only 8.0+ asks
        // PackageManager.
        if (context != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return context.getPackageManager().canRequestPackageInstalls();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * 根据网络状态处理apk包下载
     */
    private void handleDownloadByNetwork() {
        // Wi-Fi starts the download at once. The four cellular types first ask through a dialog
        // labelled with the network name. UNAVAILABLE shows the no-network toast, and any other
        // type shows the download-failure toast.
        switch (NetworkUtils.getNetworkType()) {
            case WIFI:
                startDownloadNow();
                break;
            case NET_2G:
                showNetworkDialog("2G");
                break;
            case NET_2G_WAP:
                showNetworkDialog("2G_WAP");
                break;
            case NET_3G:
                showNetworkDialog("3G");
                break;
            case NET_4G:
                showNetworkDialog("4G");
                break;
            case UNAVAILABLE:
                ToastUtils.showShort(YjkApplication.getMString(R.string.apk_download_network_unavailable));
                break;
            default:
                ToastUtils.showShort(YjkApplication.getMString(R.string.apk_download_fail));
                break;
        }
    }

    /**
     * 不是WiFi的时候弹框提示
     */
    private void showNetworkDialog(String networkStatus) {
        // The message is filled with the network label. The left button closes the activity with
        // RESULT_OK, and the right button starts the download.
        NoticeDialogF.newInstance(YjkApplication.getMString(R.string.apk_download_network_status,networkStatus)).setNoticeClickListener(new NoticeDialogF.NoticeClickListener() {
            @Override
            public void onLeftClick(NoticeDialogF d) {
                d.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRightClick(NoticeDialogF d) {
                d.dismiss();
                startDownloadNow();
            }
        }).show(this);
    }

    private void startDownloadNow() {
        ToastUtils.showShort("开始下载更新包...");
        downloadApk();
    }

    /**
     * 下载apk包
     */
    private void downloadApk() {
        // NoticeDialogF's right button can reach this while a transfer is running, so the flag is
        // checked again here.
        if (downloading) {
            ToastUtils.showShort("已经在下载更新包...");
            return;
        }
        if (null == version) return;

        // For verName "3.2.0", the temp name is "ehealth_3.2.0_tmp" and the folder is appDir +
        // "/ehealth_3.2.0". onFinish expects the download at that folder +
        // "/ehealth_3.2.0_tmp.apk", matching the name and suffix passed to start.
        apkFileName = "ehealth_" + version.getVerName() + ".apk";
        tmpFileName = "ehealth_" + version.getVerName() + tmpSuffix;
        downloadDir = AppConfig.appDir + "/ehealth_" + version.getVerName();

        // The FileDownloadManager instance is fetched once and kept in the field.
        if (downloadManager == null) {
            downloadManager = FileDownloadManager.getInstance();
        }
        downloadManager.registerListener(new DownloadListener() {

            @Override
            public void onProgress(DownloadStatus status) {
                // The button shows the progress label followed by the number and "%", e.g.
                // progress 45 appends "45%".
                String strProgress = getResources().getString(R.string.apk_download_progress) + status.getProgress() + "%";
                tvUpdate.setText(strProgress);
            }

            @Override
            public void onFinish(DownloadStatus status) {
                // The flag is cleared before installApk; otherwise installApk would reject the
                // call with the wait toast.
                downloading = false;
                String desApkPath = downloadDir + "/" + apkFileName;
                String srcTmpPath = downloadDir + "/" + tmpFileName + ".apk";
                // Gives the file the final name installApk looks for; copyFile removes the temp
                // file after a complete copy.
                copyFile(srcTmpPath,desApkPath);
                // installApk runs the signature and install-permission checks again on the copied
                // file.
                installApk();
                tvUpdate.setText(R.string.bt_version_update);
            }

            @Override
            public void onFail(String error) {
                downloading = false;
                ToastUtils.showShort(error);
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
            public String getDownloadDir() {
                return downloadDir;
            }

            @Override
            public String getSuffix() {
                return ".apk";
            }

            @Override
            public int getThreadNum() {
                // Requests five download threads.
                return 5;
            }
        });
    }

    /**
     * Copies in 1024-byte chunks and deletes the source only after the loop ends without an
     * exception. Exceptions are printed and not rethrown, so the caller cannot tell the copy
     * failed, and installApk's size and signature checks decide what happens next.
     */
    public void copyFile(String oldPath, String newPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File oldFile = new File(oldPath);
            File file = new File(newPath);
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int i = -1;
            while ((i = in.read(buffer)) != -1) {
                out.write(buffer, 0, i);
            }
            oldFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored with a toast while downloading. Otherwise the result is RESULT_OK on
        // every close path.
        if(downloading){
            ToastUtils.showShort("请先等待下载完成！");
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
