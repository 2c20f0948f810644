// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// a_2 = Configuration: g() = the http stack, c() = the disk cache, a(option) = a display option kept for all requests.
package me.evdanor.sketch;

import android.content.Context;

import java.io.File;

import me.evdanor.sketch.c.b_2;

public class a_2 {
    private final HttpStack httpStack = new HttpStack();
    private final DiskCache diskCache;
    private b_2 option;

    a_2(Context context) {
        diskCache = new DiskCache(new File(context.getCacheDir(), "sketch"));
    }

    public HttpStack g() {
        return httpStack;
    }

    public DiskCache c() {
        return diskCache;
    }

    public void a(b_2 option) {
        this.option = option;
    }

    public b_2 getOption() {
        return option;
    }
}
