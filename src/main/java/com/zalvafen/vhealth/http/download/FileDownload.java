package com.zalvafen.vhealth.http.download;

import com.zalvafen.vhealth.dir.DirManager;

/**
 * There is no equals/hashCode override, so two objects for the same URL are distinct task keys.
 */
public class FileDownload implements Download {

    private static final long serialVersionUID = 1L;

    private String url;
    private String fileName;
    private String suffix;
    private String dir;
    /**
     * Two threads are used unless setThread changes it.
     */
    private int thread = 2;

    /**
     * The last path segment is split at dots: "a/report.pdf" gives "report" and ".pdf", the suffix
     * keeping its dot as FileDownloadManager joins the two. A segment with no dot throws
     * ArrayIndexOutOfBoundsException. With more dots, "report.v2.pdf" gives "report" and ".v2".
     */
    public FileDownload(String url) {
        this.url = url;
        this.dir = DirManager.getInstance().getPath("/downloads");
        String fymc = url.substring(url.lastIndexOf("/") + 1, url.length());
        this.fileName = fymc.split("\\.")[0];
        this.suffix = "." + fymc.split("\\.")[1];
    }

    /**
     * Parses the name the same way as the one-argument constructor, but saves into filePath.
     */
    public FileDownload(String url, String filePath) {
        this.url = url;
        this.dir = filePath;
        String fymc = url.substring(url.lastIndexOf("/") + 1, url.length());
        this.fileName = fymc.split("\\.")[0];
        this.suffix = "." + fymc.split("\\.")[1];
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getSuffix() {
        return this.suffix;
    }

    @Override
    public String getDownloadDir() {
        return dir;
    }

    @Override
    public int getThreadNum() {
        return this.thread;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }
}
