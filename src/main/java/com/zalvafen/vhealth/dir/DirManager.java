package com.zalvafen.vhealth.dir;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util2.DeviceInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Singleton that maps each DirEntry constant value to its absolute directory.
 */
public class DirManager {
	
	private static DirManager instance = new DirManager();
	public static DirManager getInstance() {
		return instance;
	}
	
	private DirManager() {	}
	
	/**
	 * 以目录的名称为key.值为DIREntry
	 */
	private HashMap<String, DirEntry> entries;
	
	/**
	 * 获取指定的目录名字
	 * @param dirTag {@link DirTag}标签的值.
	 * @return
	 */
	public String getPath(String dirTag) {
		// The key is the constant value, for example "/cache/img", not the field name. This
		// returns null before initialisation or for an unknown key.
		if (entries != null) {
			DirEntry entry = entries.get(dirTag);
			if (entry != null) {
				return entry.getAbsolutePath();
			}
		}
		return null;
	}
	
	
	/**
	 * The directory of a {@link DirEntry} constant with a trailing separator, so a file name can be
	 * appended directly.
	 */
	public String getDir(String dirTag) {
		return getPath(dirTag) + File.separator;
	}

	/**
	 * Directory of the cached server replies ({@link DirEntry#CACHE_DATA}).
	 */
	public static File getServerCache() {
		return new File(getInstance().getPath(DirEntry.CACHE_DATA));
	}

	/**
	 * The app's cache directory on external storage, for data kept outside the internal cache.
	 */
	public static File getExternalNativeCache() {
		return YjkApplication.getContext().getExternalCacheDir();
	}

	/**
	 * 初始化目录
	 */
	public void initDirectories(Context context) {
		
		// 外部存储路径
		String basePathExternal = DeviceInfo.getStoragePath(context) + "/yjk/";
		
		// 内部存储路径
		File dir = YjkApplication.getContext().getFilesDir();
		// Without an internal files dir, this returns early and leaves any previous entries
		// untouched.
		if (dir == null)
			return;
		String basePathInternal = dir.getAbsolutePath();
		
		// 路径
		String path;
	
		// 遍历所有
		entries = new HashMap<String, DirEntry>();
		// Non-annotated instance fields are skipped. field.get(null) works only because the tagged
		// fields are static.
		Field[] fs = DirEntry.class.getDeclaredFields();
		if (fs != null) {
			for (Field field : fs) {
				
				try {
					field.setAccessible(true);
					if (field.isAnnotationPresent(DirTag.class)) {
						DirTag dirTag = field.getAnnotation(DirTag.class);
						
						String path_field = dirTag.path();
						String name_field = (String)field.get(null);
						int type_field = dirTag.type();
						
						if (TextUtils.isEmpty(path_field)) {
							path_field = name_field;
						}
						
						DirEntry entry = new DirEntry();
						entry.setName(name_field);
						entry.setRelativePath(path_field);
						entry.setType(type_field);
						entries.put(name_field, entry);
					}
				} catch (Exception e) {
					// A field that fails to read is skipped, and the remaining fields are still
					// processed.
					e.printStackTrace();
				}
			}
		}
		
		// 组装全路径
		for ( DirEntry entry : entries.values()) {
			if (entry.getType() == 0)
				path = basePathInternal;
			else
				path= basePathExternal;
			
			// 生成当前对象的path
			File file = new File(path + "/" + entry.getRelativePath() + "/");
			file.mkdirs();
			entry.setAbsolutePath(file.getAbsolutePath());
		}
	}
	
	

}
