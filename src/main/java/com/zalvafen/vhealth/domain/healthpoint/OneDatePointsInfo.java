/*
 * Serializable entry pairing a date index with a point value, both kept as strings;
 * FirstLoginReturnInfo holds a list of these.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

public class OneDatePointsInfo implements Serializable {

	private String dateIndex;
	private String point;

	public String getDateIndex() {
		return dateIndex;
	}

	public String getPoint() {
		return point;
	}

	public void setDateIndex(String dateIndex) {
		this.dateIndex = dateIndex;
	}

	public void setPoint(String point) {
		this.point = point;
	}

}
