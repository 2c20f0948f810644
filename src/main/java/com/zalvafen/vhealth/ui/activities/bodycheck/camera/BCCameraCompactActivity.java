/*
 * Collects report pages one camera shot at a time. Each take builds a FileProvider uri for the
 * next numbered file and launches the camera with it. onActivityResult accepts the page only when
 * the file was written. The accepted paths in pages drive the counter text, the done button's
 * enabled state and the list passed on when done is pressed.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the report camera (the device's own camera screen is not rebuilt): each "拍照"
 * takes one report page with the system camera into BCRepoResultActivity.REPORT_DIR (page0.jpg,
 * page1.jpg, ...); "完成" hands the pages taken to BCRepoResultActivity, which crops and uploads
 * them.
 */
public class BCCameraCompactActivity extends Activity implements View.OnClickListener {
    private static final int RC_TAKE_PAGE = 1;

    /**
     * Absolute paths of accepted pages, in order; its size also numbers the next file.
     */
    private final ArrayList<String> pages = new ArrayList<>();
    /**
     * The file the camera is asked to write; set before launch and cleared on every result.
     */
    private File pendingPage;
    private TextView countText;
    private Button takeButton, doneButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BCCameraCompactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        countText = new TextView(this);
        takeButton = new Button(this);
        takeButton.setText("拍照");
        takeButton.setOnClickListener(this);
        doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setOnClickListener(this);
        layout.addView(countText);
        layout.addView(takeButton);
        layout.addView(doneButton);
        setContentView(layout);
        showCount();
    }

    private void showCount() {
        countText.setText("已拍" + pages.size() + "页");
        doneButton.setEnabled(!pages.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v == takeButton) {
            File dir = new File(BCRepoResultActivity.REPORT_DIR);
            // An existing directory is used as is; if it is missing and cannot be created, no shot
            // is started.
            if (!dir.exists() && !dir.mkdirs()) {
                ToastUtils.show("无法保存照片");
                return;
            }
            // Named by the number of accepted pages, so after two pages the next is page2.jpg; a
            // cancelled shot leaves the count unchanged, and the next attempt reuses its name.
            pendingPage = new File(dir, "page" + pages.size() + ".jpg");
            // getUriForFile needs a FileProvider declared with this package-based authority whose
            // paths cover the directory; otherwise it throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pendingPage);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write to the content uri it is given.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Without an app that handles image capture, the shot is not started.
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtils.show("没有可用的相机");
                return;
            }
            startActivityForResult(intent, RC_TAKE_PAGE);
        } else if (v == doneButton) {
            // A copy of the list is passed on; done is enabled only once at least one page has
            // been accepted.
            BCRepoResultActivity.start2(this, new ArrayList<>(pages));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page counts only on RESULT_OK when the file actually exists; a cancelled or failed
        // shot is dropped.
        if (requestCode == RC_TAKE_PAGE && resultCode == RESULT_OK && pendingPage != null && pendingPage.exists()) {
            pages.add(pendingPage.getAbsolutePath());
            showCount();
        }
        pendingPage = null;
    }
}
