package com.zalvafen.vhealth.business.jsbridge.core.callback;

/**
 * Told by the web host when a WeChat payment the page asked for has been paid.
 */
public interface PayCallback {

    void onSuccess();
}
