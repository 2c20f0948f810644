/*
 * Serializable holder pairing a current date index with a list of per-date OneDatePointsInfo
 * entries.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;
import java.util.List;

public class FirstLoginReturnInfo implements Serializable {
	private String currentDateIndex;
	/**
	 * Exposed as getOneDatePointsInfoList; the same list reference is stored and returned, not
	 * copied.
	 */
	private List<OneDatePointsInfo> data;

	public String getCurrentDateIndex() {
		return currentDateIndex;
	}

	public List<OneDatePointsInfo> getOneDatePointsInfoList() {
		return data;
	}

	public void setCurrentDateIndex(String currentDateIndex) {
		this.currentDateIndex = currentDateIndex;
	}

	public void setOneDatePointsInfoList(List<OneDatePointsInfo> data) {
		this.data = data;
	}
}
