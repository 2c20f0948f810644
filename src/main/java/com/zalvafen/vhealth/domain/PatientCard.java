/*
 * Holds one patient's card for a hospital as four string fields, the card's id and number plus the
 * hospital's id and name, each read and written through its own getter and setter.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 就诊卡
 *
 */
public class PatientCard implements Serializable {

	private String cardId;
	private String cardNum;
	private String hospitalId;
	private String hospitalName;
	
	public String getCardId() {
		return cardId;
	}
	public String getCardNum() {
		return cardNum;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
