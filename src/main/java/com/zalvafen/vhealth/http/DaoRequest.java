package com.zalvafen.vhealth.http;

/**
 * One request for a DaoAPI: the URL, GET or POST, and whether the reply is cached (and still
 * refreshed from the network when a cached copy exists). Cached replies count as current for
 * one hour.
 */
public class DaoRequest {

    public enum Mode {
        GET, POST
    }

    private String url;
    private Mode mode = Mode.GET;
    private boolean cache;
    private boolean cacheAndRefresh;
    private boolean encypt;
    private long cacheTime = 60 * 60 * 1000L;
    private byte[] postContent = new byte[0];
    private volatile boolean stoped;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isCacheAndRefresh() {
        return cacheAndRefresh;
    }

    public void setCacheAndRefresh(boolean cacheAndRefresh) {
        this.cacheAndRefresh = cacheAndRefresh;
    }

    public boolean isEncypt() {
        return encypt;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public byte[] getPostContent() {
        return postContent;
    }

    public boolean isStoped() {
        return stoped;
    }
}
