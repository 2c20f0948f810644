/*
 * Holds one queue entry for registration or medicine-pickup waiting: department, patient, doctor,
 * number of people ahead, register time, call state, time slot and sequence number. All eight
 * values are Strings that start null and are stored and returned as given through their accessors.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 挂号和取药排队候检
 *
 */
public class WaitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deptName;//科室名称
    private String patientName;//病人姓名
    /**
     * The count of people ahead is text, so comparing or counting it needs parsing by the caller;
     * null means it was never set.
     */
    private String waitingNum;//前面候检人数
    private String registerDate;//挂号时间
    /**
     * The call state's values are not defined here, and any string is accepted.
     */
    private String callFlag;//呼叫状态
    private String timeName;//时间段
    private String doctorName;//医生姓名
    private String seqNO;//号码序列
    
    public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getWaitingNum() {
		return waitingNum;
	}

	public void setWaitingNum(String waitingNum) {
		this.waitingNum = waitingNum;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getCallFlag() {
		return callFlag;
	}

	public void setCallFlag(String callFlag) {
		this.callFlag = callFlag;
	}

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getSeqNO() {
		return seqNO;
	}

	public void setSeqNO(String seqNO) {
		this.seqNO = seqNO;
	}
	
}
