/*
 * Mutable order record of twenty-four text fields, each with a setter, covering ids, status,
 * payment, fees, patient, account, place and reserved time. Fifteen fields have getters;
 * hospitalId, departmentId, doctorId, togatherStatus, the three loginInfo fields, payOrderId and
 * patientId are only written here. Since every value is a String, fees and dates are neither
 * checked nor parsed, and no field is derived from another.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 急诊/会诊订单, built by JsonUtil.jsonToUrgentOrder.
 */
public class UrgentRecord implements Serializable {

    /**
     * Changing this value stops earlier serialized forms from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String status;
    private String payStatus;
    private String payMethod;
    /**
     * Nothing ties totalFee to consultationFee plus serviceCharge; each is set on its own, so
     * setting consultationFee to "30" leaves totalFee as it was.
     */
    private String totalFee;
    private String consultationFee;
    private String patientName;
    /**
     * Text, so a leading zero or a trailing letter in an id number survives unchanged.
     */
    private String patientIdNo;
    private String patientMobile;
    private String hospitalName;
    private String departmentName;
    /**
     * Date and time are separate strings set by separate setters; nothing here checks their format
     * or that both are set.
     */
    private String reserveDate;
    private String reserveTime;
    private String hospitalId;
    private String departmentId;
    private String doctorId;
    private String doctorName;
    /**
     * The name is spelled togather, as is its setter; it has no getter.
     */
    private String togatherStatus;
    private String loginInfoId;
    /**
     * The loginInfo fields are kept apart from the patient fields, so the two sets can hold
     * different people.
     */
    private String loginInfoMobile;
    private String loginInfoName;
    /**
     * Only written here, but serialized with the order like every other field.
     */
    private String payOrderId;
    private String patientId;
    private String serviceCharge;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientIdNo() {
        return patientIdNo;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setConsultationFee(String consultationFee) {
        this.consultationFee = consultationFee;
    }

    public void setTogatherStatus(String togatherStatus) {
        this.togatherStatus = togatherStatus;
    }

    public void setLoginInfoId(String loginInfoId) {
        this.loginInfoId = loginInfoId;
    }

    public void setLoginInfoMobile(String loginInfoMobile) {
        this.loginInfoMobile = loginInfoMobile;
    }

    public void setLoginInfoName(String loginInfoName) {
        this.loginInfoName = loginInfoName;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientIdNo(String patientIdNo) {
        this.patientIdNo = patientIdNo;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * Setting serviceCharge does not update totalFee; a caller that changes one must set the other
     * itself.
     */
    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }
}
