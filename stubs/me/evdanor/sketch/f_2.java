// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// f_2 = Sketch: a(Context) = with, a() = getConfiguration, a(url, view) = display.
package me.evdanor.sketch;

import android.content.Context;

public class f_2 {
    private static f_2 instance;
    private final a_2 configuration;

    private f_2(Context context) {
        configuration = new a_2(context);
    }

    public static synchronized f_2 a(Context context) {
        if (instance == null) {
            instance = new f_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public a_2 a() {
        return configuration;
    }

    public DisplayHelper a(String url, SketchImageView view) {
        return new DisplayHelper(configuration, url, view);
    }
}
