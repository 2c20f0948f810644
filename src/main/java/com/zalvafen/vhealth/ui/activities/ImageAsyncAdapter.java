/*
 * Supplies Gallery item views for a list of Information entries, each a full-width ImageView
 * showing the entry's image URL. Bitmaps are held as soft references in the shared
 * MyCacheUtil.imagesCache map, keyed by URL, and a default hospital image is kept under
 * "defaultadimage". A cached bitmap is shown at once. Otherwise the default is shown while an
 * HttpUtil task downloads the image, then swaps it in and caches it. notifyDataSetChanged(List)
 * replaces the backing list before refreshing.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class ImageAsyncAdapter extends BaseAdapter {
    private List<Information> infos;
    private Context context;
    private PrefsStore spUtil;

    public ImageAsyncAdapter(List<Information> infos, Context context) {
        this.infos = infos;
        this.context = context;
        spUtil = PrefsStore.getInstance();
    }

    public List<Information> getInfos() {
        return infos;
    }

    public int getCount() {
        // A null list counts as empty, so the Gallery shows no items.
        return infos == null ? 0 : infos.size();
    }

    public Object getItem(int position) {
        return infos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 功能：刷新数据源
     */
    public void notifyDataSetChanged(List<Information> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Decodes hospital_default2 and stores it as a soft reference under "defaultadimage", so later
     * getView calls can reuse it until the garbage collector clears it.
     */
    public Bitmap GetDefauleRecHospitalImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.hospital_default2);
        MyCacheUtil.imagesCache.put("defaultadimage", new SoftReference<>(
                bitmap));
        return MyCacheUtil.imagesCache.get("defaultadimage").get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Information info = infos.get(position);
        // A new view is built for every call and convertView is never reused. Height is half the
        // getWidth value, e.g. 1080 gives 540. The context must be an Activity for the cast.
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(MethodUtil
                .getWidth((Activity) context), MethodUtil
                .getWidth((Activity) context) / 2));
        Bitmap bitmap = null;
        Bitmap bt;
        // A soft reference can be cleared at any time, so a null get() leads to decoding the
        // default again.
        if (MyCacheUtil.imagesCache.containsKey("defaultadimage")) {
            bt = MyCacheUtil.imagesCache.get("defaultadimage").get();
            if (bt == null) {
                bt = GetDefauleRecHospitalImage();
            }
        } else {
            bt = GetDefauleRecHospitalImage();
        }
        final String largePhoto = info.getImgurl();
        // A cleared reference leaves bitmap null, which starts a fresh download just as a cache
        // miss does.
        if (MyCacheUtil.imagesCache.containsKey(largePhoto)) {
            bitmap = MyCacheUtil.imagesCache.get(largePhoto).get();
        }
        if (bitmap == null) {
            bitmap = bt;
            imageView.setImageBitmap(bitmap);
            // The callback receives an Object that is cast to Bitmap inside the try, so a wrong
            // type is caught and logged. Because every call builds a new ImageView, the result
            // always lands on the view created for this position.
            HttpUtil t = new HttpUtil(context, null, largePhoto, false,
                    new HttpUtil.CallBack() {

                        @Override
                        public void returnObj(Object obj) {
                            if (obj != null) {
                                try {
                                    Bitmap bitmap = (Bitmap) obj;
                                    imageView.setImageBitmap(bitmap);
                                    MyCacheUtil.imagesCache.put(largePhoto,
                                            new SoftReference<>(bitmap));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            t.execute("0");
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

}
