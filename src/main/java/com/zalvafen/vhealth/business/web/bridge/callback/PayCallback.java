package com.zalvafen.vhealth.business.web.bridge.callback;

/**
 * Told by the web screen when a WeChat payment it started comes back: onPayEnd when the pay
 * screen closes, onPayFinished when the payment result arrives.
 */
public interface PayCallback {

    void onPayEnd();

    void onPayFinished();
}
