/*
 * Holds the same schedule slot fields as ResourceSch2, but private behind getters and setters:
 * session, period, availability, doctor, fee, prepayment, resource code, date, serial number and
 * state. Every value is text stored as given. realTime and payType start at "0" while the rest
 * start null, so a new bean reads as not real-time and not a special-disease visit until they are
 * set.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class ResourceSchBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String amPm;
	private String appointPeriod;
	private String available;
	private String doctorCode;
	private String doctorName;
	private String fee;
	private String prepaid;
	private String resourceCode;
	private String scheduleDate;
	private String serialNo;
	/**
	 * The field and its accessors are both spelled shceduleState; bean tools take the property
	 * name from the accessors, so the two must stay matched.
	 */
	private String shceduleState;
    /**
     * The setters do not check values, so any string other than "0" or "1" is stored without
     * complaint.
     */
    private String realTime = "0";//0表示不是，1标识是
    private String payType = "0";//0表示非专病门急诊，1标识是专病
    
    public String getAmPm() {
		return amPm;
	}
	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}
	public String getAppointPeriod() {
		return appointPeriod;
	}
	public void setAppointPeriod(String appointPeriod) {
		this.appointPeriod = appointPeriod;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public String getDoctorCode() {
		return doctorCode;
	}
	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getPrepaid() {
		return prepaid;
	}
	public void setPrepaid(String prepaid) {
		this.prepaid = prepaid;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getShceduleState() {
		return shceduleState;
	}
	public void setShceduleState(String shceduleState) {
		this.shceduleState = shceduleState;
	}

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }
	/**
	 * setPayType replaces the "0" default outright; passing null leaves the field null instead of
	 * restoring the default.
	 */
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
    
}
