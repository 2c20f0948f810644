/*
 * Event carrying the patient check code that was entered; the code is set once at construction and
 * only read afterwards.
 */
package com.zalvafen.vhealth.business.event.patient;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A patient check code was entered.
 */
public class PatientCodeEvent extends BaseEvent {

    private final String code;

    public PatientCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
