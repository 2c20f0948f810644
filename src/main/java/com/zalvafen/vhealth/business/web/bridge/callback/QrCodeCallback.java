package com.zalvafen.vhealth.business.web.bridge.callback;

/**
 * Result of a QR code scan started by a web page: the scanned text.
 */
public interface QrCodeCallback {
    void onQrCodeResult(String content);
}
