package com.zalvafen.vhealth.business.jsbridge.core.callback;

/**
 * Result of a QR code scan asked for by the JS bridge: the scanned text.
 */
public interface QRCallback {
    void onResult(String result);
}
