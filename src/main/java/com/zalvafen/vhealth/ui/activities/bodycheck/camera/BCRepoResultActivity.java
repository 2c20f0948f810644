/*
 * Shows the scanned report pages as perspective-corrected previews and uploads corrected copies as
 * one zip. On start it reads the image paths from the intent, clears image caches, deletes any old
 * upload zip and builds preview JPEGs on a worker thread before filling the pager. Save opens
 * BCRepoInfoActivity with request code 257; its result supplies name, hospital and date. A worker
 * thread then crops, compresses, copies and zips the images, and the UI thread posts the zip. The
 * zip on disk is the state shared between these steps: it is reused if present and deleted at each
 * setup.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.camera;

import com.zalvafen.vhealth.fileutil.FileUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.image.ImageLoader2;
import com.elnoro.activity.R;
import com.scanlibrary.ScanUtils;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.scan.ImageProcessor;
import com.zalvafen.vhealth.scan.ScanPointDetector;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.bodycheck.RepoDeletedEvent;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util.image.ImageCompressor;
import com.zalvafen.vhealth.util.zip.DataCompressor;
import com.zalvafen.vhealth.util.CacheUtils;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.bodycheck.camera.ImagePagerAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 扫描结果预览页面
 */
public class BCRepoResultActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Working folder on external storage; the numbered upload copies and the zip are written here.
     */
    public static final String REPORT_DIR = Environment.getExternalStorageDirectory().getPath() + "/EHealth/report/";
    /**
     * onActivityResult treats an existing file at this path as a ready archive and uploads it
     * without rebuilding it.
     */
    public static final String UPLOAD_ZIP_PATH = REPORT_DIR + "upload.zip";

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private LoadingDialogF loadingDialog;
    private TextView countView;
    private TextView saveView;
    private ImageView backView;

    /**
     * These three are filled only from BCRepoInfoActivity's result; uploadRepo refuses to send
     * while any of them is empty.
     */
    private String checkerName;
    private String hospitalName;
    private String checkDate;

    /**
     * Original paths from the intent; never rewritten, so both the preview list and the upload
     * list start from these.
     */
    private ArrayList<String> imagePaths;
    /**
     * Copy of imagePaths in which each entry that crops is replaced by its ".preview.jpg" path;
     * size and order stay the same.
     */
    private ArrayList<String> previewPaths;
    /**
     * Copy of imagePaths rewritten first to ".cut.jpg" paths, then to the numbered copies in
     * REPORT_DIR that go into the zip.
     */
    private ArrayList<String> uploadPaths;

    /**
     * 开始报告扫描结果处理页面
     */
    public static void start2(Context context, ArrayList<String> imagePaths) {
        // readIntentData reads the list back from the "data" extra and closes the screen if it is
        // missing or empty.
        ActivityNavigator.start(context, BCRepoResultActivity.class, imagePaths);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        backView = (ImageView) findViewById(R.id.iv_back);
        countView = (TextView) findViewById(R.id.tv_count);
        saveView = (TextView) findViewById(R.id.tv_save);
    }

    private void setupViews() {
        pagerAdapter = new ImagePagerAdapter(activity);
        viewPager.setAdapter(pagerAdapter);
        loadingDialog = LoadingDialogF.newInstance(R.string.bc_loading_waiting);

        // Cached bitmaps from earlier runs are dropped before the new previews load.
        prepareEnvironment();
        // Deleting the zip here forces the first upload from this screen to rebuild it from the
        // current images instead of reusing one left by an earlier session.
        new File(UPLOAD_ZIP_PATH).delete();
        processImagesInBackground();
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void prepareEnvironment() {
        ImageLoader2.clearCache(this);
        CacheUtils.clear();
    }

    /**
     * Cropping runs off the UI thread; the loading dialog stays up until showResultPager dismisses
     * it on the UI thread.
     */
    private void processImagesInBackground() {
        loadingDialog.showLoading(activity, "");
        new Thread() {
            @Override
            public void run() {
                // The copy lets cropAndCompress overwrite entries without touching imagePaths.
                previewPaths = new ArrayList<>(imagePaths);
                cropAndCompress(previewPaths, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResultPager();
                    }
                });
            }
        }.start();
    }

    private void prepareUploadImages() {
        // Clears ImageProcessor's cache before the upload bitmaps are loaded.
        ImageProcessor.getInstance().clearCache();
        uploadPaths = new ArrayList<>(imagePaths);
        cropAndCompress(uploadPaths, false);
    }

    /**
     * The page listener is attached and the save button made visible only here, after preview
     * processing has finished.
     */
    private void showResultPager() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePageIndicator();
            }
        });
        pagerAdapter.setData(previewPaths);
        updatePageIndicator();
        saveView.setVisibility(View.VISIBLE);
        loadingDialog.dismissLoading(activity);
    }

    private void updatePageIndicator() {
        // Shows the 1-based page over the total; for example, position 0 with three images gives
        // "1/3". previewPaths is the same size as imagePaths, so the total matches the pager.
        countView.setText(String.format(Locale.getDefault(), "%d/%d", viewPager.getCurrentItem() + 1, imagePaths.size()));
    }

    private void uploadRepo() {
        // The existence check also catches a zip that uploadScans could not write, since its
        // IOException is only logged. This exit also dismisses the dialog shown by
        // onActivityResult.
        File uploadFile = new File(UPLOAD_ZIP_PATH);
        if (!uploadFile.exists() || TextUtils.isEmpty(checkerName) || TextUtils.isEmpty(hospitalName) || TextUtils.isEmpty(checkDate)) {
            ToastUtils.show(R.string.data_error);
            loadingDialog.dismissLoading(activity);
            return;
        }
        LogUtils.debug("upload.zip压缩包大小：" + uploadFile.length());
        // Multipart request carrying the three text fields, with the archive sent under field
        // "file" and name "upload.zip".
        HttpRequest request = new HttpRequest.RequestBuilder()
                .url(BodyCheckUrl.BC_UPLOAD_SCAN_REPO)
                .addParam("name", checkerName)
                .addParam("hospitalName", hospitalName)
                .addParam("checkDate", checkDate)
                .context(activity)
                .type(1)
                .addFile("file", "upload.zip", uploadFile)
                .build();
        request.execute(new ResponseCallback<YjkBaseResponse<List<String>>>(activity) {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ErrorMessages.getErrorMessage(BCRepoResultActivity.this.activity, errorCode);
            }

            @Override
            public void onFailure(YjkBaseResponse<List<String>> yjkBaseResponse) {
                super.onFailure(yjkBaseResponse);
                ToastUtils.show(yjkBaseResponse.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<List<String>> yjkBaseResponse, boolean fromCache) {
                super.onSuccess(yjkBaseResponse, fromCache);
                ToastUtils.show(R.string.bc_upload_success);
                // On success, posts RepoDeletedEvent and closes the screen.
                EventBusHelper.post(new RepoDeletedEvent());
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog opened in onActivityResult, whatever the outcome.
                loadingDialog.dismissLoading(BCRepoResultActivity.this.activity);
            }
        });
    }

    /**
     * Picks JPEG quality by width only: above 2500 px gives 60, above 1000 gives 80, otherwise
     * 100. For example, 3000 px wide gives 60, and exactly 1000 gives 100.
     */
    private int getJpegQuality(Bitmap bitmap) {
        int quality = 100;
        if (bitmap.getWidth() > 2500) {
            quality = 60;
        } else if (bitmap.getWidth() > 1000) {
            quality = 80;
        }
        return quality;
    }

    /**
     * 处理图片集合。为每个图片进行透视变换，并压缩成JPEG
     *
     * @param paths    图片路径集合
     * @param preview  preview为true，则为预览图生成压缩的图片，文件名的后缀为.preview.jpg
     *                 preview为false，则为上传的图片生成压缩的图片，文件名的后缀为.cut.jpg
     */
    private void cropAndCompress(ArrayList<String> paths, boolean preview) {
        // For each path, corner points from ScanPointDetector are mapped to the image size and the
        // bitmap is perspective-corrected. The result is written as a JPEG next to the source and
        // replaces the list entry. An entry whose points are not eight values, whose correction
        // returns null, or whose processing throws keeps its original path.
        Bitmap bitmap, cutBitmap;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            Map<Integer, PointF> points = ScanPointDetector.getPoints(path);
            int originHeight, originWidth;
            // Preview mode decodes the smaller preview bitmap and takes its size, so the corners
            // map onto preview pixels.
            if (preview) {
                bitmap = ImageProcessor.loadPreview(path);
                originWidth = bitmap.getWidth();
                originHeight = bitmap.getHeight();
            } else {
                // Upload mode reads only the file's dimensions; with inJustDecodeBounds the decode
                // returns null, so the full bitmap is loaded later, after the corner check.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(path, options);
                originWidth = options.outWidth;
                originHeight = options.outHeight;
            }
            // Corners are mapped using the height and width chosen above, so they match the bitmap
            // that is about to be corrected.
            float[] points_ = ImageProcessor.toCornerArray(points, originHeight, originWidth);
            if (points_ == null || points_.length != 8) {
                continue;
            }
            // Upload mode always loads its bitmap here, after the corner check, so skipped images
            // are never decoded in full.
            if (bitmap == null || !preview) {
                bitmap = ImageProcessor.loadBitmap(path);
            }
            cutBitmap = null;
            try {
                cutBitmap = ScanUtils.correctPerspective(bitmap, points_);
                if (cutBitmap != null) {
                    // The source bitmap is recycled once the corrected one exists; the corrected
                    // one is recycled in finally.
                    bitmap.recycle();
                    // For example, "/x/1.jpg" in upload mode becomes "/x/1.jpg.cut.jpg".
                    String cutPath = path + (preview ? ".preview" : ".cut") + ".jpg";
                    OutputStream os = new FileOutputStream(cutPath);
                    try {
                        cutBitmap.compress(Bitmap.CompressFormat.JPEG, getJpegQuality(cutBitmap), os);
                    } finally {
                        os.close();
                    }
                    // The entry is replaced only after the file is written and closed, so a failed
                    // write keeps the original path.
                    paths.set(i, cutPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cutBitmap != null) cutBitmap.recycle();
            }
        }

    }

    private void readIntentData() {
        try {
            // Casts the serializable "data" extra; any failure leaves imagePaths null, which the
            // check below turns into a toast and finish.
            imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imagePaths == null || imagePaths.size() <= 0) {
            ToastUtils.show(R.string.user_data_error);
            finish();
        }
    }

    @Override
    public String getActivityTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bc_report_result;
    }

    @Override
    public void initBody() {
        readIntentData();
        // readIntentData may already have called finish(); the views are not set up in that case.
        if (isFinishing()) {
            return;
        }
        initViews();
        setupViews();
    }

    /**
     * Builds the upload archive on a worker thread, then hands over to uploadRepo on the UI
     * thread, whose checks decide whether anything is sent.
     */
    public void uploadScans() {
        new Thread() {
            @Override
            public void run() {
                prepareUploadImages();
                for (int i = 0; i < uploadPaths.size(); i++) {
                    String path = uploadPaths.get(i);
                    // The target size is 600 * 1024 = 614400 bytes; a null result falls back to
                    // the cut file.
                    String aimPath = ImageCompressor.compress(path, path + ".compress.jpg", 600 * 1024, 10);
                    aimPath = aimPath == null ? path : aimPath;
                    // Copies are named by index, so the first image becomes REPORT_DIR + "0.jpg";
                    // these copies are what the zip holds.
                    String targetPath = REPORT_DIR + i + ".jpg";
                    FileUtils.copyFile(aimPath, targetPath);
                    uploadPaths.set(i, targetPath);
                }
                try {
                    DataCompressor.zipFiles(uploadPaths, UPLOAD_ZIP_PATH);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadRepo();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 matches the request code passed to BCRepoInfoActivity.startForResult in onClick.
        if (requestCode == 257
                && resultCode == Activity.RESULT_OK
                && data != null) {
            checkerName = data.getStringExtra("name");
            hospitalName = data.getStringExtra("hosName");
            checkDate = data.getStringExtra("date");
            // The dialog is dismissed by uploadRepo on its early exit or in the request's
            // onFinish.
            loadingDialog.showLoading(this, "");
            File zipFile = new File(UPLOAD_ZIP_PATH);
            //如果存在最新压缩包则不需要重新压缩，否则会重新压缩。
            if (!zipFile.exists()) {
                uploadScans();
            } else {
                uploadRepo();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Passes the values from the last result (null before the first one) together with
                // request code 257.
                BCRepoInfoActivity.startForResult(activity, checkerName, hospitalName, checkDate, 257);
                break;
            case R.id.iv_back:
                // Confirming clears the image caches before going back.
                ConfirmDialog2.create("直接关闭将不保存报告？", activity, new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        prepareEnvironment();
                        onBackPressed();
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
