/*
 * Fetches one remote file as parallel byte ranges into a preallocated local file. Call getFileSize
 * first: it records the length, and download does nothing until that length is positive. download
 * then sizes the file, splits the length into threadNum ranges, starts one thread per range and
 * waits for all of them. The threads share downloadSize and the failed flag. Only the first
 * failure is reported, and it makes the other threads stop at their next read.
 */
package com.zalvafen.vhealth.http.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one file over HTTP into dir/fileName+fileFormat, split into threadNum byte ranges that
 * are fetched side by side. The listener hears onPrepare when the transfer starts, the running
 * total through onDownloadSize, and a FileDownloadManager error code through onDownloadFail.
 */
public class FileDownloader {
    private static final int TIMEOUT = 15000;

    private final String dir;
    private final String url;
    private final String fileName;
    private final int threadNum;
    private final String fileFormat;
    private final Map<String, String> headerMap;
    private final FileDownloadListener listener;

    private int fileSize;
    private int downloadSize;
    private boolean failed;

    public FileDownloader(String dir, String url, String fileName, int threadNum, String fileFormat,
                          Map<String, String> headerMap, FileDownloadListener listener) {
        this.dir = dir;
        this.url = url;
        this.fileName = fileName;
        // A count below 1 becomes 1, so the block size computed in download never divides by zero.
        this.threadNum = threadNum < 1 ? 1 : threadNum;
        this.fileFormat = fileFormat;
        this.headerMap = headerMap;
        this.listener = listener;
    }

    /**
     * Asks the server for the length of the file; 0 when it cannot be had (the failure has then
     * been reported).
     */
    public int getFileSize() {
        HttpURLConnection conn = null;
        try {
            conn = open(headerMap);
            int code = conn.getResponseCode();
            // Both 200 and 206 pass. Any other status is reported as a response error and yields
            // 0.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(FileDownloadManager.RESPONSE_ERROR);
                return 0;
            }
            // getContentLength returns -1 when the length is unknown, so a reply without a length
            // ends here as a length error.
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                fail(FileDownloadManager.FILE_LENGTH_ERROR);
                return 0;
            }
            return fileSize;
        } catch (IOException e) {
            fail(FileDownloadManager.CONNECT_ERROR);
            return 0;
        } finally {
            // This probe connection is closed on every path; each range later opens its own
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void download(Map<String, String> headers) {
        // Returns silently when getFileSize was not called, returned 0, or an earlier step failed;
        // nothing is reported again in that case.
        if (fileSize <= 0 || failed) {
            return;
        }
        final File file = new File(dir, fileName + fileFormat);
        try {
            // The file is set to its full length up front, so each thread can seek to its own
            // offset and write without waiting for earlier ranges.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(fileSize);
            raf.close();
        } catch (IOException e) {
            fail(FileDownloadManager.DOWNLOAD_ERROR);
            return;
        }
        // onPrepare fires only once the file is sized, and on the thread that called download.
        listener.onPrepare();
        // Ceiling division makes the ranges cover every byte: fileSize 10 with 3 threads gives a
        // block of 4 and the ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + threadNum - 1) / threadNum;
        Thread[] threads = new Thread[threadNum];
        for (int i = 0; i < threadNum; i++) {
            final int start = i * block;
            // The last range is clipped to the end of the file. With more threads than bytes, for
            // example fileSize 2 and 3 threads, the block is 1 and the third range becomes 2-1,
            // which fetchRange skips.
            final int end = Math.min(fileSize, start + block) - 1;
            // Every range sends the headers passed to download; headerMap from the constructor is
            // used only by the size probe.
            final Map<String, String> requestHeaders = headers;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchRange(file, start, end, requestHeaders);
                }
            });
            threads[i].start();
        }
        // The caller is blocked until every range thread ends, so download returns only after the
        // transfer completes or fails.
        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // On interrupt the interrupt flag is restored and the method returns at once;
                // range threads already started keep running.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void fetchRange(File file, int start, int end, Map<String, String> headers) {
        // Empty ranges produced by the clipping in download are skipped without sending a request.
        if (start > end) {
            return;
        }
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            conn = open(headers);
            // The range end is inclusive, so bytes=0-3 asks for four bytes.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int code = conn.getResponseCode();
            // A 206 is required. A 200 is accepted only when this range is the whole file, because
            // a server that ignores Range sends every byte, and writing those from a later offset
            // would run past this range.
            if (code != HttpURLConnection.HTTP_PARTIAL
                    && !(code == HttpURLConnection.HTTP_OK && start == 0 && end == fileSize - 1)) {
                fail(FileDownloadManager.RESPONSE_ERROR);
                return;
            }
            raf = new RandomAccessFile(file, "rw");
            // Each thread opens its own RandomAccessFile on the shared file and writes only inside
            // its range after seeking to the start.
            raf.seek(start);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            // failed is checked before each read, so a failure in another thread stops this loop
            // at its next turn.
            while (!failed && (len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                // Progress is reported after each chunk is written, giving the listener a running
                // total across all threads.
                added(len);
            }
            in.close();
        } catch (IOException e) {
            // A read or write error is passed to fail, so it is reported at most once for the
            // whole download.
            fail(FileDownloadManager.DOWNLOAD_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void added(int len) {
        int total;
        // The sum is updated and copied under the lock, so each callback gets a consistent total.
        // The listener is called outside the lock from the range thread, so totals from different
        // threads can arrive out of order.
        synchronized (this) {
            downloadSize += len;
            total = downloadSize;
        }
        listener.onDownloadSize(total);
    }

    private void fail(int code) {
        // The check and the set happen under one lock, so only the first failure reaches the
        // listener and later ones return silently.
        synchronized (this) {
            if (failed) {
                return;
            }
            failed = true;
        }
        listener.onDownloadFail(code);
    }

    private HttpURLConnection open(Map<String, String> headers) throws IOException {
        // The URL passes through ServerConfig.route before the connection opens, and both timeouts
        // are 15 seconds.
        HttpURLConnection conn = (HttpURLConnection) new URL(com.zalvafen.vhealth.http.ServerConfig.route(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Asks for an uncompressed body, so the content length and byte offsets refer to the
        // file's own bytes. Headers applied below can replace this value.
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return conn;
    }

    /**
     * Callbacks run on whichever thread hits the event: onPrepare on the caller of download, and
     * onDownloadSize and onDownloadFail on range threads or the caller.
     */
    public interface FileDownloadListener {
        void onPrepare();

        void onDownloadSize(int downloadSize);

        void onDownloadFail(int responseCode);
    }
}
