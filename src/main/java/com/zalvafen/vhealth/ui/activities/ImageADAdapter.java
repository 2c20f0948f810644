/*
 * Feeds a Gallery one image per advert, loading each advert's picture URL through Universal Image
 * Loader. Each image is as wide as the screen and half as tall. The shared display options cache
 * images in memory and on disk, subsample by an integer factor, respect EXIF orientation and
 * decode as RGB_565.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class ImageADAdapter extends BaseAdapter{

	private Context context;
	private List<Advert> infos;
    private DisplayImageOptions.Builder builder;
    private DisplayImageOptions options;
	
	public ImageADAdapter(List<Advert> infos,Context context) {
		this.infos = infos;
		this.context = context;
		 builder = new DisplayImageOptions.Builder();
	     options = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	                .cacheInMemory(true)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .considerExifParams(true)
	                .cacheOnDisk(true)
	                .build();  
	}
	
	public List<Advert> getInfos() {
		return infos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return infos==null?0:infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Swaps in the new list before notifying, so the refresh reads the new adverts.
     */
    public void notifyDataSetChanged(List<Advert> infos) {
    		this.infos = infos;
        super.notifyDataSetChanged();
    }
    
    /**
     * Decodes the placeholder, stores it in the shared soft-reference cache under defaultRecimage,
     * and returns it by reading that entry back.
     */
    public Bitmap GetDefauleRecHospitalImage(){
    	Bitmap  bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.darke);
    	MyCacheUtil.imagesCache.put("defaultRecimage", new SoftReference<Bitmap>(bitmap));
    	return  MyCacheUtil.imagesCache.get("defaultRecimage").get();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Advert info = infos.get(position);
		final ImageView imageView = new ImageView(context);
		// The context must be an Activity for these casts. The second params replace the first, so
		// a 1080-pixel-wide screen gives a view 1080 wide and 540 high.
		imageView.setLayoutParams(new Gallery.LayoutParams(MethodUtil.getWidth((Activity)context), android.view.ViewGroup.LayoutParams.MATCH_PARENT)); 
		imageView.setLayoutParams(new Gallery.LayoutParams(MethodUtil.getWidth((Activity)context),MethodUtil.getWidth((Activity)context)/2));
		final String largePhoto = info.getPicUrl();
		// The tag records which URL this view expects. The load callback sets the bitmap only
		// while the tag still equals the loaded URI.
		imageView.setTag(largePhoto);
		// An advert with no picture URL gets an empty ImageView.
		if (largePhoto != null && largePhoto.length() > 0) {

			ImageLoader.getInstance().displayImage(largePhoto,
					imageView, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (imageView.getTag()!=null && imageView.getTag().equals(imageUri)){
								imageView.setImageBitmap(loadedImage);
							}
						}		
					});
		}
		return imageView;
	}

}
