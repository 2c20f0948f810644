/*
 * Reads facts about installed packages and the running app. It checks whether a package is present
 * and gets its version through PackageManager, takes the distribution channel from an entry name
 * inside the APK, and reads the current process name from /proc. getChannelFromZip is the one
 * source for every channel method; it caches its first result in a static field.
 * getChannelFromAssets maps that channel key through an asset file, and isMainProcess builds on
 * getProcessName.
 */
package com.zalvafen.vhealth.util3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * App info util package
 */

public class AppInfoUtils {

	/**
	 * Any failure, NameNotFoundException included, counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName){
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static int getVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * -1 marks both an empty name and a failed lookup, so callers can't tell the two apart.
	 */
	public static int getVersionCode(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return -1;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	/**
	 * Returns "" both for an empty name and for a failed lookup.
	 */
	public static String getVersionName(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return "";
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Holds the first channel read; later calls return it without opening the APK.
	 */
	private static String cachedChannel;
	/**
	 * A single worker thread runs the zip scan, so the caller can bound its wait with a timeout.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(1);
	/**
	 * 根据渠道文件包名读取渠道内容
	 */
	public static int getChannelNumber(){
		// Stays 1 when the channel text is not a number.
		int channel = 1;
		try{
			String channel_str = getChannelFromZip();
			channel = Integer.parseInt(channel_str);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * The channel id the APK was packed with (see getChannelFromZip).
	 */
	public static String getChannel() {
		return getChannelFromZip();
	}

	/**
	 * The context argument is not used.
	 */
	public static String getChannel(Context context) {
		return getChannelFromZip();
	}

	/**
	 * 获取渠道文件,assets目录
	 */
	public static String getChannelFromAssets(){
		// The zip channel is the key to look up and also the starting result, so when no line
		// matches, the key itself is returned.
		String channelKey = getChannelFromZip();
		BufferedReader reader = null;
		String line;
		String channel = getChannelFromZip();
		try {
			reader = new BufferedReader(new InputStreamReader(YjkApplication.getContext().getAssets().open("channel.file")));
			while((line = reader.readLine()) != null){
				// Each line has the form key#...#value: the text before the first '#', trimmed, is
				// compared with the key, and the text after the last '#' is returned; e.g. "25
				// #x#store" with key "25" gives "store".
				if(channelKey.equals(line.substring(0,line.indexOf("#")).trim())){
					channel = line.substring(line.lastIndexOf("#")+1);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.error(e);
				}
			}
		}
		return channel;
	}

	/**
	 * 获取渠道文件,APK包
	 */
	public static synchronized String getChannelFromZip(){
		// The method is synchronized, so concurrent first calls scan the APK only once and share
		// the cache.
		final String default_channel = "1";
		if(!TextUtils.isEmpty(cachedChannel)){
			LogUtils.info("getChannel from cache %s",  cachedChannel);
			return cachedChannel;
		}
		// sourceDir is the path of the installed APK file.
		String apk = YjkApplication.getContext().getApplicationInfo().sourceDir;
		final ZipFile zipFile;
		try {
			zipFile = new ZipFile(apk);
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to open the APK returns "1" without caching it, so the next call tries
			// again.
			return default_channel;
		}
		Future<String> future = executor.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return readChannel();
			}

			public String readChannel() throws Exception {
				String prefix = "META-INF/channel_";
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if(name.contains(prefix)){
						// The entry is matched with contains and the prefix is then removed; e.g.
						// "META-INF/channel_25" gives "25".
						return name.replaceAll(prefix, "");
					}
				}
				return default_channel;
			}
		});
		String channel;
		try {
			// A timeout, an interruption or a scan error falls back to "1", and the zip is closed
			// in every case.
			channel = future.get(3000, TimeUnit.SECONDS);
		} catch (Throwable e) {
			e.printStackTrace();
			channel = default_channel;
		} finally {
			try {
				zipFile.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		LogUtils.info("getChannel from zip %s",  channel);
		// The fallback "1" is cached as well, so once set the channel stays fixed for the life of
		// the process.
		cachedChannel = channel;
		return channel;
	}

	/**
	 * 获取进程名
	 */
	public static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process name followed by NUL characters, which trim strips because
			// they fall below U+0020.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 是否是主进程
	 * @return true 是
     */
	public static boolean isMainProcess(){
		String processName= getProcessName(android.os.Process.myPid());
		// A null or empty name counts as the main process, so a failed read of /proc never marks
		// the process as secondary.
		if((null == processName)||(processName.equals(""))||processName.equals(YjkApplication.getContext().getPackageName())){
			return true;
		}
		return false;
	}
}
