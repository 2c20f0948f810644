/*
 * Pairs one report header (ReportItem) with the list of its result rows, so a caller gets both
 * from a single object; both start null.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 检验报告列表
 *
 */
public class ReportResult implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The setter keeps the caller's list by reference, so later changes to that list show through
	 * the getter.
	 */
	List<ReportChildItem> patientExamineReportResultList;
	ReportItem patientExamineReport;
	
	public List<ReportChildItem> getPatientExamineReportResultList() {
		return patientExamineReportResultList;
	}
	public void setPatientExamineReportResultList(List<ReportChildItem> patientExamineReportResultList) {
		this.patientExamineReportResultList = patientExamineReportResultList;
	}
	public ReportItem getPatientExamineReport() {
		return patientExamineReport;
	}
	public void setPatientExamineReport(ReportItem patientExamineReport) {
		this.patientExamineReport = patientExamineReport;
	}
	
	
}
