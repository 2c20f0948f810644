/*
 * Reads MediaStore images into albums keyed by bucket id and keeps them in one shared instance.
 * init must be called with a Context before the first read, because it supplies the
 * ContentResolver; without it, build returns an empty result that counts as not built. Each build
 * first loads a map from image id to thumbnail path, then walks all images and attaches the
 * matching thumbnail to each.
 */
package com.zalvafen.vhealth.ui.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalvafen.vhealth.ui.activities.ImageBucket;
import com.zalvafen.vhealth.ui.activities.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures grouped by album (MediaStore bucket), with thumbnails where the system has
 * them. The albums are read once and kept until a refresh is asked for.
 */
public class ImageBucketManager {
    private static final ImageBucketManager INSTANCE = new ImageBucketManager();

    private ContentResolver resolver;
    /**
     * LinkedHashMap keeps the albums in the order their first image came from the cursor, which is
     * the order getImageBuckets returns.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();
    /**
     * Set only after a full pass over the cursor, so a missing resolver or a null cursor is tried
     * again on the next call.
     */
    private boolean built;

    public static ImageBucketManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the first non-null context's resolver is kept; later calls change nothing.
        if (resolver == null && context != null) {
            resolver = context.getContentResolver();
        }
    }

    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !built) {
            build();
        }
        // Returns a new list on each call, so callers can reorder it without touching the cache;
        // the ImageBucket objects inside are shared.
        return new ArrayList<>(buckets.values());
    }

    private void build() {
        buckets.clear();
        if (resolver == null) {
            return;
        }
        Map<String, String> thumbnails = readThumbnails();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                String bucketName = cursor.getString(3);
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.imagePath = path;
                // Null when the system has no thumbnail row for this image id.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
                bucket.count++;
            }
        } finally {
            cursor.close();
        }
        built = true;
    }

    /** image id → thumbnail file. */
    @SuppressWarnings("deprecation")
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor == null) {
            return thumbnails;
        }
        try {
            while (cursor.moveToNext()) {
                // If one image has several thumbnail rows, the last one read wins.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return thumbnails;
    }
}
