/*
 * Checks external storage writability in three steps: mount state, an actual one-byte write to a
 * test file in its root, and a nonzero total size. It also derives the top-level storage path once
 * at class load.
 */
package com.zalvafen.vhealth.dir;

import android.os.Environment;

import com.zalvafen.vhealth.util2.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 工具类
 */
public final class StorageUtil {
	
	private static String rootPath;
	
	static {
		String rpwp= Environment.getExternalStorageDirectory().getAbsolutePath();
		// Searching from index 1 skips the leading separator: for "/storage/emulated/0" the next
		// slash is at index 8, so rootPath becomes "/storage/"; with no second slash it is the
		// bare separator.
		int firstSlash = rpwp.indexOf(File.separatorChar, 1);
		if (firstSlash != -1) {
			rootPath = rpwp.substring(0, firstSlash + 1);
		} else {
			rootPath = File.separator;
		}
	}
	
	/**
	 * 判断外存是否可写
	 * @return true-可写 false-不可写
	 */
	public static boolean isExternalWritable() {

		// 外部存储是不是只读
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return false;
		}

		// 判断外部存储(外存卡)是否可以写
		boolean externalWriteable = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!externalWriteable)
			return false;

		// 读写测试
		File testFile = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile(), ".rwtest");
		FileOutputStream out = null;
		// Any Throwable from opening or writing the test file makes the method return false.
		try {
			out = new FileOutputStream(testFile);
			out.write(1);
		} catch (Throwable ignored) {
			// 失败
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断内存是否大于0
		long size = DeviceInfo.getTotalStorageSize(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		return size >0;
	}
	
}
