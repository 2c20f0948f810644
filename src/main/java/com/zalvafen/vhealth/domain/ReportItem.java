/*
 * Holds the header of one lab test report as plain text: patient identity, ward and bed, sample
 * details, and the staff and times for collation, testing and reporting. Every field is a String
 * that starts null and is stored and returned unchanged through its getter and setter, with no
 * checks or conversion, so dates and age keep whatever text the caller put in. The fields have
 * package access, so other classes in this package can also read or write them directly.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 检验报告
 */
public class ReportItem implements Serializable{
	/**
	 * The fixed serialVersionUID keeps the class identity stable when fields change, so under Java
	 * serialization rules an older stream still loads and any field it lacks comes back as null.
	 */
	private static final long serialVersionUID = 1L;
	String createTime;//创建时间
	String sex;//性别
	String eMRNo;//病历号码
	String testDateTime;//检验时间
	String collateEmployName;//核收人：
	String wardName;//病房名称
	String inputEmployName;//报告人：
	String inputDateTime;//报告时间：
	
	/**
	 * These ids are opaque strings; nothing here compares or validates them, so their format and
	 * uniqueness depend on whoever fills the object.
	 */
	String id;
	String patientId;
	String sickBedNo;
	String sampleNo;
	/**
	 * Age is text rather than a number, so it may carry units or be empty, and callers who need
	 * arithmetic must parse it themselves.
	 */
	String age;
	String name;
	String spHospitalId;
	String spId;
	String spReportId;
	String orderId;
	String doctorName;//申请医生
	String sampleType;//标本类型
	String sampleStatus;//标本状态
	String collateDateTime;//核收时间
	String testEmployName;//检验人
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * The accessor pair keeps the field's exact mixed-case spelling after get and set, so bean
	 * tools that derive property names from accessors see the property as eMRNo; renaming either
	 * side changes that name.
	 */
	public String geteMRNo() {
		return eMRNo;
	}
	public void seteMRNo(String eMRNo) {
		this.eMRNo = eMRNo;
	}
	public String getTestDateTime() {
		return testDateTime;
	}
	public void setTestDateTime(String testDateTime) {
		this.testDateTime = testDateTime;
	}
	public String getCollateEmployName() {
		return collateEmployName;
	}
	public void setCollateEmployName(String collateEmployName) {
		this.collateEmployName = collateEmployName;
	}
	public String getWardName() {
		return wardName;
	}
	public void setWardName(String wardName) {
		this.wardName = wardName;
	}
	public String getInputEmployName() {
		return inputEmployName;
	}
	public void setInputEmployName(String inputEmployName) {
		this.inputEmployName = inputEmployName;
	}
	public String getInputDateTime() {
		return inputDateTime;
	}
	public void setInputDateTime(String inputDateTime) {
		this.inputDateTime = inputDateTime;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getSickBedNo() {
		return sickBedNo;
	}
	public void setSickBedNo(String sickBedNo) {
		this.sickBedNo = sickBedNo;
	}
	public String getSampleNo() {
		return sampleNo;
	}
	public void setSampleNo(String sampleNo) {
		this.sampleNo = sampleNo;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSpHospitalId() {
		return spHospitalId;
	}
	public void setSpHospitalId(String spHospitalId) {
		this.spHospitalId = spHospitalId;
	}
	public String getSpId() {
		return spId;
	}
	public void setSpId(String spId) {
		this.spId = spId;
	}
	public String getSpReportId() {
		return spReportId;
	}
	public void setSpReportId(String spReportId) {
		this.spReportId = spReportId;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getSampleType() {
		return sampleType;
	}
	public void setSampleType(String sampleType) {
		this.sampleType = sampleType;
	}
	public String getSampleStatus() {
		return sampleStatus;
	}
	public void setSampleStatus(String sampleStatus) {
		this.sampleStatus = sampleStatus;
	}
	public String getCollateDateTime() {
		return collateDateTime;
	}
	public void setCollateDateTime(String collateDateTime) {
		this.collateDateTime = collateDateTime;
	}
	public String getTestEmployName() {
		return testEmployName;
	}
	public void setTestEmployName(String testEmployName) {
		this.testEmployName = testEmployName;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
