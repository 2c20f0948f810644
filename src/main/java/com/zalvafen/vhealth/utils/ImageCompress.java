package com.zalvafen.vhealth.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalvafen.vhealth.util.image.ImageCompressor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compresses a list of pictures on a worker thread (each to "path.compress.jpg", within the
 * 600 KB the report upload uses too) and hands back original → compressed paths on the main
 * thread. A picture that can't be compressed is left out of the result.
 */
public class ImageCompress {
    private static final int MAX_BYTES = 600 * 1024;
    private static final int QUALITY_STEP = 10;

    public interface onCompressQueueListener {
        /** Takes the pictures already done into the map; returns the ones still to compress. */
        ArrayList<String> onPrepareCompress(ArrayList<String> needCompressList, HashMap<String, String> successCompressedMap);

        void onCompressedQueue(HashMap<String, String> successCompressedMap);
    }

    public static void asyncCompressQueue(final ArrayList<String> paths, final onCompressQueueListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> compressed = new HashMap<>();
                ArrayList<String> todo = listener.onPrepareCompress(paths, compressed);
                if (todo != null) {
                    for (String path : todo) {
                        String target = ImageCompressor.compress(path, path + ".compress.jpg", MAX_BYTES, QUALITY_STEP);
                        if (target != null) {
                            compressed.put(path, target);
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompressedQueue(compressed);
                    }
                });
            }
        }).start();
    }
}
