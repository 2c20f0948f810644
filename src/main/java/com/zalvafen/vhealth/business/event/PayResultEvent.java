package com.zalvafen.vhealth.business.event;

/**
 * The result code of a payment made from a web page.
 */
public class PayResultEvent extends BaseEvent {

    private final String code;

    public PayResultEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
