/*
 * Keeps JSON text for request URLs in files under the external native cache directory, so a later
 * read can rebuild the object with Gson. Each URL maps to one file named by the MD5 of the whole
 * URL, inside a folder named by the MD5 of the URL up to and including its "?". Because of that
 * layout, removing one URL's cache also removes every cached query variant of the same base URL.
 */
package com.zalvafen.vhealth.business.cache;

import com.zalvafen.vhealth.fileutil.FileUtils;
import com.google.gson.Gson;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;

import java.io.File;
import java.lang.reflect.Type;

public class FileCache {
	private boolean isEncrypted = false;

	/**
	 * Eagerly created single instance; the private constructor leaves getInstance() as the only
	 * way to reach it.
	 */
	private static FileCache _instance = new FileCache();

	private FileCache() {
	}

	public static FileCache getInstance() {
		return _instance;
	}

	/**
	 * 读取缓存并转换为对象，转换失败返回null
	 */
	public <T> T getObject(String url, Type type) {

		// A missing or unreadable file yields whatever FileUtils.readFile returns, and a Gson
		// failure is turned into null by the catch below.
		String json = FileUtils.readFile(getCacheFile(url));

		if (isEncrypted) {
			json = HttpUtils.decodeResponse(json);
		}

		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param isclearCache
	 *            = true 删除上次缓存的数据
	 */
	public void removeCache(boolean isclearCache, String url) {
		if (isclearCache) {
			File file = getCacheFile(url);
			// Deletes only when this exact URL has a cache file, and then removes its whole parent
			// folder, not just the one file.
			if (file != null && file.exists()) {
				File dir = file.getParentFile();
				if (dir != null && dir.isDirectory() && dir.exists()) {
					FileUtils.deleteDir(dir.getAbsolutePath());
				}
			}
		}
	}

	private File getCacheFile(String url) {
		String folder = CryptoUtils.md5Hex(
				url.substring(0, url.indexOf("?") + 1), "utf-8");
		String filePath = DirManager.getExternalNativeCache().getAbsolutePath()
				+ "/" + folder + "/" + CryptoUtils.md5Hex(url, "utf-8");
		return new File(filePath);
	}

	/**
	 * 缓存数据
	 */
	public <T> boolean saveCache(String json, String url) {

		if (isEncrypted) {
			json = CryptoUtils.md5Hex(json, "utf-8");
		}

		return FileUtils.writeFile(getCacheFile(url).getAbsolutePath(), json);
	}

	/**
	 * 获取缓存文件最后修改时间
	 */
	public long getLastModified(String url) {
		return getCacheFile(url).lastModified();
	}

}
