package com.zalvafen.vhealth.business.web.bridge.callback;

/**
 * Result of a file pick started by a web page: the path of the picked file.
 */
public interface FilePickCallback {
    void onFilePicked(String path);
}
