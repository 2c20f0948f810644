package com.zalvafen.vhealth.business.event.web;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A QR code was scanned for a web page: the scanned text.
 */
public class QrCodeEvent extends BaseEvent {

    private final String result;

    public QrCodeEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
