// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// a(options) sets the display options, b() commits the request.
package me.evdanor.sketch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import me.evdanor.sketch.h.j;

public class DisplayHelper {
    private final a_2 configuration;
    private final String url;
    private final SketchImageView view;
    private j options = new j();

    DisplayHelper(a_2 configuration, String url, SketchImageView view) {
        this.configuration = configuration;
        this.url = url;
        this.view = view;
    }

    public DisplayHelper a(j options) {
        this.options = options;
        return this;
    }

    public void b() {
        if (options.getLoadingImage() != 0) {
            view.setImageResource(options.getLoadingImage());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    DiskCache.Entry entry = configuration.c().b(url);
                    File file = entry != null ? entry.b() : configuration.c().fileFor(url);
                    if (entry == null) {
                        configuration.g().download(url, file);
                    }
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        }, "sketch-display").start();
    }
}
