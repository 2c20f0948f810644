// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
package me.evdanor.sketch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/** Downloads with the extra headers set by a(Map). */
public class HttpStack {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Map<String, String> extraHeaders = new HashMap<>();

    public void a(Map<String, String> headers) {
        extraHeaders.putAll(headers);
    }

    void download(String url, File dest) throws IOException {
        Request.Builder rb = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                rb.header(e.getKey(), e.getValue());
            }
        }
        try (Response response = CLIENT.newCall(rb.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            File tmp = new File(dest.getPath() + ".tmp");
            try (InputStream in = response.body().byteStream(); BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                sink.writeAll(Okio.source(in));
            }
            if (!tmp.renameTo(dest)) {
                throw new IOException("cannot store " + dest);
            }
        }
    }
}
