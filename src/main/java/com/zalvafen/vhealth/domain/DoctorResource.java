package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * One schedule slot for a doctor, serialised with a fixed version id of 1.
 */
public class DoctorResource implements Serializable{
	private static final long serialVersionUID = 1L;
	private String amPm; // 上午/下午
	private String departmentCode; // 科室编码
	private String departmentName; // 科室名称
	private String doctorCode; // 医生编码
	private String doctorName; // 医生名称
	/**
	 * Stays -10000 until setFreeNum is called or the reply fills it. A number, as every reader
	 * compares and adds it.
	 */
	private int freeNum = -10000; // 剩余数量
	private String returnMsg; // 排班信息
	private String scheDate; // 排班日期
	/**
	 * Has no explicit default, so it starts at 0.
	 */
	private int state;
	/** 该排班在可排日期中的索引位置 */
	private int dateIndex = -1;
	/**
	 * @return the amPm
	 */
	public String getAmPm() {
		return amPm;
	}
	/**
	 * @param amPm the amPm to set
	 */
	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}
	/**
	 * @return the departmentCode
	 */
	public String getDepartmentCode() {
		return departmentCode;
	}
	/**
	 * @param departmentCode the departmentCode to set
	 */
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}
	/**
	 * @return the departmentName
	 */
	public String getDepartmentName() {
		return departmentName;
	}
	/**
	 * @param departmentName the departmentName to set
	 */
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	/**
	 * @return the doctorCode
	 */
	public String getDoctorCode() {
		return doctorCode;
	}
	/**
	 * @param doctorCode the doctorCode to set
	 */
	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}
	/**
	 * @return the doctorName
	 */
	public String getDoctorName() {
		return doctorName;
	}
	/**
	 * @param doctorName the doctorName to set
	 */
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	/**
	 * @return the freeNum
	 */
	public int getFreeNum() {
		return freeNum;
	}
	/**
	 * @param freeNum the freeNum to set
	 */
	public void setFreeNum(int freeNum) {
		this.freeNum = freeNum;
	}
	/**
	 * @return the returnMsg
	 */
	public String getReturnMsg() {
		return returnMsg;
	}
	/**
	 * @param returnMsg the returnMsg to set
	 */
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	/**
	 * @return the scheDate
	 */
	public String getScheDate() {
		return scheDate;
	}
	/**
	 * @param scheDate the scheDate to set
	 */
	public void setScheDate(String scheDate) {
		this.scheDate = scheDate;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * @return the dateIndex
	 */
	public int getDateIndex() {
		return dateIndex;
	}
	/**
	 * @param dateIndex the dateIndex to set
	 */
	public void setDateIndex(int dateIndex) {
		// The default of -1 is outside any valid index, which marks the slot as not yet placed
		// among the dates.
		this.dateIndex = dateIndex;
	}
	
	
	
}
