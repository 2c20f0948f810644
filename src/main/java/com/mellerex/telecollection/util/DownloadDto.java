package com.mellerex.telecollection.util;

/**
 * 下载包管理DTO
 *
 */
public class DownloadDto{
	/**
	 * 下载包名称
	 */
	public String desc;
	/**
	 * 下载包版本号
	 */
	public String version;
	/**
	 * 下载包路径
	 */
	public String path;
	/**
	 * 下载包是否可选更新
	 */
	public String isoptional;
}
