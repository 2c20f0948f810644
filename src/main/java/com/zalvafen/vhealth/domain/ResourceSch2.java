/*
 * Carries one bookable schedule slot as public String fields with no accessors; realTime and
 * payType default to "0" and all others to null.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class ResourceSch2 implements Serializable{

	private static final long serialVersionUID = 1L;
	public String amPm;
	public String appointPeriod;
	public String available;
	public String doctorCode;
	public String doctorName;
	public String fee;
	public String prepaid;
	public String resourceCode;
	public String scheduleDate;
	public String serialNo;
	public String shceduleState;
    public String realTime = "0";//0表示不是，1标识是
    public String payType = "0";//0表示非专病门急诊，1标识是专病
	
}
