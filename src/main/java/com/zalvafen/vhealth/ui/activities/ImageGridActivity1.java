/*
 * Shows a grid of images passed in by the launching intent and hands the path of the tapped image
 * back to the caller. initBody reads the "imagelist" extra first, and setupGrid then builds the
 * shared image-loader display options and binds an ImageAdapter to that list, so the list must be
 * set before setupGrid runs. Each cell loads its picture through a BitmapCache using those
 * options. A tap returns RESULT_OK with the path and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.browser.ImageBucketManager;

import java.util.List;

public class ImageGridActivity1 extends SuperActivity {

    ImageBucketManager cacheHelper;
    List<ImageItem> imageList;
    private DisplayImageOptions displayOptions;
    private  DisplayImageOptions.Builder optionsBuilder;
    GridView gridView;
    ImageAdapter gridAdapter;
    TextView button;
    int maxNum;





    private void setupGrid() {
        optionsBuilder = new DisplayImageOptions.Builder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes each image at a reduced size to keep memory down, and the options are handed to
        // the loader through decodingOptions below.
        options.inSampleSize = 10;
        options.inJustDecodeBounds = false;
        // The builder keeps the last value set, so the later showImageOnLoading call with the
        // default picture replaces the first one.
        displayOptions = optionsBuilder
                .showImageOnLoading(0)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .decodingOptions(options)
                .showImageOnLoading(R.mipmap.hospital_default)
                .showImageForEmptyUri(R.mipmap.hospital_default)
                .showImageOnFail(R.mipmap.hospital_default)
                .build();
        // When the launching intent has no "maxnum" extra, the value falls back to 6.
        maxNum= getIntent().getIntExtra("maxnum", 6);
       gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // imageList is null when the intent had no "imagelist" extra; the adapter then reports
        // zero items and the grid stays empty.
        gridAdapter = new ImageAdapter(this, imageList);
        gridView.setAdapter(gridAdapter);
    }

    class ImageAdapter extends BaseAdapter {

        Activity activity;
        BitmapCache bitmapCache;

        List<ImageItem> images;

        /**
         * One listener instance is shared by every cell's load request.
         */
        BitmapCache.BitmapCacheCallback loadListener = new BitmapCache.BitmapCacheCallback() {
        };

        public ImageAdapter(Activity activity1, List<ImageItem> images1) {
            super();
            this.activity = activity1;
            this.images = images1;
            bitmapCache = new BitmapCache();
        }

        public int getCount() {
            // A null list counts as empty, so the grid asks for no views.
            return (images != null) ? images.size() : 0;
        }

        public Object getItem(int i) {
            // No item object is exposed, and getView reads the list directly by position.
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in their tag, so the child lookups run only
            // once per inflated view.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.item_image_grid, null);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.text=(TextView) view.findViewById(R.id.item_image_grid_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // three columns per row, cell size taken from the grid width
            int wwww=viewgroup.getWidth()/3-5;
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(wwww, wwww));
            // With a grid 600 px wide, each cell is 600/3-5 = 195 px square, and the text overlay
            // is 197 by 196 px.
            holder.text.setLayoutParams(new RelativeLayout.LayoutParams(wwww+2, wwww+1));
            ImageItem item=images.get(i);
            holder.image.setTag( item. imagePath);
            bitmapCache.loadImage(holder.image,item. thumbnailPath, item. imagePath, loadListener,displayOptions);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again when the tap happens, using the position captured
                    // when this view was bound.
                    final String imgpath = images.get(i).imagePath;
                    Intent intent = new Intent();
                    intent.putExtra("path",imgpath);
                    // The chosen path goes back under "path" before the
                    // grid closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


            return view;

        }

        class ViewHolder {
            private TextView text;
            private ImageView image;
        }
    }
    @Override
    public String getTitleText() {
        return "相册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_grid;
    }

    @Override
    public void initBody() {
        cacheHelper = ImageBucketManager.getInstance();

        cacheHelper.init(getApplicationContext());
       // This cast is unchecked, and a missing extra leaves the list null.
       imageList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        setupGrid();
        button=(TextView)findViewById(R.id.bt);
        // The bottom button from the layout is not used on this screen.
        button.setVisibility(View.GONE);
    }
}
