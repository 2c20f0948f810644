package com.zalvafen.vhealth.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Hands data from one screen to the next through a file in the app's cache folder (Java
 * serialization); the callback tells the caller whether it worked.
 */
public class CacheUtil {

    public interface CacheSaveCallback {
        void onSuccess();

        void onError();
    }

    public interface CacheLoadCallback<T> {
        void onLoaded(T data);

        void onError();
    }

    /**
     * Replaces the named cache file with the data; data that cannot be serialized is an error.
     */
    public static void save(Context context, String name, Object data, CacheSaveCallback callback) {
        ObjectOutputStream out = null;
        boolean saved = false;
        try {
            if (data instanceof Serializable) {
                out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), name)));
                out.writeObject(data);
                out.flush();
                saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (callback != null) {
            if (saved) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        }
    }

    /**
     * Reads back what save stored under the name; a missing or unreadable file is an error.
     */
    @SuppressWarnings("unchecked")
    public static <T> void load(Context context, String name, CacheLoadCallback<T> callback) {
        ObjectInputStream in = null;
        Object data = null;
        boolean loaded = false;
        try {
            File file = new File(context.getCacheDir(), name);
            if (file.isFile()) {
                in = new ObjectInputStream(new FileInputStream(file));
                data = in.readObject();
                loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (loaded) {
            try {
                callback.onLoaded((T) data);
                return;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        callback.onError();
    }
}
