/*
 * Read-only holder of five text values for one hospital; without setters, its fields are filled
 * only by reflective parsing and stay null when the data lacks them.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A hospital that offers waiting-room queries. Parsed by Gson.
 */
public class WaitingHospital implements Serializable {

    private static final long serialVersionUID = 1L;

    private String requestInfo;
    private String hospitalName;
    /**
     * Text, not a number, so compare as strings and allow for null.
     */
    private String idType;
    private String hospitalId;
    private String prompt;

    public String getRequestInfo() {
        return requestInfo;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIdType() {
        return idType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getPrompt() {
        return prompt;
    }
}
