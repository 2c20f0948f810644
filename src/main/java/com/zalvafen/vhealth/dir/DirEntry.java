/*
 * Describes one app directory: its name, storage type, relative path and resolved absolute path.
 * DirManager.initDirectories reads the @DirTag String constants by reflection and turns each into
 * a DirEntry keyed by the constant's value, so adding an annotated constant adds a directory that
 * gets created.
 */
package com.zalvafen.vhealth.dir;

public class DirEntry {
	
	private String name;
	/**
	 * DirManager resolves type 0 against the internal files directory and any other value against
	 * the external base path.
	 */
	private int type;
	private String relativePath;
	private String absolutePath;
	
//	-------------------------目录标签
	/**
	 * 内部存储，cache
	 */
	@DirTag(type =0)
	public static final String CACHE_DATA = "/cache/servers";
	/**
	 * 内部存储，cache
	 */
	@DirTag(type = 0)
	public static final String USER = "/cache/user";
	

	/**
	 * 外部存储，用于存储图片
	 */
	@DirTag(type = 1)
	public static final String CACHE_IMG = "/cache/img"; 
	/**
	 * 内部存储，用于存储搜索历史
	 */
	@DirTag(type = 0)
	public static final String SEARCH_HISTORY = "/searchHistory"; 
	/**
	 * 外部存储，用于下载文件场所
	 */
	@DirTag(type = 1)
	public static final String DOWNLOADS = "/downloads";
	

	/**
	 * 外部存储，用于crash日志文件存储的地方
	 */
	@DirTag(type = 1)
	public static final String CRASH = "/crash/";
	

	//----------------属性---------------------------------
	
	/**
	 * 获取完整路径
	 * @return
	 */
	public String getAbsolutePath() {
		return absolutePath;
	}
	/**
	 * 设置完整路径
	 * @param absolutePath
	 */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getRelativePath() {
		return relativePath;
	}


	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	
	


}
