/*
 * Sends form fields and files to a URL as one multipart POST off the main thread. fileUpload
 * builds an AsyncTask: onPreExecute asks the listener whether to proceed, the background step
 * calls post, and onPostExecute turns post's status-and-body pair into listener calls on the main
 * thread. post writes every text field before any file, then the closing boundary, and reads the
 * reply body only for status 200.
 */
package com.zalvafen.vhealth.http.tasks;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files as a multipart/form-data POST in the background. The files map names each form
 * field and the path of its file; params are sent as plain form fields. The listener may skip
 * the upload in onPrepared, hears the reply text in onGetResponse and then onSuccessed, or the
 * HTTP status (or -1 for a transport error) in onFailed.
 */
public class UploadUtils {
    private static final int TIMEOUT = 30000;

    public static AsyncTask fileUpload(final String url, final Map<String, String> params,
                                       final Map<String, String> files, final onGetResponseListener listener) {
        AsyncTask<Void, Void, Object[]> task = new AsyncTask<Void, Void, Object[]>() {
            // Set in onPreExecute and read in doInBackground; AsyncTask runs those steps in order,
            // so the background step sees the value.
            private boolean skipped;

            @Override
            protected void onPreExecute() {
                skipped = !listener.onPrepared();
            }

            @Override
            protected Object[] doInBackground(Void... voids) {
                // A skipped upload returns null, which onPostExecute treats as nothing to report,
                // so the listener gets no further call.
                if (skipped) {
                    return null;
                }
                try {
                    return post(url, params, files);
                } catch (IOException e) {
                    // Any I/O failure, including a missing file, becomes status -1 with no body.
                    return new Object[]{-1, null};
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                if (result == null) {
                    return;
                }
                // Only 200 counts as success, and then onGetResponse gets the body before
                // onSuccessed runs. Any other code, including other 2xx codes and -1, goes to
                // onFailed.
                int code = (Integer) result[0];
                if (code == HttpURLConnection.HTTP_OK) {
                    listener.onGetResponse((String) result[1]);
                    listener.onSuccessed();
                } else {
                    listener.onFailed(code);
                }
            }
        };
        // The started task is returned so a caller can cancel it; a cancelled task skips
        // onPostExecute, so the listener hears nothing.
        task.execute();
        return task;
    }

    private static Object[] post(String url, Map<String, String> params, Map<String, String> files) throws IOException {
        // A random UUID separates the parts, so its text is very unlikely to appear inside any
        // field or file content.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(com.zalvafen.vhealth.http.ServerConfig.route(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The boundary in this header must match the one written between parts, or the server
        // cannot split the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The outer try disconnects on every path, including write and read errors.
        try {
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\n");
                    // writeBytes keeps only the low byte of each char, so field names here must be
                    // ASCII; values are encoded as UTF-8 on the next line.
                    out.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                    // String.valueOf turns a null value into the text null instead of failing.
                    out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> e : files.entrySet()) {
                    File file = new File(e.getValue());
                    out.writeBytes("--" + boundary + "\r\n");
                    // This header is written as UTF-8 bytes, so keys and file names with non-ASCII
                    // characters reach the server intact.
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\n").getBytes("UTF-8"));
                    // Every file is sent as generic binary, whatever its real type.
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        // The file is copied in 8 KB chunks and closed even when a read fails.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes("\r\n");
                }
            }
            // The closing boundary ends with two extra dashes to mark the last part; without it
            // the body is incomplete.
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
        } finally {
            out.close();
        }
        // getResponseCode finishes the request and waits for the reply status.
        int code = conn.getResponseCode();
        String body = null;
        // Only a 200 reply is read; for any other status the body stays null.
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            body = bytes.toString("UTF-8");
        }
        // Status and body travel back by position in a two-element array, with the boxed code
        // first.
        return new Object[]{code, body};
        } finally {
            conn.disconnect();
        }
    }

    /**
     * onPrepared is called from onPreExecute and the other three from onPostExecute. At most one
     * of onSuccessed and onFailed runs per upload.
     */
    public static abstract class onGetResponseListener {
        /**
         * @return false to skip this upload
         */
        public abstract boolean onPrepared();

        public abstract void onGetResponse(String result);

        public abstract void onSuccessed();

        public abstract void onFailed(int errorCode);
    }
}
