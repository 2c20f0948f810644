/*
 * Turns a picked file's Uri into a file system path. File Uris give their own path. Media-document
 * and other content Uris are looked up in a content provider for their data column. getPath picks
 * the case, and queryData runs the one-row query, closes the cursor and turns any failure into
 * null.
 */
package com.zalvafen.vhealth.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked file's Uri (gallery, file chooser).
 */
public class UriHelper {

    /**
     * file: Uris give their path; content: Uris (also media documents) the file path the media
     * store holds for them. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // Null input gives null before any lookup.
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // This check comes before the generic content branch because document Uris also use the
        // content scheme and would otherwise be queried directly. DocumentsContract exists from
        // KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A document id such as "image:42" splits into the type "image" and the row id "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Any type other than video or audio is looked up among images.
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                    new String[]{split.length > 1 ? split[1] : ""});
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            // Only the first row is read; no cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // A failing query or a missing data column is logged here and ends in null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
