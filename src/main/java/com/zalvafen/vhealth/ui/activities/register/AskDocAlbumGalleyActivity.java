/*
 * Shows the images of one album in a grid, taking the path list that AskDocAlbumActivity cached
 * under the shared key. When an image is tapped, its path is broadcast as an ImagePathEvent and
 * the screen finishes. Subscribers to that event, including the album list, react to the chosen
 * path.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util.LogUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.cache.CacheUtil;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.eventbus.event.ImagePathEvent;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.ui.adapter.album.GalleyAdapter;

import java.util.List;

public class AskDocAlbumGalleyActivity extends SuperActivity {
    private GridView galleyGrid;
    private GalleyAdapter galleyAdapter;
    /**
     * Stays null until the cache load calls back. The click handler checks for this before
     * indexing.
     */
    public List<String> imagePaths;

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
        return R.layout.activity_ask_doc_album_galley;
    }

    @Override
    public void initBody() {
        findViews();
        setupViews();
    }

    private void findViews() {
        galleyGrid = (GridView) findView(R.id.gv_galley);
    }

    private void setupViews() {
        galleyAdapter = new GalleyAdapter(context);
        galleyGrid.setAdapter(galleyAdapter);
        LogUtils.d("getCache");
        // If the cache cannot be read there is nothing to show, so the screen reports a data error
        // and closes.
        CacheUtil.load(context, "AskDocAlbumList.cache", new CacheUtil.CacheLoadCallback<List<String>>() {
            @Override
            public void onLoaded(List<String> data) {
                LogUtils.d("getCache");
                // The assignment inside the argument keeps the field and the adapter pointing at
                // the same list.
                galleyAdapter.setImagePaths(imagePaths = data);
            }

            @Override
            public void onError() {
                ToastUtils.show(R.string.data_error);
                finish();
            }
        });

        galleyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check covers a tap that arrives before the cache load has delivered
                // data.
                if (imagePaths == null || imagePaths.size() < position) {
                    ToastUtils.show(R.string.data_error);
                    return;
                } else {
                    // The path is posted before finishing, so subscribers such as the album list
                    // receive it while this screen is still closing.
                    EventBusHelper.post(new ImagePathEvent(imagePaths.get(position)));
                    finish();
                }
            }
        });
    }
}
