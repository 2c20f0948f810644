/*
 * Serializable record of one image: its id, thumbnail path, full path and selection flag.
 */
package com.zalvafen.vhealth.ui.activities;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String imageId;// 图片的Id
	public String thumbnailPath;// 此项指缩略图的地址
	public String imagePath;// 此项指图片的地址
	public boolean isSelected = false;// 选中状态

}
