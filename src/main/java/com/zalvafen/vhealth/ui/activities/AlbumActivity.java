/*
 * Shows the device's image buckets in a grid and lets the user pick an image from one of them.
 * initBody initializes the bucket manager and loads the bucket list. Only then does it build the
 * grid adapter over that list. Tapping a bucket opens ImageGridActivity1 with that bucket's
 * images. A path returned from there is passed on to this activity's own caller, and this activity
 * then closes.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.browser.ImageBucketManager;

import java.io.Serializable;
import java.util.List;

public class AlbumActivity extends SuperActivity {
    GridView gridView;
    AlbumAdapter adapter;
    List<ImageBucket> imageBuckets;
    ImageBucketManager bucketManager;
    private TextView button;

    private void loadBuckets() {
        // Must run before setupGridView, because the adapter is built over this list reference and
        // a null list would reach the adapter.
        imageBuckets = bucketManager.getImageBuckets(false);
    }

    private void setupGridView() {
        button = (TextView) findViewById(R.id.bt);
        button.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gridview);

        adapter = new AlbumAdapter(this, imageBuckets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(AlbumActivity.this, ImageGridActivity1.class);
                // The list is sent as a Serializable extra. The cast fails at runtime if the
                // bucket's list type does not implement Serializable.
                intent.putExtra("imagelist", (Serializable) imageBuckets.get(position).imageList);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    private final static int REQUEST_CODE = 10000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // A cancelled pick or a missing result intent leaves this activity open, so the
                // user can choose another bucket.
                if (resultCode == RESULT_OK && null != data) {
                    String filePath = data.getStringExtra("path");
                    Intent intent = new Intent();
                    intent.putExtra("path", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitleText() {
        return "相册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_bucket;
    }

    @Override
    public void initBody() {
        // The singleton is initialized with the application context rather than this activity
        // before any bucket is read.
        bucketManager = ImageBucketManager.getInstance();
        bucketManager.init(getApplicationContext());
        loadBuckets();
        setupGridView();
    }

}
