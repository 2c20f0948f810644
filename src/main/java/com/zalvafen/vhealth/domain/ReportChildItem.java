/*
 * Holds one result line of a report as plain text fields, with a getter and setter for each and no
 * logic. All values stay Strings, flags and ids included, so callers compare them as text.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * @Description: 报告子项
 */
public class ReportChildItem implements Serializable{

	/**
	 * Declared explicitly so the serial identity does not depend on the class's computed hash.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private, so code in the same package can read and write them without the
	 * accessors.
	 */
	String       createTime;//节点数据
	String       result;//节点数据
 String       seqNo;//节点数据
  String       reportId;//节点数据
  /**
   * Stored as text: a check for the marked case must compare with "1", not with a number.
   */
  String       tipFlag;//该标志位为0不用标记，1标记
  String       detailEngLishName;//节点数据
  String       detailUnit;//节点数据
  String       id;//节点数据
  String       reportResultId;//节点数据
  String       normalReference;//正常值参考范围
  /**
   * No check restricts it to those two values; any string is stored.
   */
  String       flag;//异常提示，132/133
  String       detailName;//匹配名称
  /**
   * A caller must treat null and "0" alike, so a plain null check is not enough.
   */
  String       spId;//特检标识，null或0：非特检，非0：特检。
  /**
   * Nothing here links it to spId; the two are set separately.
   */
  String       spReportId;//特检报告id，有值时获取特检报告详细信息
  String       setName;//整合名称
  String       note;//定性标识，显示"＋-"阳/阴性
  String       setId;//组套代码

public String getCreateTime() {
	return createTime;
}
public void setCreateTime(String createTime) {
	this.createTime = createTime;
}
public String getResult() {
	return result;
}
public void setResult(String result) {
	this.result = result;
}
public String getSeqNo() {
	return seqNo;
}
public void setSeqNo(String seqNo) {
	this.seqNo = seqNo;
}

public String getReportId() {
	return reportId;
}
public void setReportId(String reportId) {
	this.reportId = reportId;
}
public String getTipFlag() {
	return tipFlag;
}
public void setTipFlag(String tipFlag) {
	this.tipFlag = tipFlag;
}
public String getDetailEngLishName() {
	return detailEngLishName;
}
public void setDetailEngLishName(String detailEngLishName) {
	this.detailEngLishName = detailEngLishName;
}
public String getDetailUnit() {
	return detailUnit;
}
public void setDetailUnit(String detailUnit) {
	this.detailUnit = detailUnit;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getReportResultId() {
	return reportResultId;
}
public void setReportResultId(String reportResultId) {
	this.reportResultId = reportResultId;
}
public String getNormalReference() {
	return normalReference;
}
public void setNormalReference(String normalReference) {
	this.normalReference = normalReference;
}
public String getFlag() {
	return flag;
}
public void setFlag(String flag) {
	this.flag = flag;
}
public String getDetailName() {
	return detailName;
}
public void setDetailName(String detailName) {
	this.detailName = detailName;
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
public String getSetName() {
	return setName;
}
public void setSetName(String setName) {
	this.setName = setName;
}
public String getNote() {
	return note;
}
public void setNote(String note) {
	this.note = note;
}
/**
 * Plain accessor; the stored text is returned unchanged, null included.
 */
public String getSetId() {
	return setId;
}
public void setSetId(String setId) {
	this.setId = setId;
}


}
