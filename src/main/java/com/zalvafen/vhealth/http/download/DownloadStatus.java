/*
 * A mutable snapshot of one download that is filled through setters. Nothing here checks that
 * status is one of the four codes or that progress stays between 0 and 100.
 */
package com.zalvafen.vhealth.http.download;

/**
 * State of one download as FileDownloadManager reports it: status 10 preparing, 11 in progress,
 * 12 finished, 13 failed; progress in percent.
 */
public class DownloadStatus {
    private int status;
    private int progress;
    private Download download;
    /**
     * fileSize is an int, so it can hold sizes only up to Integer.MAX_VALUE bytes, about 2 GB.
     */
    private int fileSize;
    private String savePath;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
