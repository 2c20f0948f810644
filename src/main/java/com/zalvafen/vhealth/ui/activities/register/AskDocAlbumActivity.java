/*
 * Shows the device's JPEG and PNG images grouped into albums by the name of their containing
 * folder. The media query runs on a background thread and the finished map is handed to the grid
 * adapter on the UI thread. Tapping an album saves that album's path list under a cache key and
 * then opens AskDocAlbumGalleyActivity, which reads the same key. The screen finishes when it
 * receives an ImagePathEvent on the main thread, so picking an image in the gallery also closes
 * this album list.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.cache.CacheUtil;
import com.zalvafen.vhealth.business.eventbus.event.ImagePathEvent;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.ui.adapter.album.AlbumAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AskDocAlbumActivity extends SuperActivity {
    private GridView albumGrid;
    private AlbumAdapter albumAdapter;

    /**
     * Keyed by the folder's name alone, not its full path, so two folders with the same name in
     * different places share one entry and their images merge. The loader thread fills it, and the
     * load callback then passes it to the adapter once.
     */
    private HashMap<String, List<String>> albumsByFolder = new HashMap<>();

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "相册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_doc_album;
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public void initBody() {
        // findViews must run first because setupViews uses albumGrid.
        findViews();
        setupViews();
    }

    private void findViews() {
        albumGrid = (GridView) findView(R.id.gv_album);
    }

    private void setupViews() {
        albumAdapter = new AlbumAdapter(context);

        albumGrid.setAdapter(albumAdapter);

        // The adapter is attached empty and only gets data when the load callback fires, so the
        // grid shows nothing until the query has finished.
        loadAlbums(new AlbumLoadCallback() {
            @Override
            public void onLoaded() {
                albumAdapter.setAlbums(albumsByFolder);
            }
        });


        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("saveCache");
                // The key must match the one AskDocAlbumGalleyActivity loads. The gallery is
                // started only from onSuccess, so it opens after the tapped album's list has been
                // stored.
                CacheUtil.save(context, "AskDocAlbumList.cache", albumAdapter.getImagePaths(position), new CacheUtil.CacheSaveCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d("saveCache");
                        ActivityLauncher.start(context, AskDocAlbumGalleyActivity.class);
                    }

                    @Override
                    public void onError() {
                        ToastUtils.show("操作失败！");
                    }
                });
            }
        });
    }

    private void loadAlbums(AlbumLoadCallback callback) {
        // The loading view is hidden in the UI-thread runnable below, after the adapter has
        // received the data.
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // The selection accepts either MIME type. The sort column has no direction, so
                // rows come oldest-modified first, and each folder's list keeps that order.
                Cursor cursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The DATA column holds the file's path on disk. Rows without a path
                        // cannot be placed in a folder, so they are skipped.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        if (path == null) {
                            continue;
                        }

                        // For example, /storage/emulated/0/DCIM/Camera/a.jpg gives the parent
                        // Camera, so its folder key is "Camera". A path with no parent is skipped.
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String folderName = parentFile.getName();

                        // The first image seen for a folder creates that folder's list, and later
                        // images append to it.
                        if (!albumsByFolder.containsKey(folderName)) {
                            List<String> paths = new ArrayList<>();
                            paths.add(path);
                            albumsByFolder.put(folderName, paths);
                        } else {
                            albumsByFolder.get(folderName).add(path);
                        }
                    }
                    if (callback != null) {
                        // The adapter and the loading view are UI objects, so the callback is
                        // posted to the main thread rather than called from the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded();
                                hideLoading();
                            }
                        });
                    }
                    cursor.close();
                }
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImgPath(ImagePathEvent path) {
        finish();
    }

    /**
     * Signals that albumsByFolder has been filled; it is always invoked on the UI thread.
     */
    private interface AlbumLoadCallback {
        void onLoaded();
    }
}
