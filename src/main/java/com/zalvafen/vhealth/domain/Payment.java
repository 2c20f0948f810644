/*
 * Holds a fee list: one PaymentContent summary plus its PaymentDetail items, with plain accessors
 * and no checks.
 */
package com.zalvafen.vhealth.domain;

import java.util.List;

/**
 * 缴费清单
 */
public class Payment {

	PaymentContent patientExamineFeeJson;
	/**
	 * Null until set; the getter hands back the stored list itself, not a copy.
	 */
	List<PaymentDetail> patientExamineFeeItemJsonList;
	public PaymentContent getPatientExamineFeeJson() {
		return patientExamineFeeJson;
	}
	public void setPatientExamineFeeJson(PaymentContent patientExamineFeeJson) {
		this.patientExamineFeeJson = patientExamineFeeJson;
	}
	public List<PaymentDetail> getPatientExamineFeeItemJsonList() {
		return patientExamineFeeItemJsonList;
	}
	public void setPatientExamineFeeItemJsonList(
			List<PaymentDetail> patientExamineFeeItemJsonList) {
		this.patientExamineFeeItemJsonList = patientExamineFeeItemJsonList;
	}
	
	
}
