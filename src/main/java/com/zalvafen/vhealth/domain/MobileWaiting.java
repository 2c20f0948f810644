/*
 * Holds one waiting-room record: the patient and card details, hospital, department and doctor,
 * and the queue position, all as strings. A few display fields have setters so a record can be
 * filled or corrected in place; the rest keep their parsed values.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 候诊信息 (a waiting-room record). Parsed by MyJsonObject.toJaveList (field names are the JSON keys).
 */
public class MobileWaiting implements Serializable {

    /**
     * Fixed version id, so serialized records stay readable after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    private String callbackSeq;
    private String docName;
    private String depName;
    private String hospName;
    private String patientName;
    /**
     * Status is text with no decoding here; callers compare its values themselves.
     */
    private String status;
    private String orderSeq;
    /**
     * waitNum, sequence and currentSeq are text; parse them before working out how many people are
     * ahead.
     */
    private String waitNum;
    private String sequence;
    private String cardNum;
    private String idCode;
    private String createTime;
    /**
     * Estimated time as text; it has a setter but no getter in this class.
     */
    private String estimateTime;
    private String currentSeq;
    private String idType;
    private String hospitalId;

    public String getCallbackSeq() {
        return callbackSeq;
    }

    public String getDocName() {
        return docName;
    }

    public String getDepName() {
        return depName;
    }

    public String getHospName() {
        return hospName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public String getWaitNum() {
        return waitNum;
    }

    public String getSequence() {
        return sequence;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCallbackSeq(String callbackSeq) {
        this.callbackSeq = callbackSeq;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * orderSeq, sequence, currentSeq, cardNum, idCode, idType and hospitalId have no setter and
     * keep their parsed value.
     */
    public String getCurrentSeq() {
        return currentSeq;
    }

    public String getIdType() {
        return idType;
    }

    public String getHospitalId() {
        return hospitalId;
    }
}
