package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * The server's answer to a patient report: a return code and its message.
 */
public class UploadReportedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int returnCode;
    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
