/*
 * Carries app update information: the new version's name and code, release date, change log, file
 * size, update path, previous version name, and whether the update is forced. It is filled through
 * setters. toString joins all eight fields with "--" in the order oldVerName, verName, ver,
 * releaseDate, desc, fileSize, isOptional, updatePath, and prints null for unset text.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * app版本信息
 */
public class Version implements Serializable{
	private static final long serialVersionUID = 1L;
	private String verName;//手机上显示的版本名称
	private int ver;//versionCode
	private String releaseDate;
	private String desc;//更新日志
	private String fileSize;//文件大小
	/**
	 * Per the field comment, 1 means a forced update and 0 an optional one; other ints are
	 * accepted unchanged, and the default is 0.
	 */
	private int isOptional;//是否是可选的更新，1是强制更新，0可选
	private String updatePath;//更新文件的路径
	private String oldVerName;
	
	public String getOldVerName() {
		return oldVerName;
	}
	public void setOldVerName(String oldVerName) {
		this.oldVerName = oldVerName;
	}
	public String getVerName() {
		return verName;
	}
	public void setVerName(String verName) {
		this.verName = verName;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public int getIsOptional() {
		return isOptional;
	}
	public void setIsOptional(int isOptional) {
		this.isOptional = isOptional;
	}
	public String getUpdatePath() {
		return updatePath;
	}
	public void setUpdatePath(String updatePath) {
		this.updatePath = updatePath;
	}
	
	@Override
	public String toString() {
		return oldVerName+"--"+verName+"--"+ver+"--"+releaseDate+"--"+desc+"--"+fileSize+"--"+isOptional+"--"+updatePath;
	}
	
}
