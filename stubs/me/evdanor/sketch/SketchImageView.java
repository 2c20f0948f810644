// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// b() = whether large-image support is on; getLargeImageViewer().a(paused) pauses it.
package me.evdanor.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SketchImageView extends ImageView {
    private boolean supportLargeImage;
    private final LargeImageViewer largeImageViewer = new LargeImageViewer();

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportLargeImage(boolean support) {
        supportLargeImage = support;
    }

    public boolean b() {
        return supportLargeImage;
    }

    public LargeImageViewer getLargeImageViewer() {
        return largeImageViewer;
    }

    public static class LargeImageViewer {
        private boolean paused;

        public void a(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }
    }
}
