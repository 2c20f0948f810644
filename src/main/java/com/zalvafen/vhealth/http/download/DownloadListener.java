/*
 * Callbacks for one download: prepare, progress, finish with status, or failure text.
 */
package com.zalvafen.vhealth.http.download;

public interface DownloadListener {

    void onPrepare();

    void onProgress(DownloadStatus e);

    void onFinish(DownloadStatus entity);

    void onFail(String msg);
}
