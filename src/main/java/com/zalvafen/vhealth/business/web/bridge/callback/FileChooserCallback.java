package com.zalvafen.vhealth.business.web.bridge.callback;

/**
 * Result of a file choice started by a web page: the path of the chosen file.
 */
public interface FileChooserCallback {
    void onFileChosen(String path);
}
