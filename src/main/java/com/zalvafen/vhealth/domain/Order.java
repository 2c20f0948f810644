/*
 * Holds one registration order: the reservation, hospital, department and doctor, the patient, the
 * fees, and the full-flow status, count, fee and report count. All fields but signinable are
 * strings. A handful of setters let a screen update the total fee, memo and full-flow values after
 * a follow-up request; the rest stay as first filled. With no serialVersionUID declared, Java
 * derives one from the class's shape, so adding or removing members changes it, and forms
 * serialized before the change then fail to read back.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A registration order as the order lists show it (reservation, hospital, doctor, fees, full-flow status).
 */
public class Order implements Serializable {

    /**
     * Order number, the key this record has for referring to the order.
     */
    private String orderNum;
    /**
     * orderStatus and payStatus are text codes with no decoding here; callers compare their
     * values.
     */
    private String orderStatus;
    private String payStatus;
    private String reserveDate;
    private String reserveTime;
    private String hospitalId;
    private String hospitalName;
    private String departmentId;
    private String departmentName;
    private String depRelationId;
    private String depCategoryId;
    private String doctorId;
    private String doctorName;
    private String patientName;
    /**
     * consultationFee, serviceCharge and totalFee are separate strings; nothing here sums the
     * first two into the third, so setTotalFee must be given a total that agrees with them.
     */
    private String consultationFee;
    private String serviceCharge;
    private String totalFee;
    private String memo;
    private String serialNo;
    private String hospCard;
    private String spCode;
    private String ticketPlace;
    private String curePlace;
    private String smsContent;
    private String cityId;
    private String provinceId;
    private String assistantId;
    /**
     * fullFlowStatus and fullFlowStatusDesc have no setter; only the extension, count, fee and
     * report count can be changed after parsing.
     */
    private String fullFlowStatus;
    private String fullFlowStatusExt;
    private String fullFlowStatusDesc;
    private String fullFlowCount;
    private String fullFlowFee;
    private String fullreportCount;
    /**
     * Defaults to false when the source has no value, so a missing flag reads as "cannot sign in".
     */
    private boolean signinable;

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepRelationId() {
        return depRelationId;
    }

    public String getDepCategoryId() {
        return depCategoryId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * Replaces the stored total only; the consultation fee and service charge stay as they were.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getHospCard() {
        return hospCard;
    }

    public String getSpCode() {
        return spCode;
    }

    public String getTicketPlace() {
        return ticketPlace;
    }

    public String getCurePlace() {
        return curePlace;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public String getFullFlowStatus() {
        return fullFlowStatus;
    }

    public String getFullFlowStatusExt() {
        return fullFlowStatusExt;
    }

    public void setFullFlowStatusExt(String fullFlowStatusExt) {
        this.fullFlowStatusExt = fullFlowStatusExt;
    }

    public String getFullFlowStatusDesc() {
        return fullFlowStatusDesc;
    }

    public String getFullFlowCount() {
        return fullFlowCount;
    }

    public void setFullFlowCount(String fullFlowCount) {
        this.fullFlowCount = fullFlowCount;
    }

    public String getFullFlowFee() {
        return fullFlowFee;
    }

    /**
     * Stored as given; any fee formatting is the caller's.
     */
    public void setFullFlowFee(String fullFlowFee) {
        this.fullFlowFee = fullFlowFee;
    }

    public String getFullreportCount() {
        return fullreportCount;
    }

    public void setFullreportCount(String fullreportCount) {
        this.fullreportCount = fullreportCount;
    }

    public boolean isSigninable() {
        return signinable;
    }
}
