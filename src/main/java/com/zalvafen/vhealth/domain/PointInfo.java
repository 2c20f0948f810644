/*
 * Holds a user's points account: point counts, login count, status and several dates, all through
 * plain getters and setters. No method computes or checks anything, so any relation between the
 * point totals is up to whoever fills the object.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * @Description:用户积分信息
 */
public class PointInfo implements Serializable {

	/**
	 * String fields start as empty text, so an unset value reads as "" rather than null; a setter
	 * may still store null.
	 */
	private String phoneNumber = "";
	private String userName = "";
	/**
	 * Int counts start at 0, and their setters accept any value, negative included.
	 */
	private int points = 0;
	private int totalPoints = 0;
	private int payedPoints = 0;
	private int expiresPoints = 0;
	private String status = "";
	/**
	 * Starts at 0 and changes only through setLoginCount; nothing here increments it.
	 */
	private int loginCount = 0;
	/**
	 * Dates are kept as text with no format check or parsing.
	 */
	private String lastLoginDate = "";
	private String lastCreateDate = "";
	private String lastPayedDate = "";
	private String lastUpdateDate = "";
	private String createDate = "";
	/**
	 * Extra free-text fields; the class gives them no meaning.
	 */
	private String extend1 = "";
	private String extend2 = "";

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * points, totalPoints, payedPoints and expiresPoints are set independently; setting one never
	 * updates another.
	 */
	public void setPoints(int points) {
		this.points = points;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public void setPayedPoints(int payedPoints) {
		this.payedPoints = payedPoints;
	}

	public void setExpiresPoints(int expiresPoints) {
		this.expiresPoints = expiresPoints;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setLastCreateDate(String lastCreateDate) {
		this.lastCreateDate = lastCreateDate;
	}

	public void setLastPayedDate(String lastPayedDate) {
		this.lastPayedDate = lastPayedDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUserName() {
		return userName;
	}

	public int getPoints() {
		return points;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public int getPayedPoints() {
		return payedPoints;
	}

	public int getExpiresPoints() {
		return expiresPoints;
	}

	public String getStatus() {
		return status;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public String getLastCreateDate() {
		return lastCreateDate;
	}

	public String getLastPayedDate() {
		return lastPayedDate;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getExtend1() {
		return extend1;
	}

}
