/*
 * Detects whether the com.mellerex.telecollection package is installed, reads its version code,
 * and starts its screens with intent extras. The launcher screen gets a mobile number and an
 * index. The pay-amount screen gets a serialized order, and the caller's receiver is registered
 * for a result broadcast. installPlug copies a raw resource into app storage and hands it to the
 * system package installer. Lookups and launches run inside try blocks that print the exception
 * and fall back to false, 0 or doing nothing.
 */
package com.mellerex.telecollection.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.mellerex.telecollection.model.PayOrderBto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CheckInstallPlugin {

	/**
	 * Broadcast action that openTelecollectionPayAmount registers the caller's receiver for. The
	 * field is not final and is read at registration time, so changing it affects only later
	 * registrations.
	 */
	static public String SENDBROADCAST_FOR_RESULT = "com.mellerex.telecollection.PAYAMOUNT";

	/**
	 * Returns true when the package manager has an entry for the package, and false when the
	 * lookup throws for any reason, including the package being absent.
	 */
	public static boolean checkInstall(Activity context) {
		boolean flag = true;
		String packageName = "com.mellerex.telecollection";
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	// 验证是否安装了插件，并唤醒。
	public static boolean checkInstall(Context context, String mobileNo,
			int curIndex) {
		// The result is true once the lookup succeeds, and the plugin's main screen is opened at
		// that point. If the package is missing, the lookup throws, nothing is launched and false
		// is returned. A failed start is caught inside openTelecollection, so it does not change
		// the result.
		boolean flag = false;
		String packageName = "com.mellerex.telecollection";
		try {
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			if (packageinfo != null) {
				openTelecollection(context, mobileNo, curIndex);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	//安装本地安装包
	public static void installPlug(Context context, int pulgName,
			String fileName, String mobileno, int curIndex) {
		// pulgName is a raw resource id. Its bytes are copied to a file named fileName in the
		// app's files directory and then offered to the installer. Any exception, such as a
		// missing resource or a write error, is printed, and no activity is started.
		try {
			InputStream in = context.getResources().openRawResource(
					pulgName);
			byte b[] = new byte[in.available()];
			String tempFileName = fileName;
			FileOutputStream fout = context.openFileOutput(tempFileName,
					Context.MODE_WORLD_READABLE);
			int byteread;
			while ((byteread = in.read(b)) > 0) {
				fout.write(b, 0, byteread);
			}
			fout.close();
			in.close();
			File tempFile = context.getFileStreamPath(tempFileName);
			Intent apkintent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is set because context may not be an Activity, and a non-Activity Context
			// needs this flag to start an activity.
			apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri puri = Uri.fromFile(tempFile);
			apkintent.putExtra("tele_MobileNo", mobileno);
			apkintent.putExtra("curIndex",curIndex);
			String type = "application/vnd.android.package-archive";
			// The package-archive MIME type on a file URI routes the intent to the system
			// installer. The mobile number and index ride along as extras.
			apkintent.setDataAndType(puri, type);
			context.startActivity(apkintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//直接启动插件的主界面
	public static void openTelecollection(Context ctx,String mobileno, int curIndex) {
		// Targets the plugin's ui.Main class explicitly with the launcher action and category. A
		// start failure, such as the package being absent, is printed and ignored.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		String className = "com.mellerex.telecollection.ui.Main";
		String packageName = "com.mellerex.telecollection";
		ComponentName cn = new ComponentName(packageName, className);
		intent.putExtra("tele_MobileNo",mobileno);
		intent.putExtra("curIndex",curIndex);
		intent.setComponent(cn);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动话费充值插件
	 */
	public static void openTelecollectionPayAmount(Activity ctx,PayOrderBto payOrderInfo,BroadcastReceiver childBroad) {
		// Starts the plugin's PayAmountActivity with the order serialized under order_info, then
		// registers childBroad on ctx for SENDBROADCAST_FOR_RESULT.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String className = "com.mellerex.telecollection.ui.PayAmountActivity";
		String packageName = "com.mellerex.telecollection";
		ComponentName cn = new ComponentName(packageName, className);
		Bundle mBundle=new Bundle();  
        mBundle.putSerializable("order_info", payOrderInfo);  
        intent.putExtras(mBundle); 
		intent.setComponent(cn);
		try {
			ctx.startActivity(intent);
			// Registration happens only after startActivity returns, so if the start throws, no
			// receiver is registered. Nothing in this class unregisters childBroad.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SENDBROADCAST_FOR_RESULT);
			ctx.registerReceiver(childBroad,intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getTeleCollectionVersion(Context mContext){
		// Returns the installed plugin's versionCode, or 0 when the package is not found.
		int mVersionCode=0;
		PackageManager packageManager=mContext.getPackageManager();
		try {
			PackageInfo packageInfo=packageManager.getPackageInfo("com.mellerex.telecollection",0);
			mVersionCode=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mVersionCode;
	}

	public static void openClickUrl(final Context context, final String clickURL) {
		// A null URL does nothing. Otherwise a new thread starts an ACTION_VIEW intent for the
		// URL, and any exception from the start is silently dropped, so the caller gets no signal
		// of failure.
		if (clickURL != null) {
			new Thread() {
				@Override
				public void run() {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickURL));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(i);
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}
}
