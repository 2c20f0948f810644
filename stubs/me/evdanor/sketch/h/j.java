// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// j = DisplayOptions: a(resId) = the image shown while loading and on failure.
package me.evdanor.sketch.h;

public class j {
    private int loadingImage;

    public j a(int resId) {
        loadingImage = resId;
        return this;
    }

    public int getLoadingImage() {
        return loadingImage;
    }
}
