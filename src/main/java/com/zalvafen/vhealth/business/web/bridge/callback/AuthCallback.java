package com.zalvafen.vhealth.business.web.bridge.callback;

/**
 * Result of a real-name authentication started by a web page.
 */
public interface AuthCallback {
    void onAuthResult(boolean success);
}
