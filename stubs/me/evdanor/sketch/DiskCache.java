// Stand-in for the Sketch image viewer library (me.panpf:sketch, renamed me.evdanor.sketch; not served),
// under the short names the app calls: a small working loader. display(url, view) downloads the image
// with the configured extra headers into the disk cache and shows it; the cache maps a url to its file.
// b(key) = get: the cached entry of a url, or null; its b() = getFile.
package me.evdanor.sketch;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DiskCache {
    private final File dir;

    DiskCache(File dir) {
        this.dir = dir;
    }

    File fileFor(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String name = String.format("%032x", new BigInteger(1, md.digest(key.getBytes(Charset.forName("UTF-8")))));
            dir.mkdirs();
            return new File(dir, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Entry b(String key) {
        File f = fileFor(key);
        return f.isFile() ? new Entry(f) : null;
    }

    public static class Entry {
        private final File file;

        Entry(File file) {
            this.file = file;
        }

        public File b() {
            return file;
        }
    }
}
