/*
 * Plain holder for one gallery bucket: its name, image count and list of image items.
 */
package com.zalvafen.vhealth.ui.activities;

import java.util.List;

public class ImageBucket {

	public int count = 0;// 此项指图库中图片的数量
	public String bucketName;// 此项指图库的名字
	public List<ImageItem> imageList;

}
