package com.elnoro.image;

/**
 * The app's Glide image loader ({@link com.zalvafen.vhealth.image.ImageLoader}) under the name
 * these screens import; all its load/display methods are inherited.
 */
public class ImageLoader2 extends com.zalvafen.vhealth.image.ImageLoader {
}
