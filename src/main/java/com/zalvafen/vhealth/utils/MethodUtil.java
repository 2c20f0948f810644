/*
 * Static helpers for a health-booking Android app: they persist user choices and account data
 * through PrefsStore, schedule reminder and upload alarms, query network and device state, launch
 * screens and links, and format dates, prices, flow sizes and text. State shared across calls
 * lives in static fields: the cached PrefsStore in spUtil, the public-key parts loaded once from
 * assets, and screenHeight. getSpUtil fills spUtil lazily. Several methods read spUtil directly
 * without going through getSpUtil, so getSpUtil (or another method that calls it) must run first.
 * Most preference keys are written and read by matching save/get pairs here, so a key renamed in
 * one member must be renamed in its partner.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.ui.activities.HomeActivity;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.WebViewActivity;
import com.zalvafen.vhealth.ui.widget.CustomToast;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtil {
	/**
	 * Parsed once, when the class loads, from the platform's string form of the API level.
	 */
	public static final int SYS_VERSION = Integer.parseInt(Build.VERSION.SDK);

	public static final boolean DEBUG = false;
	/**
	 * Holds 800 until setScreenHeight stores a real value, and getScreenHeight only returns what
	 * was stored here, never a measured height.
	 */
	private static int screenHeight = 800;

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		MethodUtil.screenHeight = screenHeight;
	}


	/**
	 * Null names are replaced with "" on the caller's Area object itself before saving. Ids are
	 * stored as strings, which getSharedpreArea parses back with Integer.parseInt, and
	 * getDefaultCityId and getDefaultCityName read the same keys.
	 */
	public static void saveSharedPreArea(PrefsStore spUtil, Area area) {
		if (area.getAreaName() == null) {
			area.setAreaName("");
		}

		if (area.getCityName() == null) {
			area.setCityName("");
		}
		spUtil.putString("defaultAreaId",
				String.valueOf(area.getAreaId()));
		spUtil.putString("defaultCityId",
				String.valueOf(area.getCityId()));
		spUtil.putString("defaultCityName", area.getCityName());

		spUtil.putString("defaultAreaName", area.getAreaName());
	}

	/**
	 * Keys are suffixed with the province id, so each province remembers its own last city.
	 * getLastSelectedCityByProvinceId reads these keys back.
	 */
	public static void saveLastSelectedCityByProvinceId(
			PrefsStore spUtil, String proId, Area city) {
		spUtil.putInt("lastCityId_" + proId, city.getCityId());
		spUtil.putString("lastCityName_" + proId, city.getCityName());

	}

	/**
	 * Prefers the remembered city for this province, which needs a usable name and an id above 0.
	 * Otherwise it falls back to the first city the local database lists for the province, and
	 * returns null when there is none. It reads the static spUtil, so getSpUtil must already have
	 * run.
	 */
	public static Area getLastSelectedCityByProvinceId(Context mContext,
			String proId) {
		String cityName = spUtil.getString("lastCityName_" + proId, "");
		int cityId = spUtil.getInt("lastCityId_" + proId, 0);
		LogUtils.i("getLastSelectedCityByProvinceId==>cityName" + cityName
				+ "&cityId==>" + cityId);
		Area area = null;
		if (isStringNotEmpty(cityName) && cityId > 0) {
			area = new Area();
			area.setCityId(cityId);
			area.setCityName(cityName);
			LogUtils.i("getLastSelectedCityByProvinceId==>cityName" + cityName
					+ "&cityId==>" + cityId);
		} else {

			// The province id is placed unquoted into the where clause. The database is closed
			// right after this single query.
			List<City> list = MyCacheUtil.getDataBase(mContext)
					.getCitysByWhere(false, "provinceId=" + proId);
			MyCacheUtil.closeDataBase();
			LogUtils.i("取数据库城市");
			if (isListNotNull(list)) {
				area = new Area();
				area.setCityId(list.get(0).getCityId());
				area.setCityName(list.get(0).getCityName());
			}
		}

		return area;

	}

	// 获取分辨率
	@SuppressWarnings("deprecation")
	public static int getHeight(Activity activity) {

		// Uses the default display's size in pixels, read through the deprecated Display getters.
		return activity.getWindowManager().getDefaultDisplay().getHeight();

	}

	// 获取分辨率
	@SuppressWarnings("deprecation")
	public static int getWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();

	}

	// 由两点经纬度计算方向角（度，取整）
	public static double gps2d(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		// Converts both points to radians. cosAngle is the spherical law of cosines for the
		// central angle, and the bearing comes from the sine rule as
		// asin(cos(latB)·sin(Δlng)/sin(angle)).
		double radLatA = Math.PI * lat_a / 180;
		double radLngA = Math.PI * lng_a / 180;
		double radLatB = Math.PI * lat_b / 180;
		double radLngB = Math.PI * lng_b / 180;
		double cosAngle = Math.sin(radLatA) * Math.sin(radLatB)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLngB - radLngA);
		double sinAngle = Math.sqrt(1 - cosAngle * cosAngle);
		// Because asin is used, the result lies between -90 and 90. Example: A(0,0) and B(0,1)
		// give a numerator of sin 1° over sinAngle sin 1°, so asin(1) gives 90. Identical points
		// give 0/0 = NaN, and Math.round(NaN) returns 0.
		return Math.round(Math.asin(Math.cos(radLatB) * Math.sin(radLngB - radLngA) / sinAngle)
				* 180 / Math.PI);

	}

	/**
	 * Returns 0 when the package manager cannot find this app's own package.
	 */
	public static int getVersionCode(Context context) {
		int versinCode = 0;

		PackageManager packmanager = context.getPackageManager();
		try {
			PackageInfo info = packmanager.getPackageInfo(
					context.getPackageName(), 0);
			versinCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versinCode;
	}

	/**
	 * Returns null instead of 0 when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versinName = null;

		PackageManager packmanager = context.getPackageManager();
		try {
			PackageInfo info = packmanager.getPackageInfo(
					context.getPackageName(), 0);
			versinName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versinName;
	}

	/**
	 * Always logs to logcat. Only when external storage is mounted does it also append a dated
	 * block to the file at Constant.PATH_LOG, creating the Constant.PATH_PAK directory with a
	 * single-level mkdir first.
	 */
	public static void writeLog(String txt) {
		Log.v("cndata", txt);

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String datetime = tempDate.format(new java.util.Date());
			try {

				File fileapk;
				fileapk = new File(Constant.PATH_PAK);
				if (!fileapk.exists()) {
					fileapk.mkdir();
				}
				File file = new File(Constant.PATH_LOG);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileWriter fw;
				// Caps the file at 1*1024*1024*2 = 2097152 bytes. Below that the entry is
				// appended. At or above it the file is reopened in overwrite mode, so the log
				// restarts with this entry.
				if (file.length() < 1 * 1024 * 1024 * 2) {
					fw = new FileWriter(Constant.PATH_LOG, true);
				} else {
					fw = new FileWriter(Constant.PATH_LOG, false);
				}
				// Each entry is a "--" line with the timestamp, the text, then a "-----" separator
				// line.
				fw.append("--" + datetime + "\n");
				fw.append(txt);
				fw.append("\n" + "-----" + "\n");
				fw.flush();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// 非对称加密 密码加密
	private static BigInteger publicExponent;
	private static BigInteger modulus;
	/**
	 * Lazily set by getSpUtil. Methods that use this field directly depend on getSpUtil having run
	 * earlier.
	 */
	private static PrefsStore spUtil;

	public static String getSigh(Context context, String pwd) {
		// The current millisecond timestamp is put before the password, so two calls with the same
		// password give different output. Because the first byte is an ASCII digit, the BigInteger
		// built in encryptByPk is positive.
		String pkStr = System.currentTimeMillis() + pwd;

		return encryptByPk(pkStr, context);// 代签名
	}

	/**
	 * Treats the UTF-8 bytes of source as one big-endian signed integer m and returns m^e mod n as
	 * decimal text. The key parts are loaded from the "public.ppk" asset only when either is still
	 * null. m must be smaller than the modulus for the result to stand for the message uniquely.
	 */
	public static String encryptByPk(String source, Context context) {
		if (publicExponent == null || modulus == null) {
			try {
				InputStream is = context.getAssets().open("public.ppk");
				// The key is stored as a Java-serialized RSAPublicKey object, so reading it needs
				// ObjectInputStream and a cast.
				ObjectInputStream ois = new ObjectInputStream(is);
				RSAPublicKey pbk = (RSAPublicKey) ois.readObject();
				publicExponent = pbk.getPublicExponent();
				modulus = pbk.getModulus();
				is.close();
			} catch (Exception e1) {
				Log.i("zzf", "读文件失败");
				e1.printStackTrace();
			}
		}
		byte[] ptext = null;
		try {
			ptext = source.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BigInteger m = new BigInteger(ptext);
		return m.modPow(publicExponent, modulus).toString();

	}

	/**
	 * Hex-encodes the 16-byte MD5 digest into 32 lowercase characters, high nibble first. It
	 * returns null if the digest throws.
	 */
	public static String getMD5(byte[] source) {
		String s = null;

		char hexDigits[] = {// 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f', };

		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();

			char str[] = new char[16 * 2];

			int k = 0;
			for (int i = 0; i < 16; i++) {

				byte byte0 = tmp[i];
				// byte0 is sign-extended when it is promoted to int, so the & 0xf is needed. For
				// byte 0xA3 (-93): 0xFFFFFFA3 >>> 4 is 0x0FFFFFFA, masked to 0xA, which gives 'a'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			s = new String(str);// 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getMD5(String source) {

		// getBytes() with no argument uses the platform default charset, so non-ASCII input hashes
		// according to that charset.
		return getMD5(source.getBytes());
	}

	/**
	 * Takes characters 8 to 23 of the 32-character hex digest, the middle 16. Null or empty input
	 * is returned unchanged.
	 */
	public static String getMD5_16(String source) {
		if (!TextUtils.isEmpty(source))
			return getMD5(source.getBytes()).substring(8, 24);
		else
			return source;
	}

	public static void toast(Context context, String message) {
		// Null or empty messages show nothing. Messages longer than 20 characters get the long
		// duration.
		if (!TextUtils.isEmpty(message)) {
			if(isStringNotEmpty(message) && message.length()>20){
				Toast.makeText(context, message,Toast .LENGTH_LONG).show();
			}else{
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	
	public static void toast(Context context, String message,int duration) {
		// The duration is passed straight to CustomToast, not to the platform Toast.
		new CustomToast(context).show(message, duration);
	}
	
	
	public static void toast(Context context, String message,boolean isLong) {
		Toast.makeText(context, message, isLong?Toast.LENGTH_LONG
				:Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ids default to -1 when never saved. A stored id that is not numeric makes Integer.parseInt
	 * throw.
	 */
	public static Area getSharedpreArea(PrefsStore spUtil) {

		Area area = new Area();

		area.setAreaId(Integer.parseInt(spUtil.getString(
				"defaultAreaId", "-1")));
		area.setCityId(Integer.parseInt(spUtil.getString(
				"defaultCityId", "-1")));
		area.setAreaName(spUtil.getString("defaultAreaName", ""));
		area.setCityName(spUtil.getString("defaultCityName", ""));
		
		return area;
	}
	
	public static String getpicType(PrefsStore spUtil) {
		// Returns "4" when no picture type was ever stored.
		return spUtil.getString("defaultpictype", "4");
	}

	/**
	 * Writes the same "defaultProId" key as saveDefaultProId, and also stores the name.
	 */
	public static void saveDefaultPro(Province pro,
			PrefsStore spUtil) {

		spUtil.putString("defaultProId", pro.getProvinceId());
		spUtil.putString("defaultProName",
				pro.getProvinceName());
	}

	public static String getDefaultProName(PrefsStore spUtil) {

		return spUtil.getString("defaultProName", "");

	}

	public static String getDefaultProId(PrefsStore spUtil) {

		// The default "1" matches the province id of getDefaultCity.
		return spUtil.getString("defaultProId", "1");

	}

	public static void saveDefaultProId(PrefsStore spUtil,
			String proId) {

		spUtil.putString("defaultProId", proId);

	}

	/**
	 * Reads list[0].province.name from a geocoding-style reply. It returns null when "list" is
	 * missing or empty, and "" when the name key is missing.
	 */
	public static String getProvinceName(JSONObject jo) {

		String name = null;
		JSONArray ja = jo.optJSONArray("list");
		if (ja != null && ja.length() > 0) {
			JSONObject object = ja.optJSONObject(0);
			name = object.optJSONObject("province").optString("name");

		}
		return name;
	}

	public static String getDistrictName(JSONObject jo) {

		String name = null;
		JSONArray ja = jo.optJSONArray("list");
		if (ja != null && ja.length() > 0) {
			JSONObject object = ja.optJSONObject(0);
			name = object.optJSONObject("district").optString("name");

		}
		return name;
	}

	/**
	 * Returns null when "list" is missing or empty, but "" when only "roadlist" is missing or
	 * empty, so callers can tell the two cases apart.
	 */
	public static String getRoadlistName(JSONObject jo) {

		String name = null;
		JSONArray ja = jo.optJSONArray("list");
		if (ja != null && ja.length() > 0) {
			JSONObject object = ja.optJSONObject(0);
			JSONArray ja2 = object.optJSONArray("roadlist");
			if (ja2 != null && ja2.length() > 0) {
				name = ja2.optJSONObject(0).optString("name");
			} else {
				name = "";
			}
		}
		return name;
	}

	/**
	 * Same lookup as getProvinceName, under the "city" object of the first list entry.
	 */
	public static String getCityName(JSONObject jo) {

		String name = null;
		JSONArray ja = jo.optJSONArray("list");
		if (ja != null && ja.length() > 0) {
			JSONObject object = ja.optJSONObject(0);
			name = object.optJSONObject("city").optString("name");

		}
		return name;

	}

	/**
	 * 保存当前所在位置
	 * 
	 * @param context
	 * @param lati
	 * @param longi
	 */
	public static void saveCurLocation(Context context, double lati,
			double longi) {

		// Both coordinates are stored as text. getCuLocation parses them back as [latitude,
		// longitude].
		getSpUtil(context).putString("cur_longitude", "" + longi);
		getSpUtil(context).putString("cur_latitude", "" + lati);

	}

	/**
	 * 获取当前的位置
	 * 
	 * @param context
	 * @return 纬度[lan]和经度[lon]
	 */
	public static double[] getCuLocation(Context context) {
		// When nothing was ever saved, the fixed default coordinates below are returned.
		double[] xy = new double[] {
				Double.parseDouble(getSpUtil(context).getString(
						"cur_latitude", "23.125438")),
				Double.parseDouble(getSpUtil(context).getString(
						"cur_longitude", "113.28982")) };
		// Only an exact (0, 0) reading turns into null. Any other stored value, including the
		// defaults, is returned as it is.
		if (xy[0] == 0 && xy[1] == 0) {
			xy = null;
		}
		return xy;
	}

	/**
	 * Starts from the defaults {"30", "35"} and replaces both with response.orgPrice and
	 * response.price when "response" exists. A missing key there becomes "".
	 */
	public static String[] getPrice(JSONObject obj) {
		String[] prices = new String[] { "30", "35" };
		JSONObject jo = obj.optJSONObject("response");
		if (jo != null) {
			prices[0] = jo.optString("orgPrice");
			prices[1] = jo.optString("price");
		}

		return prices;
	}

	/**
	 * busiType 1 reads "price1" with defaults 30/35. Any other value reads "price2" with defaults
	 * 300/350.
	 */
	public static String[] getPrice1(PrefsStore spUtil, int busiType) {
		String json;
		if (busiType == 1) {
			json = spUtil.getString("price1", "");
		} else {
			json = spUtil.getString("price2", "");
		}

		JSONObject obj = null;
		try {
			// An empty or malformed stored string throws here. obj stays null, and the defaults
			// below are kept.
			obj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String[] prices = new String[2];
		if (busiType == 1) {
			prices[0] = "30";
			prices[1] = "35";
		} else {
			prices[0] = "300";
			prices[1] = "350";
		}

		JSONObject jo = obj == null ? null : obj.optJSONObject("response");
		if (jo != null) {
			prices[0] = jo.optString("orgPrice");
			prices[1] = jo.optString("price");
		}

		return prices;
	}

	public static boolean isStringEmpty(String string) {
		if (string == null || string.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cuts at the first "市" when it is not the first character, otherwise at "地区". Example: "广州市"
	 * gives "广州", while "市" alone stays unchanged. Null or empty input gives null.
	 */
	public static String getCityName(String city) {
		if (isStringEmpty(city)) {
			city = null;
		} else {
			int index = city.indexOf("市");
			if (index > 0)
				city = city.substring(0, index);
			else {
				index = city.indexOf("地区");
				if (index > 0)
					city = city.substring(0, index);
			}
		}
		return city;
	}

	/** 获取SIM卡的手机号码 */
	public static String getSIMNumber(Context context) {
		String line1Number;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			line1Number = tm.getLine1Number();// 获取本机号码
		} catch (Exception e) {
			line1Number = null;
			e.printStackTrace();
		}
		return line1Number;
	}

	public static void SaveProDataVerion(PrefsStore spUtil,
			String proId, int dataVersion) {
		// The version is stored per province. getProDataVersion returns -1 until a version has
		// been saved.
		spUtil.putInt(proId + "_dataVersion", dataVersion);
	}

	public static int getProDataVersion(PrefsStore spUtil,
			String proId) {

		return spUtil.getInt(proId + "_dataVersion", -1);

	}

	/**
	 * Returns false with no active or unconnected network. With onlyCheckWiFi it is true only when
	 * the type name is "wifi", in any letter case. Without it, any connected network counts.
	 */
	public static boolean checkNetwork(Context context, boolean onlyCheckWiFi) {
		boolean isConnectedInternet = true;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = conn.getActiveNetworkInfo();
		if (net == null || !net.isConnected()) {
			isConnectedInternet = false;
		} else {

			if (onlyCheckWiFi) {
				String typeName = net.getTypeName();
				if ("wifi".equalsIgnoreCase(typeName)) {
					isConnectedInternet = true;
				} else {
					isConnectedInternet = false;
				}
			}
		}
		return isConnectedInternet;
	}

	/**
	 * 0：无网络；1：手机网络；2：WIFI
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetType(Context context) {
		// Unlike checkNetwork, this does not check isConnected. Any active non-Wi-Fi network
		// reports 1, and only a missing active network gives 0.
		int type = 1;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = conn.getActiveNetworkInfo();
		if (net != null) {
			if (net.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 2;
			}
		} else {
			type = 0;
		}
		return type;
	}

	/**
	 * 无网络提示
	 * 
	 * @param context
	 *            不可为空
	 * @param isConnection
	 *            网络连接标志
	 * @param isGoto
	 *            是否有跳转按钮
	 * @param Needdialog
	 *            是否需要弹出网络状态对话框
	 * 
	 * */
	public static void gotoSettingWhenNoConnction(final Context context,
			final boolean isConnection, boolean isGoto, boolean Needdialog) {
		if (!isConnection) {
			if (isGoto) {
				if (Needdialog) {
					new AlertDialog.Builder(context)
							.setTitle("是否跳到网络设置?").setMessage("当前无可用网络")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									context.startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
				} else {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					context.startActivity(intent);
				}
			} else {
				toast(context, "无可用网络!");
			}

		}
	}

	/**
	 * The context argument is not used. The first call caches PrefsStore.getInstance() in the
	 * static field that other methods read.
	 */
	public static PrefsStore getSpUtil(Context context) {
		if (spUtil == null) {

			spUtil = PrefsStore.getInstance();
		}
		return spUtil;

	}

	public static boolean isNeedLogin() {

		// True once more than Constant.TIMETO_LOGIN milliseconds have passed since
		// Constant.LASTLOGIN_TIME. launch uses it to decide whether to pass account data along.
		boolean isNeed = (System.currentTimeMillis() - Constant.LASTLOGIN_TIME) > Constant.TIMETO_LOGIN;

		return isNeed;
	}

	/**
	 * 是否需要获取位置信息
	 * 
	 * @return
	 */
	public static boolean isNeedGetLocation() {
		// 300000 ms is 5 minutes. A missing MyCacheUtil.NavCity also forces a new location fetch,
		// whatever the time.
		boolean isNeed = (System.currentTimeMillis() - Constant.LAST_GETLOCATION_TIME) > 300000;
		LogUtils.i(isNeed);
        LogUtils.i(MyCacheUtil.NavCity);
		if (isNeed || MyCacheUtil.NavCity == null) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isNeedCheckUpdateData() {
		long last = -1;
		// The default "1000" ms makes the elapsed time almost the whole epoch, so a first run
		// always reports that a check is needed. This reads the static spUtil directly.
		String slast = spUtil.getString("lastupdatesucceedtime", "1000");
		last = Long.parseLong(slast);
		boolean isNeed = (System.currentTimeMillis() - last) > Constant.TIMETO_CHECK_DATA_VERSION;

		return isNeed;
	}

	public static String getHtml(String imgurl) {
		// The image fills the page height. If it fails to load, onerror swaps in a transparent
		// asset image so no broken-image icon shows.
		String exec = "<html><body style=\"margin: 0px;\"><div style=\"text-align:center;height=100%\"><img align=\"left\" src=\""
				+ imgurl
				+ "\" onerror=\"javascript:this.src='file:///android_asset/img/transparent.png'\"   height=\"100%\"></div></body></html>";
		return exec;
	}

	/**
	 * Ends a traffic-counting run (FlowService stopping): what the run added to the current
	 * counters (tv_cur_wifi / tv_cur_2g3g) since the last such fold goes into the all-time totals
	 * the flow screen shows (tv_total_*). A current counter below its last folded value was zeroed
	 * by an upload or a reset meanwhile, so all of it is new.
	 */
	public static void stopTrafficStats(Context context) {
		PrefsStore store = getSpUtil(context);
		for (String net : new String[]{"wifi", "2g3g"}) {
			long cur = store.getLong("tv_cur_" + net, 0);
			long folded = store.getLong("tv_folded_" + net, 0);
			// Example: cur 500, folded 200 adds 300 to the total, and folded becomes 500. If cur
			// then drops to 120 after a reset, 120 < 500, so all 120 is added.
			long added = cur >= folded ? cur - folded : cur;
			store.putLong("tv_total_" + net, store.getLong("tv_total_" + net, 0) + added);
			store.putLong("tv_folded_" + net, cur);
		}
	}

	/**
	 * Sums the received and sent bytes the platform counts for this app's uid. Where per-uid
	 * counts are unsupported, each TrafficStats call returns UNSUPPORTED (-1).
	 */
	public static long getCurFlow(Context context) {

		long l = 0;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			int uid = applicationInfo.uid;
			long down = TrafficStats.getUidRxBytes(uid);
			long up = TrafficStats.getUidTxBytes(uid);
			l = down + up;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return l;
	}
	
	 /** 
     * 判断是否为wifi网络 
     * @param mContext 
     * @return true：当前使用wifi网络   false：当前未使用wifi网络 
     */  
    public static boolean isWifi(Context mContext) {  
    	  // Same test as getNetType's Wi-Fi branch: only the type of the active network is
    	  // checked, not whether it is connected.
    	  ConnectivityManager connectivityManager = (ConnectivityManager) mContext  
                  .getSystemService(Context.CONNECTIVITY_SERVICE);  
          NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
          if (activeNetInfo != null   
                  && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
              return true;  
          }  
          return false;  
    }  

	/**
	 * Below 1024 bytes it gives "0K". Up to 1 MiB it gives whole KB, truncated, so 1536 gives
	 * "1K". From 1048576 up it gives MB with two decimals, so 1572864 gives "1.50M". Negative
	 * input also gives "0K".
	 */
	public static String getFlowForShow(long lg) {
		String str;
		int kb = 1024;
		int mb = kb * kb;
		if (lg < kb) {
			str = "0K";
		} else if (lg >= kb && lg < mb) {
			int kbValue = (int) (lg / kb);
			str = kbValue + "K";
		} else {
			double mbValue = ((double) lg) / mb;
			DecimalFormat df = new DecimalFormat("#.00");
			str = df.format(mbValue) + "M";
		}
		return str;
	}

	// 回首页
	public static void toHome(Context contxt, int curIndex) {
		// The tab index travels as the "setCurrentTab" extra. The cast below requires contxt to be
		// an Activity, which is then finished.
		Intent intent = new Intent(contxt, HomeActivity.class);
		intent.putExtra("setCurrentTab", curIndex);
		contxt.startActivity(intent);
		((Activity) contxt).finish();
	}

	// 去登陆页
	public static void toLogin(Context contxt) {
		Intent intent = new Intent(contxt, LoginActivity.class);
		contxt.startActivity(intent);

	}

	// 渠道
	public static String getChanel(Context ctx) {
		// Reads a manifest meta-data value whose key comes from a string resource. Any failure,
		// including a missing meta-data bundle, leaves the default "1".
		String CHANNELID = "1";
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(ctx.getString(R.string.app_channel_cnzz));
			if (value != null) {
				CHANNELID = value.toString();
			}
		} catch (Exception e) {
		}
		return CHANNELID;
	}

	// 渠道
	public static boolean isZhongXing(Context ctx) {
		// Same meta-data lookup under a different resource key, compared with "41".
		// registerUploadFlowAlarm uses the result to cancel rather than set its alarm.
		String CHANNELID = "1";
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(ctx.getString(R.string.app_channel));
			if (value != null) {
				CHANNELID = value.toString();
			}
		} catch (Exception e) {
		}

		return "41".equals(CHANNELID);
	}

	/**
	 * Lines are joined without separators, so the line breaks are lost. On any read failure the
	 * file name itself is returned instead of content.
	 */
	public static String getFromAssets(Context context, String fileName) {
		String Result = "";
		try {

			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result = Result + line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			Result = fileName;
		}
		return Result;
	}

	public static Bitmap getImage(String name) {
		// Delegates to NetTool.getBitmap with null as its second argument.
		return NetTool.getBitmap(name, null);
	}

	public static ArrayList<String> getLicenses() {
		// A new list is built on every call, so a caller may change it without affecting other
		// callers.
		ArrayList<String> licenses = new ArrayList<String>();
		licenses.add("59");
		licenses.add("41");
		licenses.add("44");
		return licenses;
	}

	/**
	 * The stored list and the probe are both wrapped in commas, so only whole entries match. With
	 * "12,34", probing "34" is true and "3" is false.
	 */
	public static boolean isPushed(PrefsStore spUtil, String check) {

		String exist = spUtil.getString("have_been_push", "");
		int index = ("," + exist + ",").indexOf("," + check + ",");
		return index >= 0;
	}

	/**
	 * Keeps a most-recent-first comma list: the new value goes first, then older entries, skipping
	 * duplicates of the value and empty pieces. Example: "a,b," saved with "b" becomes "b,a". The
	 * very first save stores "value," with a trailing comma, which the next save's split ignores.
	 */
	public static void toSaveValueByKey(PrefsStore spUtil,
			String key, String value) {
		if (value != null && value.length() != 0) {
			String ks = spUtil.getString(key, "");
			if (ks.length() == 0) {
				spUtil.putString(key, value + ",");
			} else {

				String[] wordArray = ks.split(",");
				StringBuilder sb = new StringBuilder(value + ",");
				if (wordArray != null && wordArray.length > 0) {

					for (int i = 0; i < wordArray.length; i++) {

						if (!value.equals(wordArray[i])
								&& wordArray[i].length() != 0) {
							// The check runs only for entries about to be kept, so in the usual
							// case at most ten older entries follow the new value.
							if (i == 10) {
								break;
							}
							sb.append(wordArray[i]).append(",");
						}
					}
					// Drops the final comma. sb always starts with "value,", so it is never empty
					// here.
					sb.deleteCharAt(sb.length() - 1);
				}
				spUtil.putString(key, sb.toString());
			}
		}
	}

	/**
	 * Same whole-entry comma match as isPushed, against the read list.
	 */
	public static boolean isViewed(PrefsStore spUtil, String check) {
		String exist = spUtil.getString("have_been_read", "");
		int index = ("," + exist + ",").indexOf("," + check + ",");
		return index >= 0;
	}

	public static long getFlowRepeatTime(PrefsStore spUtil) {
		// The interval is always one day. The spUtil argument is ignored.
		return AlarmManager.INTERVAL_DAY;
	}

	// 设置周期闹钟
	public static void setRepeating(String action, boolean isOpen,
			Context context, long time, long repeat) {
		// The PendingIntent is keyed by request code 1 and this action alone. Cancelling only
		// matches an alarm that was set with the same action string.
		Intent intent = new Intent();
		intent.setAction(action);
		PendingIntent senderRepeating = PendingIntent.getBroadcast(context, 1,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (isOpen) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, repeat,
					senderRepeating);
			LogUtils.i("注册闹钟成功。。。" + action);
		} else {
			try {
				am.cancel(senderRepeating);
				writeLog("cancel alarm。。。" + action);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isEmail(String email) {
		// The local part is alphanumeric runs, each optionally followed by one of '-', '|' or '.'.
		// Domain labels may contain one inner hyphen group, and the last label needs two or more
		// letters. Example: "a.b@x-y.com" matches.
		String str = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 获取手机串号
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// refused without READ_PHONE_STATE, which the app never asks for at run time: no id, as on a device without one
			return null;
		}
	}

	/**
	 * Callers never receive null: an unreadable or missing subscriber id becomes the fixed string
	 * below.
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi;
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// refused without READ_PHONE_STATE, which the app never asks for at run time
			imsi = null;
		}
		if(imsi==null){
			imsi= "0123456789";
		}
		return imsi;
	}

	public static String getNumber(PrefsStore spUtil) {
		return spUtil.getString("number", "");
	}

	public static String getPwd(PrefsStore spUtil) {
		return spUtil.getString("pwd", "");
	}

	/**
	 * The flag is keyed per phone number. getIsLoginCdma checks it for the currently stored
	 * "number" and treats only "1" as true.
	 */
	public static void SaveNumberCdma(PrefsStore spUtil,
			String number, String cmd) {
		spUtil.putString(number + "_iscdma", cmd);
	}

	public static String getIsNumberCdma(PrefsStore spUtil,
			String number) {
		return spUtil.getString(number + "_iscdma", "");
	}

	public static boolean getIsLoginCdma(PrefsStore spUtil) {
		String phoneNumber = spUtil.getString("number", "");
		String isNumberCdma = getIsNumberCdma(spUtil, phoneNumber);
		return "1".equals(isNumberCdma);
	}

	/**
	 * Same per-number flag scheme as the CDMA pair, under the "_isTel" suffix.
	 */
	public static void SaveNumberTel(PrefsStore spUtil,
			String number, String cmd) {
		spUtil.putString(number + "_isTel", cmd);
	}

	public static String getIsNumberTel(PrefsStore spUtil,
			String number) {
		return spUtil.getString(number + "_isTel", "");
	}

	public static boolean getIsLoginTel(PrefsStore spUtil) {
		String phoneNumber = spUtil.getString("number", "");
		String isNumberTel = getIsNumberTel(spUtil, phoneNumber);
		return "1".equals(isNumberTel);
	}



	// 判断是否安装
	public static boolean isApkInstall(String packageName, Context context) {
		// The query uses ACTION_MAIN with no category, so a package counts as installed only if it
		// has an activity answering that action.
		PackageManager pm = context.getPackageManager();
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		List<ResolveInfo> appList = pm.queryIntentActivities(mIntent, 0);
		boolean isInstalled = false;
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).activityInfo.packageName.equals(packageName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	public static String getPhoneModel() {
		// Manufacturer and model are separated by two spaces.
		return android.os.Build.MANUFACTURER + "  " + android.os.Build.MODEL;
	}

	/**
	 * The app's part of a web page's user agent: app version, Android release, device model and
	 * the given user mark, e.g. "ehealth/5.0 (Android 9; Pixel; 1000042)".
	 */
	public static String getUserAgentInfo(String userMark, Context context) {
		return "ehealth/" + getVersionName(context) + " (Android " + android.os.Build.VERSION.RELEASE + "; "
				+ android.os.Build.MODEL + "; " + userMark + ")";
	}

	public static void toExit(Context context) {
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Activity context, Class<?> cls,
			int requestCode) {
		context.startActivityForResult(new Intent(context, cls), requestCode);
	}

	/**
	 * The object travels under the "data" extra and is left out when null. The target activity
	 * must read the same key.
	 */
	public static void startActivityWithData(Context context, Class<?> cls,
			Serializable obj) {
		Intent intent = new Intent(context, cls);
		if (obj != null) {
			intent.putExtra("data", obj);
		}
		context.startActivity(intent);
	}

	/**
	 * Every bundle entry becomes a top-level extra of the intent. A null bundle just starts the
	 * activity.
	 */
	public static void startActivityWithData(Activity context, Class<?> cls,
			Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Same "data" extra convention, started for a result with the given request code.
	 */
	public static void startActivityWithData(Activity context, Class<?> cls,
			Serializable obj, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (obj != null) {
			intent.putExtra("data", obj);
		}
		context.startActivityForResult(intent, requestCode);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compresses to PNG, which is lossless, so the quality value 100 has no effect. Recycling
		// happens after compression, so the bitmap is unusable afterwards when needRecycle is
		// true.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 检测网络是否连接
	 */
	public static boolean checkNet(Context context) {
		return hasConnectedNetwork(context);

	}

	/**
	 * Tests isAvailable on the active network, which can differ from checkNetwork's isConnected
	 * test.
	 */
	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * @param fileName
	 *            文件的绝对路径
	 * @return true/false
	 */
	public static boolean deleteFile(String fileName) {
		// Returns false when the path is missing, is a directory, or the delete fails.
		boolean flag = false;
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				flag = true;
			} else {
				flag = false;
			}
		}

		return flag;
	}

	public static boolean isListNotNull(List list) {
		boolean isNotNull = false;
		if (list != null && list.size() > 0) {
			isNotNull = true;
		}

		return isNotNull;
	}

	/**
	 * 字符串是否不为空
	 * 
	 * @param str
	 *            字符串
	 * @return 不为空则为true，否则为false
	 */
	public static boolean isStringNotEmpty(String str) {

		// Besides null and "", the literal text "null" also counts as empty.
		if (str != null && str.length() > 0 && !"null".equals(str))
			return true;
		else
			return false;

	}

	public static void saveObjectWithString(PrefsStore spUtil,
			String key, String str) {
		spUtil.putString(key, str);
	}

	/**
	 * "0" is kept only when the stored userInfo is not valid JSON, including when nothing was
	 * stored. Valid JSON without "memberFlag" gives "" from optString. getWelcomeTitle builds its
	 * greeting from this.
	 */
	public static String getMemberTag(PrefsStore spUtil){
		String memberFlag = "0";
		String userinfo = spUtil.getString("userInfo", "");
		JSONObject object;
		try {
			object = new JSONObject(userinfo);
			memberFlag = object.optString("memberFlag");
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return memberFlag;
	}
	

	public static String getUserName(PrefsStore spUtil) {
		return spUtil.getString("userName", "");
	}

	/**
	 * Returns the stored city JSON mapped to City through MyJsonObject. It falls back to
	 * getDefaultCity when nothing is stored or the JSON is invalid.
	 */
	public static City getCityInfo(PrefsStore spUtil) {
		String objectstr = spUtil.getString("city_info", "");
		City city ;
		if (isStringNotEmpty(objectstr)) {

			try {
				city =  MyJsonObject.toJava(new JSONObject(objectstr),
						City.class);
			} catch (JSONException e) {
				e.printStackTrace();
				city = getDefaultCity();
			}
		} else {
			city = getDefaultCity();

		}
		return city;

	}

	public static City getDefaultCity() {
		City city = new City();
		city.setCityId(1);
		city.setCityName("广州市");
		city.setProvinceId("1");
		return city;
	}

	// 打开链接
	public static void openUrl(Context context, String url, String cmd) {
		if (url != null) {
			if (url.indexOf("open_with_sys") < 0 && cmd.indexOf("支付") < 0) {
				String number = getNumber(PrefsStore.getInstance());
				if (isStringEmpty(number)) {
					number = "-1";
				}
				// indexOf("?") > 0 means a "?" at position 0 takes the no-query branch. The later
				// checks look for "phoneNumber" and "channel" anywhere in the URL, not only as
				// parameter names.
				if (url.indexOf("?") > 0) {
					if (!url.endsWith("&")) {
						url += "&";
					}
					if(url.indexOf("phoneNumber") < 0){
						url += "phoneNumber=" + number;
					}
					if (!url.endsWith("&")) {
						url += "&";
					}
					if(url.indexOf("channel") < 0){
						url += "channel=1";
					}
				} else {
					url += "?channel=1&phoneNumber=" + number;
				}
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("cmd", cmd);
				it.putExtra("url", url);
				context.startActivity(it);
			} else {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}
		}
	}

	// 打开链接
	public static void openUrlWithShare(Context context, String url,
			String cmd, Announcement infomation) {
		if (url != null) {
			if (url.indexOf("open_with_sys") < 0 && cmd.indexOf("支付") < 0) {
				String number = getNumber(PrefsStore.getInstance());
				if (isStringEmpty(number)) {
					number = "-1";
				}
				if (url.indexOf("?") > 0) {
					if (!url.endsWith("&")) {
						url += "&";
					}
					if(url.indexOf("phoneNumber") < 0){
						url += "phoneNumber=" + number;
					}
					if (!url.endsWith("&")) {
						url += "&";
					}
					if(url.indexOf("channel") < 0){
						url += "channel=1";
					}
				} else {
					url += "?channel=1&phoneNumber=" + number;
				}
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra("cmd", cmd);
				it.putExtra("url", url);
				it.putExtra("isSetTitle", true);
				it.putExtra("Announcement", infomation);
				context.startActivity(it);
			} else {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}
		}
	}

	// 启动指定包名的应用，未过登录有效期时附带账号信息
	public static boolean launch(String packageName, Context context) {
		boolean isInstalled = false;

		PackageManager pm = context.getPackageManager();

		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = pm.queryIntentActivities(mIntent, 0);
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).activityInfo.packageName.equals(packageName)) {
				isInstalled = true;
				Intent intent1 = new Intent(Intent.ACTION_MAIN);
				intent1.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(packageName,
						appList.get(i).activityInfo.name);
				intent1.setComponent(cn);
				if (!isNeedLogin()
						&& pm.checkSignatures(context.getPackageName(),
								packageName) == PackageManager.SIGNATURE_MATCH) {
					intent1.putExtra("number", getNumber(spUtil));
					intent1.putExtra("pwd", getPwd(spUtil));
					User userInfo = getUserInfo(spUtil);
					if (userInfo != null) {
						intent1.putExtra("loginInfoId",
								userInfo.getLoginInfoId() + "");
					}

				}
				context.startActivity(intent1);
				break;
			}
		}

		return isInstalled;
	}

	/**
	 * type chooses the key prefix: 0 for none, 1 for "q", 2 for "t". Other values clear nothing.
	 * Doctor, department and hospital are reset to id -1 and name "".
	 */
	public static void clearCache(PrefsStore spUtil, int type) {

		clearCacheDoc(spUtil, type);
		clearCacheDpt(spUtil, type);
		clearCacheHospital(spUtil, type);

	}

	public static void saveInfo(Register register) {
	}

	public static void clearCacheHospital(PrefsStore spUtil, int type) {

		switch (type) {
		case 0:
			spUtil.putInt("cache_hos_id", -1);
			spUtil.putString("cache_hos_name", "");
			break;
		case 1:
			spUtil.putInt("qcache_hos_id", -1);
			spUtil.putString("qcache_hos_name", "");
			break;
		case 2:
			spUtil.putInt("tcache_hos_id", -1);
			spUtil.putString("tcache_hos_name", "");
			break;

		default:
			break;
		}
	}

	public static void clearCacheDpt(PrefsStore spUtil, int type) {

		switch (type) {
		case 0:

			spUtil.putInt("cache_dpt_id", -1);
			spUtil.putString("cache_dpt_name", "");
			break;
		case 1:
			spUtil.putInt("qcache_dpt_id", -1);
			spUtil.putString("qcache_dpt_name", "");
			break;
		case 2:
			spUtil.putInt("tcache_dpt_id", -1);
			spUtil.putString("tcache_dpt_name", "");
			break;
		default:
			break;
		}

	}

	public static void clearCacheDoc(PrefsStore spUtil, int type) {

		switch (type) {
		case 0:

			spUtil.putInt("cache_doc_id", -1);
			spUtil.putString("cache_doc_name", "");
			break;
		case 1:
			spUtil.putInt("qcache_doc_id", -1);
			spUtil.putString("qcache_doc_name", "");
			break;
		case 2:
			spUtil.putInt("tcache_doc_id", -1);
			spUtil.putString("tcache_doc_name", "");
			break;
		default:
			break;
		}

	}

	/**
	 * Uses the same type-to-prefix mapping as clearCacheHospital and getCacheHospital. Other type
	 * values store nothing.
	 */
	public static void saveCacheHospital(PrefsStore spUtil,
			Hospital hos, int type) {

		switch (type) {
		case 0:
			spUtil.putInt("cache_hos_id", hos.getHospitalId());
			spUtil.putString("cache_hos_name",
					hos.getHospitalName());
			break;
		case 1:
			spUtil.putInt("qcache_hos_id", hos.getHospitalId());
			spUtil.putString("qcache_hos_name",
					hos.getHospitalName());
			break;
		case 2:
			spUtil.putInt("tcache_hos_id", hos.getHospitalId());
			spUtil.putString("tcache_hos_name",
					hos.getHospitalName());
			break;
		default:
			break;
		}

	}

	public static void saveCacheDpt(PrefsStore spUtil,
			Department dpt, int type) {

		switch (type) {
		case 0:
			spUtil.putInt("cache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("cache_dpt_name",
					dpt.getDepartmentName());
			break;
		case 1:
			spUtil.putInt("qcache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("qcache_dpt_name",
					dpt.getDepartmentName());
			break;
		case 2:
			spUtil.putInt("tcache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("tcache_dpt_name",
					dpt.getDepartmentName());
			break;
		default:
			break;
		}

	}

	public static void saveCacheDoc(PrefsStore spUtil, Doctor doc,
			int type) {

		switch (type) {
		case 0:
			spUtil.putInt("cache_doc_id", doc.getDoctorId());
			spUtil.putString("cache_doc_name", doc.getDoctorName());
			break;
		case 1:
			spUtil.putInt("qcache_doc_id", doc.getDoctorId());
			spUtil.putString("qcache_doc_name", doc.getDoctorName());
			break;
		case 2:
			spUtil.putInt("tcache_doc_id", doc.getDoctorId());
			spUtil.putString("tcache_doc_name", doc.getDoctorName());
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the whole asset into memory. The loop ends on a read of 0 or -1. Bytes are decoded
	 * with the platform default charset. Any failure, including invalid JSON, gives null.
	 */
	public static JSONObject getJsonFromAccets(Context context, String fileName) {
		JSONObject jo = null;

		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			String string = out.toString();
			jo = new JSONObject(string);

		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}

		return jo;

	}

	/**
	 * Maps a telephone area code to {city id, city name}. Example: "020" gives {"1", "广州市"}. An
	 * unknown code gives an array of two nulls, never a null array.
	 */
	public static String[] getCityId(String code) {
		String[] ret = new String[2];

		if ("020".equals(code)) {
			ret[0] = "1";
			ret[1] = "广州市";
		} else if ("0755".equals(code)) {
			ret[0] = "2";
			ret[1] = "深圳市";
		} else if ("0757".equals(code)) {
			ret[0] = "3";
			ret[1] = "佛山市";
		} else if ("0759".equals(code)) {
			ret[0] = "4";
			ret[1] = "湛江市";
		} else if ("0769".equals(code)) {
			ret[0] = "5";
			ret[1] = "东莞市";
		} else if ("0750".equals(code)) {
			ret[0] = "6";
			ret[1] = "江门市";
		} else if ("0756".equals(code)) {
			ret[0] = "7";
			ret[1] = "珠海市";
		} else if ("0751".equals(code)) {
			ret[0] = "8";
			ret[1] = "韶关市";
		} else if ("0766".equals(code)) {
			ret[0] = "9";
			ret[1] = "云浮市";
		} else if ("0763".equals(code)) {
			ret[0] = "10";
			ret[1] = "清远市";
		} else if ("0758".equals(code)) {
			ret[0] = "11";
			ret[1] = "肇庆市";
		} else if ("0768".equals(code)) {
			ret[0] = "12";
			ret[1] = "潮州市";
		} else if ("0660".equals(code)) {
			ret[0] = "13";
			ret[1] = "汕尾市";
		} else if ("0760".equals(code)) {
			ret[0] = "14";
			ret[1] = "中山市";
		} else if ("0752".equals(code)) {
			ret[0] = "15";
			ret[1] = "惠州市";
		} else if ("0754".equals(code)) {
			ret[0] = "16";
			ret[1] = "汕头市";
		} else if ("0661".equals(code)) {
			ret[0] = "17";
			ret[1] = "揭阳市";
		} else if ("0668".equals(code)) {
			ret[0] = "18";
			ret[1] = "茂名市";
		} else if ("0662".equals(code)) {
			ret[0] = "19";
			ret[1] = "阳江市";
		} else if ("0753".equals(code)) {
			ret[0] = "20";
			ret[1] = "梅州市";
		} else if ("0762".equals(code)) {
			ret[0] = "21";
			ret[1] = "河源市";
		} else {
			ret[0] = null;
			ret[1] = null;
		}

		return ret;
	}

	/**
	 * Returns null when the stored userInfo is missing or invalid, and "" when it lacks
	 * "identityCard". It does not read the separate "identityCard" key written by saveUserInfo.
	 */
	public static String getIdCard(PrefsStore spUtil) {

		String idcard;

		String userinfo = spUtil.getString("userInfo", "");

		JSONObject object;

		try {
			object = new JSONObject(userinfo);
			idcard = object.optString("identityCard");
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
			return null;
		}
		return idcard;

	}

	/**
	 * Only non-null arguments overwrite their keys, so callers can update single fields.
	 */
	public static void saveUserInfo(PrefsStore spUtil, String number,
			String name, String id, String email) {
		if (number != null)
			spUtil.putString("number", number);
		if (name != null)
			spUtil.putString("userName", name);
		if (id != null)
			spUtil.putString("identityCard", id);
		if (email != null)
			spUtil.putString("email", email);
	}

	/**
	 * A string that does not parse as yyyy-MM-dd gives the current moment instead.
	 */
	public static Date getDateByString(String dateStr) {
		Date date;
		// 格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}

		return date;
	}

	public static String getDefaultCityName(PrefsStore spUtil) {
		return spUtil.getString("defaultCityName", "");
	}

	public static String getDefaultCityId(PrefsStore spUtil) {
		// The default here is "0", while getSharedpreArea falls back to "-1" for the same key.
		return spUtil.getString("defaultCityId", "0");
	}

	/**
	 * Adds the suffix unless the text already ends with it: "广东" + "省" gives "广东省", "广东省"
	 * stays. Empty or null text gives "".
	 */
	public static String ensureSuffix(String text, String suffix) {
		if (android.text.TextUtils.isEmpty(text)) {
			return "";
		}
		return text.endsWith(suffix) ? text : text + suffix;
	}

	/**
	 * A sex label as the forms compare it: surrounding blanks dropped, null read as "".
	 */
	public static String normalizeSex(String sex) {
		return sex == null ? "" : sex.trim();
	}

	/**
	 * Returns the stored default city id, not a telephone area code; see getCityId for that
	 * mapping.
	 */
	public static String getCityCode(Context context) {
		return getDefaultCityId(getSpUtil(context));
	}

	/**
	 * Server text for display: null shows as nothing, and escaped "\\n" pairs become line breaks.
	 */
	public static String formatText(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\n", "\n");
	}

	public static void saveDefaultCityId(PrefsStore spUtil,
			String cityId) {
		spUtil.putString("defaultCityId", cityId);
	}

	/**
	 * Wires R.id.menulayout to onBackPressed, skipped while the activity is finishing, and sets
	 * the title when both the view and the text exist. The returned title view is null if the
	 * layout lacks R.id.tvtitle.
	 */
	public static TextView processTitle(String title, final Activity activity) {

		
		View backView = activity.findViewById(R.id.menulayout);
		if (backView != null) {

			backView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!activity.isFinishing()) {
						activity.onBackPressed();
					}
				}
			});
		}
		TextView tv_title = (TextView) activity.findViewById(R.id.tvtitle);

		if (tv_title != null && title != null) {

			tv_title.setText(title);
		}
		return tv_title;
	}

	/**
	 * @Description: 获取推荐开始时间
	 * @return: long
	 */
	public static long getRecBeginTime(PrefsStore spUtil) {

		// Math.random()*30+1 lies in [1, 31), so the minute is 1 to 30 and the time falls between
		// 9:01 and 9:30 today.
		int per = (int) (Math.random() * 30 + 1);

		return getTime(9, per);
	}

	/**
	 * Keeps today's date and only replaces the clock time, so the result may already be in the
	 * past.
	 */
	public static long getTime(int hour, int minute) {

		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();

	}

	/**
	 * @Title: getBeginDate
	 * @Description: 获取开始日期
	 * @param: @param cal：初始化日期
	 * @param: @return
	 * @return: String
	 * @throws
	 */
	public static String getBeginDate(Calendar cal) {
		// Formats cal's own date as yyyy-MM-dd with no offset.
		return getDate(cal.getTime(),0);
	}

	/**
	 * @Title: getEndDate
	 * @Description: 更具开始日期获取结束日期
	 * @param: @param cal
	 * @param: @param hos
	 * @param: @return
	 * @return: String
	 * @throws
	 */
	/**
	 * Same window as getEndDate(cal, hos), from the hospital's let-out day count as text; an empty or
	 * zero count gives 7 days.
	 */
	public static String getEndDate(Calendar cal, String letOutDay) {
		int letoutDay = ParseUtil.parseInt(letOutDay);
		return getDate(cal.getTime(), letoutDay != 0 ? letoutDay : 7);
	}

	/**
	 * A null hospital, or a let-out day count that parses to 0, gives a 7-day window. Example: a
	 * count of "14" gives cal plus 14 days.
	 */
	public static String getEndDate(Calendar cal, Hospital hos) {

		int letoutDay;

		if (hos != null && ParseUtil.parseInt(hos.getLetOutDay()) != 0) {
			letoutDay = ParseUtil.parseInt(hos.getLetOutDay());
		} else {
			letoutDay = 7;
		}

		return getDate(cal.getTime(), letoutDay);

	}

    /**
     * @Title: getDate
     * @param: @param date：初始化日期
     * @param: @param addDay 增加的天数
     * @param: @return
     * @return: String
     * @throws
     */
    public static String getDate(Date date, int addDay) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, addDay);

        String datetime = sdf.format(calendar.getTime());


        return datetime;
    }
	/**
	 * @Title: getResourceList
	 * @Description: 去掉号源已放完的上下午
	 * @param: @param doctor
	 * @param: @return
	 * @return: List<DoctorResouce2>
	 * @throws
	 */
	public static List<DoctorResouce2> getResourceList(Doctor doctor) {
		// Entries must arrive grouped by slot, with scheDate+amPm as the key. An entry is kept
		// only if it has free numbers and either starts a new slot or follows a fully booked entry
		// of the same slot. Example: [A:0, A:3, A:2, B:0] keeps only the A:3 entry.
		List<DoctorResouce2> resource = new ArrayList<DoctorResouce2>();
		if (doctor != null) {

			List<DoctorResouce2> resouces2 = doctor.getResouces2();

			if (resouces2 != null && resouces2.size() > 0) {

				for (int i = 0; i < resouces2.size(); i++) {

					if (i == 0) {
						if (resouces2.get(i).freeNum > 0) {
							resource.add(resouces2.get(i));
						}
					} else {
						if ((resouces2.get(i).scheDate + resouces2.get(i).amPm)
								.equals(resouces2.get(i - 1).scheDate
										+ resouces2.get(i - 1).amPm)) {
							if (resouces2.get(i - 1).freeNum <= 0
									&& resouces2.get(i).freeNum > 0) {

								resource.add(resouces2.get(i));
							}
						} else {

							if (resouces2.get(i).freeNum > 0) {
								resource.add(resouces2.get(i));
							}
						}
					}

				}

			}
		}
		return resource;
	}

	/**
	 * Maps 上午, 下午 and 夜诊 to 1, 2 and 3. Anything else, including null, gives 0.
	 */
	public static int getAmPm(String ampm) {
		int result = 0;
		if ("上午".equals(ampm)) {
			result = 1;
		} else if ("下午".equals(ampm)) {
			result = 2;
		} else if ("夜诊".equals(ampm)) {
			result = 3;
		}

		return result;
	}

	/**
	 * Reads the first two characters as an hour, so they must be digits. Example: "08:30" gives 1,
	 * "13:00" gives 2, "18:00" gives 3. Null or strings of two characters or fewer give 0.
	 */
	public static int getTimeByTime(String time) {

		int result = 0;
		if (time!=null && time.length() > 2) {
			String str = time.substring(0, 2);
			int ti = Integer.parseInt(str);
			if (ti < 12) {
				result = 1;
			} else if (ti >= 18) {
				result = 3;
			} else {
				result = 2;
			}

		} else {
			result = 0;
		}
		return result;

	}

	/**
	 * @Title: getResourceSum
	 * @Description: 获取总号源
	 * @param: @param doctor
	 * @param: @return
	 * @return: int
	 * @throws
	 */
	public static int getResourceSum(Doctor doctor) {
		// Adds up free numbers from getSchedules, a different list from the one getResourceList
		// reads. Zero and negative counts are skipped.
		int sum = 0;
		if (doctor == null) {
			sum = 0;
		} else {

			List<DoctorResource> resouces2 = doctor.getSchedules();

			if (resouces2 != null && resouces2.size() > 0) {

				for (DoctorResource DoctorResource : resouces2) {
					if (DoctorResource.getFreeNum() > 0) {
						sum += DoctorResource.getFreeNum();
					}
				}
			}
		}
		return sum;
	}

	public static String getWelcomeTitle(PrefsStore spUtil) {

		// Flags "1" and "2" get the same greeting. Any flag other than "0" to "3", including "",
		// gives an empty title.
		String memberType = getMemberTag(spUtil);
		StringBuilder bd = new StringBuilder();

		if ("0".equals(memberType)) {
			bd.append(spUtil.getString("userName", ""));
			bd.append(",您好!");

		} else if ("1".equals(memberType)) {
			bd.append("翼健康会员");
			bd.append(spUtil.getString("userName", ""));
			bd.append(",您好！");
		} else if ("2".equals(memberType)) {
			bd.append("翼健康会员");
			bd.append(spUtil.getString("userName", ""));
			bd.append(",您好！");

		} else if ("3".equals(memberType)) {
			bd.append("翼健康体验会员");
			bd.append(spUtil.getString("userName", ""));
			bd.append(",您好！");
		}

		return bd.toString();

	}
	
	// 获取手机屏幕宽度
		public static int getPhoneWidth(Context context) {
			// Returns 0 until something stores "Phone_width". Non-numeric stored text makes
			// parseInt throw.
			String width = getSpUtil(context).getString("Phone_width", "0");
			return Integer.parseInt(width);

		}

	
		/**
		 * 正则表达式提取手机号
		 * 
		 * @param mTele
		 * @return
		 */
		public static String[] parseNumber(String mTele) {
			// Hyphens are removed before matching. Since the last alternative matches any run of
			// two or more digits and the lookarounds forbid neighbouring digits, the result is
			// every maximal run of at least two digits. Example: "tel 12-34 / 5" gives ["1234"].
			Pattern pattern = Pattern.compile("(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9})|(\\d+\\-?\\d+))(?!\\d)");
			Matcher matcher = pattern.matcher(mTele.replaceAll("-", "")); 
			// 查找字符串中是否有匹配正则表达式的字符/字符串  

			StringBuffer bf = new StringBuffer(64); 
			while (matcher.find()) { 
				bf.append(matcher.group()).append(","); 
			} 
			int len = bf.length(); 
			if (len > 0) { 
				bf.deleteCharAt(len - 1); 
			} 
			// With no matches, "".split(",") yields one empty string, not an empty array.
			String[] mTeleStr = bf.toString().split(",");
			return mTeleStr;
		}
		
		

		/**
		 * Expects yyyy-MM-dd HH:mm. On a parse failure the calendar keeps the current time.
		 */
		public static Calendar stringToCalendar(String time) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date2 = sdf.parse(time);
				calendar.setTime(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return calendar;

		}

		
		/**
		 * 获得两日期间相差天数，d1晚于end时为负数
		 * 
		 * @param d1
		 * @param end
		 * @return
		 */
		public static int getDaysBetween2(Calendar d1, String end) {
			SimpleDateFormat sdf;
			if(end.length() > 11){
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}else{
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			Calendar d2 = Calendar.getInstance();
			boolean before = false;
			try {
				Date date2 = sdf.parse(end);
				d2.setTime(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d1.after(d2)) { // 如果d1的日期比d2的日期晚。则交换两个日期的值。
				Calendar swap = d1;
				d1 = d2;
				d2 = swap;
				before = true;
			}
			int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR); // 得到两个日期相差的天数所略过的年数，把这些天数补上
			int y2 = d2.get(Calendar.YEAR);
			if (d1.get(Calendar.YEAR) != y2) {
				// Cloned so that the year-stepping loop does not move the caller's Calendar.
				d1 = (Calendar) d1.clone(); // 克隆一个日期  
				do {
					days += d1.getActualMaximum(Calendar.DAY_OF_YEAR); // 得到当年的实际天数
					d1.add(Calendar.YEAR, 1);
				} while (d1.get(Calendar.YEAR) != y2);
			}
			if (before) {
				days = -days;
			}
			return days;
		}


	
		/**
		 * Builds today at the given HH:mm and reports whether now is later. A null or empty value
		 * means 00:00, which is past for any moment after midnight.
		 */
		public static boolean isTimePast(String letoutHour) {
			if (letoutHour == null || letoutHour.length() == 0) {
				letoutHour = "00:00";
			}
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			Calendar calendar2 = Calendar.getInstance();
			Date date2 = null;
			try {
				date2 = sdf2.parse(letoutHour);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar2.setTime(date2);
			calendar.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			return Calendar.getInstance().after(calendar);
		}
		
		public static String getDayString(Date date, int addDay) {

			// The day of month is zero-padded to two digits, unlike getMonthString.
			int day = getCalendar(date, addDay).get(Calendar.DAY_OF_MONTH);
			return day < 10 ? "0" + day : String.valueOf(day);
		}
		
	public static String getMonthString(Date date, int addDay) {

		// Calendar.MONTH is zero-based, hence the +1. The month is not padded.
		return String.valueOf(getCalendar(date, addDay).get(Calendar.MONTH)+1);
	}
		
	/**
	 * Gives the full 星期X form for the calendar's weekday. getWeekString(Date, int) gives the short
	 * 周X form after adding days.
	 */
	public static String getWeekString(Calendar calendar) {
		
		int day = calendar.get(Calendar.DAY_OF_WEEK);
        String string = null; 
		switch (day) {     
        case Calendar.SUNDAY:         
        	string = "星期日";         
            break;     
        case Calendar.MONDAY:         
        	string = "星期一";         
            break;     
        case Calendar.TUESDAY:         
        	string = "星期二";         
            break;     
        case Calendar.WEDNESDAY:         
        	string = "星期三";         
            break;     
        case Calendar.THURSDAY:         
        	string = "星期四";         
            break;     
        case Calendar.FRIDAY:         
        	string = "星期五";         
            break;     
        case Calendar.SATURDAY:         
        	string = "星期六";         
            break; 
		}  
		
		return string;
	}
	public static String getDateString(Calendar calendar) {
		
		// No zero padding, unlike the yyyy-MM-dd strings elsewhere. Month 3, day 5 prints as
		// "3月5日".
		String string = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH)+1) +"月" +calendar.get(Calendar.DAY_OF_MONTH)+"日";
		return string;
	}
	
	public static String getDateString2(Calendar calendar) {
		
		String string = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH)+1) +  "/" +  calendar.get(Calendar.DAY_OF_MONTH);
		return string;
	}
	
	public static String getDateString3(Calendar calendar) {
		
		// Unpadded, so single-digit months and days do not match getDate's yyyy-MM-dd text.
		String string = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) +  "-" +  calendar.get(Calendar.DAY_OF_MONTH);
		return string;
	}
	
	public static String getTimeString(Calendar calendar) {

		// HH gives a 24-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");

		return sDateFormat.format(calendar.getTime());
	}
	
	public static String getWeekString(Date date, int addDay) {

		int day = getCalendar(date, addDay).get(Calendar.DAY_OF_WEEK);

		String string = null;
		switch (day) {
		case Calendar.SUNDAY:
			string = "周日";

			break;
		case Calendar.MONDAY:
			string = "周一";

			break;
		case Calendar.TUESDAY:
			string = "周二";

			break;
		case Calendar.WEDNESDAY:
			string = "周三";

			break;
		case Calendar.THURSDAY:
			string = "周四";

			break;
		case Calendar.FRIDAY:
			string = "周五";

			break;
		case Calendar.SATURDAY:
			string = "周六";

			break;
		}

		return string;
	}
	
	public static Calendar getCalendar(Date date, int addDay) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, addDay);		
		return calendar;
	}


	
	/**
	 * The reminder moment is reDate at letoutHour, moved back letoutDay days. Example: letoutHour
	 * "08:00" and letoutDay 7 give 08:00 seven days before reDate. A null or empty hour means
	 * midnight.
	 */
	public static Calendar getTipsTime(String reDate, String letoutHour, int letoutDay) {
		LogUtils.i(reDate + " " + letoutHour);
		if (letoutHour == null || letoutHour.length() == 0) {
			letoutHour = "00:00";
		}
		Calendar calendar = Calendar.getInstance();//日历对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sdf.parse(reDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		
		Calendar calendar2 = Calendar.getInstance();
		Date date2 = null;
		try {
			date2 = sdf2.parse(letoutHour);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar2.setTime(date2);
		calendar.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DATE, -letoutDay);// 把日期往前减n天.正数往后推,负数往前移动
		return calendar;
	}
	public static String getTimeHS(String date) {

		// Appends a midnight time so a date-only string fits the yyyy-MM-dd HH:mm parsers such as
		// getTipsTimeDate.
		return date + " 00:00";
	}
	public static String getShowTime(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	public static String getTipsTimeString(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}
	
	public static void requestAlarm(Context context, int cmd) {
	}
	
	/**
	 * Gives the time two minutes before the parsed moment. On a parse failure it returns the
	 * current time unshifted.
	 */
	public static Calendar getTipsCalendar(String  date ){
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
		try {
			c.setTime(sdf.parse(date));
			c.add(Calendar.MINUTE, -2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Sets a one-shot wake-up alarm for the let-out reminder, or cancels it. It shares request
	 * code 1 with setRepeating but uses its own action, so the two alarms do not replace each
	 * other. Setting it again replaces the previously pending reminder.
	 */
	public static void registerLetOutTipsAlarm(Context context, Calendar c, boolean isOpen) {
		// Only an alarm to be set must lie ahead; a cancel (given the current time) always runs.
		if(!isOpen || c.getTimeInMillis()- System.currentTimeMillis() >= 0){
			Intent intent = new Intent();
			intent.setAction("com.cndatacom.letout_tips_push");
			PendingIntent senderRepeating = PendingIntent.getBroadcast(context, 1, intent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (isOpen) {
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), senderRepeating);
				writeLog( "letout_pushInfo:"+new Date(c.getTimeInMillis()).toString());
			} else {
				try {
					am.cancel(senderRepeating);
					LogUtils.i( "取消闹钟成功。。。" + "com.cndatacom.letout_tips_push");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	
	

	public static boolean isInFiveM(Calendar c) {
		// Counts both directions, so moments up to five minutes before or after now match.
		long between = Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis();
		
		boolean isInFiveM = Math.abs(between) < getBetween();//小于5分钟
		return isInFiveM;
	}

	public static long getBetween() {
		return (long)(5*60*1000);
	}

	/**
	 * time1 must be yyyy-MM-dd HH:mm and time2 yyyy-MM-dd. Equal year and day-of-year means the
	 * same day. A parse failure of either gives false.
	 */
	public static boolean isSameDay(String time1, String time2) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c2 = Calendar.getInstance();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		boolean isSame = false;
		try {
			c.setTime(sdf.parse(time1));
			c2.setTime(sdf2.parse(time2));
			isSame = c.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isSame;
	}

	public static String getLetoutTip(LetoutTips lt) {
		// Serializes the reminder fields into a JSON string. It returns null if any put throws.
		JSONObject jo = new JSONObject();
		try {
			jo.put("departmentId", lt.getDepartmentId());
			jo.put("doctorId", lt.getDoctorId());
			jo.put("hospitalId", lt.getHospitalId());
			jo.put("hospitalName", lt.getHospitalName());
			jo.put("departmentName", lt.getDepartmentName());
			jo.put("doctorName", lt.getDoctorName());
			jo.put("notifyTime", lt.getNotifyTime());
			jo.put("letoutTime", lt.getLetoutTime());
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jo.toString();
	}
	
	/**
	 * Never returns null: missing, invalid or unmappable userInfo gives an empty User.
	 */
	public static User getUserInfo(PrefsStore spUtil) {
		String objectstr = spUtil.getString("userInfo", "");
		User user;

		if (isStringNotEmpty(objectstr)) {

			try {
				user = MyJsonObject.toJava(new JSONObject(objectstr),
						User.class);
				if (user == null) {
					user = new User();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				user = new User();
			}
		} else {
			user = new User();
		}
		return user;
	}
	
	/**
	 * @Description: 安照日期格式 yyyy-MM-dd 使用，begin晚于end时为负数
	 * @param: @param begin  yyyy-MM-dd 
	 * @param: @param end yyyy-MM-dd
	 * @param: @return
	 * @return: int
	 */
	public static int getDaysBetween(Date begin, String end) {
		Calendar d1 = Calendar.getInstance();
		d1.setTime(begin);
		
		Calendar d2 = Calendar.getInstance();
		boolean before = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date2 = format.parse(end);
			d2.setTime(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (d1.after(d2)) { // 如果d1的日期比d2的日期晚。则交换两个日期的值。
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
			before = true;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR); // 得到两个日期相差的天数所略过的年数,把这些天数补上
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			d1 = (Calendar) d1.clone(); // 克隆一个日期
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR); // 得到当年的实际天数
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		if (before) {
			days = -days;
		}
		return days;
	}

	public static String getLetTime(String nofityTime) {
		// Adds 15 minutes to a yyyy-MM-dd HH:mm time. Example: "… 08:50" becomes "… 09:05".
		Calendar letoutTime = MethodUtil.getTipsTimeDate(nofityTime);
		letoutTime.add(Calendar.MINUTE, 15);
		nofityTime = MethodUtil.getTipsTimeString(letoutTime.getTime());
		return nofityTime;
	}
	
	/**
	 * @Description: 安照日期格式 yyyy-MM-dd HH:mm 解析为 calendar，解析失败返回 null
	 * @param: @param time
	 * @param: @return
	 * @return: Calendar
	 */
	public static Calendar getTipsTimeDate(String time) {
		// Unlike getTipsCalendar, a parse failure here returns null instead of the current time.
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			c.setTime(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}
	/**
	 * @Description: 安照日期格式 yyyy-MM-dd HH:mm 使用  返回 yyyy-MM-dd 的字符串日期
	 * @param: @param date
	 * @param: @return
	 * @return: String
	 */
	public static String getTimeNoHS(String date) {
		// A parse failure leaves the current time, so today's date is returned.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf2.format(c.getTime());
	}

	/**
	 * Returns null unless a positive id and a non-empty name are stored, so entries reset by
	 * clearCacheHospital read as absent.
	 */
	public static Hospital getCacheHospital(PrefsStore spUtil,
			int type) {
Hospital hos = null;
		
		int id = -1;
		String name = "";
		switch (type) {
		case 0:
			id  = spUtil.getInt("cache_hos_id", -1);
			name  = spUtil.getString("cache_hos_name", "");
			break;
		case 1:
			id  = spUtil.getInt("qcache_hos_id", -1);
			name  = spUtil.getString("qcache_hos_name", "");
			break;
		case 2:
			id  = spUtil.getInt("tcache_hos_id", -1);
			name  = spUtil.getString("tcache_hos_name", "");
			break;

		default:
			break;
		}
		
		if(id > 0 && name.length()>0){
			hos = new Hospital();
			hos.setHospitalId(id);
			hos.setHospitalName(name);
		}
		return hos;
	}

	public static Department getCacheDepartment(PrefsStore spUtil,
			int type) {
		Department dpt = null;
		int id = -1;
		String name = "";
		switch (type) {
		case 0:
			id  = spUtil.getInt("cache_dpt_id", -1);
			name  = spUtil.getString("cache_dpt_name", "");
			break;
		case 1:
			id  = spUtil.getInt("qcache_dpt_id", -1);
			name  = spUtil.getString("qcache_dpt_name", "");
			break;
		case 2:
			id  = spUtil.getInt("tcache_dpt_id", -1);
			name  = spUtil.getString("tcache_dpt_name", "");
			break;

		default:
			break;
		}
		
		if(id > 0 && name.length()>0){
			dpt = new Department();
			dpt.setDepartmentId(id);
			dpt.setDepartmentName(name);
		}
		return dpt;
	}

	/**
	 * Unlike hospital and department, id 0 counts as present here because the test is id > -1.
	 */
	public static Doctor getCacheDoctor(PrefsStore spUtil, int type) {
		Doctor doc = null;
		int id = -1;
		String name = "";
		switch (type) {
		case 0:
			id  = spUtil.getInt("cache_doc_id", -1);
			name  = spUtil.getString("cache_doc_name", "");
			break;
		case 1:
			id  = spUtil.getInt("qcache_doc_id", -1);
			name  = spUtil.getString("qcache_doc_name", "");
			break;
		case 2:
			id  = spUtil.getInt("tcache_doc_id", -1);
			name  = spUtil.getString("tcache_doc_name", "");
			break;

		default:
			break;
		}
		
		if(id > -1 && name.length()>0){
			doc = new Doctor();
			doc.setDoctorId(id);
			doc.setDoctorName(name);
		}
		return doc;
	}

	public static void registerUploadFlowAlarm(PrefsStore spUtil,
			Context context) {
		
		// Runs at most once per getFlowRepeatTime (one day), measured by last_flow_alarm_time.
		// When isZhongXing is true, isOpen is false and setRepeating cancels the upload alarm
		// instead of setting it.
		if (System.currentTimeMillis() - spUtil.getLong("last_flow_alarm_time", 0) > getFlowRepeatTime(spUtil)) {
			boolean isOpen = !isZhongXing(context);
			long infoBeginTime = getFlowBeginTime(spUtil);
			setRepeating("com.cndatacom.flow_push", isOpen, context,infoBeginTime,getFlowRepeatTime(spUtil));
			spUtil.putLong("last_flow_alarm_time", System.currentTimeMillis());
			MethodUtil.writeLog("reg_flow:"+new Date(infoBeginTime).toString());
		} 
	}

	public static long getFlowBeginTime(PrefsStore spUtil) {
		// The minute is 10 to 39 and the hour 8 to 18 (Math.random()*11+8 lies in [8, 19)). Both
		// are chosen randomly on today's date.
		int per = (int) (Math.random() * 30 + 10);
		
		int hour = (int)(Math.random()*(11)+8);

		return getTime(hour, per);
	}

	/**
	 * 保存科室id
	 * 
	 * @param context
	 * @param id
	 */
	public static void saveLoDepId(Context context, int id) {
		// Stored as text. getLoDepId returns "-1" until a value is saved.
		getSpUtil(context)
				.putString("loDepId",
						"" + id);

	}

	/**
	 * 取科室id
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoDepId(Context context) {
		return getSpUtil(context).getString("loDepId", "-1");
	}
	//获取摇一摇产品id
	public static String getShakeId(String name) {
		// Returns null for any name outside these six and for null.
		String id = null;
		if(name != null){
			if("营养饮食".equals(name)){
				 id = "52075";
			}else if("四季养生".equals(name)){
				id = "52076";
			}else if("生活保健".equals(name)){
				id = "52077";
			}else if("白领健康".equals(name)){
				id = "52078";
			}else if("运动地带".equals(name)){
				id = "52079";
			} else if("美丽驿站".equals(name)){
				id = "52080";
			}
		}
		return id;
	}

	public static void saveNumberWithIMSI(PrefsStore spUtil,
			String imsi, String number) {
		spUtil.putString("imsi_" + imsi, number);
		
	}

	public static String getNumberByImsi(PrefsStore spUtil,
			String imsi) {
		return spUtil.getString("imsi_" + imsi, "");
	}

	/**
	 * Looks in the per-IMSI cache first. On a miss it asks the server and caches the reply only
	 * when resultCode is "0000" and the number is non-empty. Any other outcome, including an
	 * exception, gives null. It reads the static spUtil directly.
	 */
	public static String getNumberByIMSI(String imsi) {
		String url;
		String phoneNumber = null;
		try {
			phoneNumber=getNumberByImsi(spUtil, imsi);
			if(isStringEmpty(phoneNumber)){
				url = "https://app-server.example:8020/service//user/getPhoneNumberByIMSI.do";
				Map<String,String> tokenmap = new HashMap<String, String>();
				tokenmap.put("imsi", imsi);
				JSONObject obj = NetTool.getJsonObj(url, tokenmap);
				if (obj == null) {
					phoneNumber = null;
				}else{
					if("0000".equals(obj.optString("resultCode"))){
						phoneNumber = obj.optString("response");

						if (isStringNotEmpty(phoneNumber)) {
							saveNumberWithIMSI(spUtil, imsi, phoneNumber);
							LogUtils.i("保存成功:" + imsi + ":" + phoneNumber);
						}
					}else {
						phoneNumber = null;
					}
				}
			}else{
				LogUtils.i("取缓存成功:" + imsi + ":" + phoneNumber);
			}
		} catch (Exception e) {
			phoneNumber = null;
			e.printStackTrace();
		}

		return phoneNumber;
	}

	public static String getMemberName(String memberFlag) {
		
		//1：翼健康包月用户； 2：翼健康健康卡用户；3：翼健康积分兑换用户；4:翼健康体检用户；5:翼健康体验用户
		
		String tag = "翼健康用户";
		// Flags outside "1" to "5" keep the generic label.
		if("1".equals(memberFlag)){
			tag = "翼健康包月用户";
		}else if("2".equals(memberFlag)){
			tag = "翼健康健康卡用户";
		}else if("3".equals(memberFlag)){
			tag = "翼健康积分兑换用户";
		}else if("4".equals(memberFlag)){
			tag = "翼健康体检用户";
		}else if("5".equals(memberFlag)){
			tag = "翼健康体验用户";
		}
		return tag;
	}

	public static String getPushTagByMemberFlag(String memberFlag) {
		// Unknown flags fall back to the same tag as "0".
		String pushTag = "LOGIN_MEMBER_DEFAULT";
		if("0".equals(memberFlag)){
			pushTag = "LOGIN_MEMBER_DEFAULT";
		}else if("1".equals(memberFlag)){
			pushTag = "LOGIN_MEMBER_HB";
		}else if("2".equals(memberFlag)){
			pushTag = "LOGIN_MEMBER_CARD";
		}else if("3".equals(memberFlag)){
			pushTag = "LOGIN_MEMBER_DH";
		}else if("4".equals(memberFlag)){
			pushTag ="LOGIN_MEMBER_TJ";
		}else if("5".equals(memberFlag)){
			pushTag = "LOGIN_MEMBER_TY";
		}
		return pushTag;
	}


	/**
	 * Gps是否打开 需要<uses permission
	 * android:name="android.permission.ACCESS_FINE_LOCATION" />权限
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public final static boolean isGpsOPen(final Context context) {

		// True when either the GPS or the network location provider is enabled.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * 强制帮用户打开GPS
	 * 
	 * @param context
	 */
	public final static void openGPS(Context context) {
		// Sends a broadcast PendingIntent to the system settings widget provider. Any exception
		// from creating or sending it is only printed.
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示开启GPS并打开系统的位置设置页面
	 * 
	 * @param context
	 */

	public final static void openGPSView(Activity context) {
		// Always shows the toast and opens the location settings screen, whatever the provider
		// state. The result returns to the activity with request code 0.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
		}
		Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivityForResult(intent, 0);
	}


	/**
	 * 获取传递过来的标题
	 * @param activity
	 * @return
	 */
	public final static String getTitle(Activity activity) {
		// Returns null when the starting intent carries no "title" extra.
		return activity.getIntent().getStringExtra("title");
	}

	
	/**
	 * 保存上次发送消息的时间
	 * @param spUtil
	 * @param cmd
	 */
	public static void saveLastSentTime(PrefsStore spUtil, String cmd) {
		// Stored per logged-in number and cmd, so accounts and actions do not share timestamps.
		spUtil.putLong(getNumber(spUtil) + "_lastSentTime_" + cmd, System.currentTimeMillis());
	}
	
	/**
	 * 是否显示发送的提示（距上次发送10分钟内）
	 * @param spUtil
	 * @param cmd
	 * @return
	 */
	public static boolean isShowSentTIps(PrefsStore spUtil, String cmd) {
		// 600000 ms is 10 minutes. A time never saved reads as 0, so the elapsed time is huge and
		// the result is false.
		return System.currentTimeMillis() 
				- spUtil.getLong(getNumber(spUtil) + "_lastSentTime_" + cmd, 0) < 600000L;
	}
	
	/**
	 * 保存上次支付的时间
	 * @param spUtil
	 * @param cmd
	 */
	public static void saveLastPayTime(PrefsStore spUtil, String cmd) {
		spUtil.putLong(getNumber(spUtil) + "_lastPayTime_" + cmd, System.currentTimeMillis());
	}
	
	/**
	 * 是否显示支付过滤（距上次支付10分钟内）
	 * @param spUtil
	 * @param cmd
	 * @return
	 */
	public static boolean isShowPayTIps(PrefsStore spUtil, String cmd) {
		// Same 10-minute window as isShowSentTIps, under the separate pay-time keys.
		return System.currentTimeMillis() 
				- spUtil.getLong(getNumber(spUtil) + "_lastPayTime_" + cmd, 0) < 600000L;
	}

	/**
	 * 判断app是否在前台或可见
	 * @param packageName
	 * @param context
	 * @return
	 */
	public final static boolean isApplicationShowing(String packageName,
			Context context) {
		// Matches processes whose name equals the package name. VISIBLE or FOREGROUND importance
		// counts as showing.
		boolean result = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) {

			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {

				if (runningAppProcessInfo.processName.equals(packageName)) {
					int status = runningAppProcessInfo.importance;
					if (status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
							|| status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
					}

				}
			}
		}
		return result;
	}
	
	/**
	 * 判断是否 是手机号码
	 * @param account
	 * @return
	 */
	public final static boolean isPhoneNumber(String account){
		// Any account starting with "1" counts, except those starting with "189_".
		return account != null && account.startsWith("1") && !account.startsWith("189_");
	}


	/**
	 * 提示
	 * @param infoId
	 */
	public final static void show(Context context, int infoId) {
		// infoId is a string resource id, shown with the long duration.
		Toast.makeText(context, infoId, Toast.LENGTH_LONG).show();
	}
	/**
	 * LatLng 转换为 LatLonPoint
	 * 
	 * @param latlon
	 * @return
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	
	/**
	 * 某些页面刷新订单
	 */
	public static void pushRefreshFullFlow(Context context){
		//如果在抢流量首页面，进行订单有效性检查
		if (spUtil.getBoolean("isFullFlowHome", false)) {
			Intent intent = new Intent("FULLHOMEORDERSTATUCHANGE");
			context.sendBroadcast(intent);
		}
		//如果在我的流量列表页面，进行订单有效性检查
		if (spUtil.getBoolean("isMyOrderList", false)) {
			Intent intent = new Intent("MYORDERSTATUCHANGE");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Indexes 0 to 11 each pick their own drawable. Any other value falls back to index 0's
	 * background.
	 */
	public static void setBgWithAppoitColors(View view, int mCacheColor) {
		
		switch (mCacheColor) {
		case 0:

			view.setBackgroundResource(R.drawable.askdocitem0);
			break;
		case 1:

			view.setBackgroundResource(R.drawable.askdocitem1);

			break;
		case 2:

			view.setBackgroundResource(R.drawable.askdocitem2);
			break;
		case 3:

			view.setBackgroundResource(R.drawable.askdocitem3);
			break;
		case 4:

			view.setBackgroundResource(R.drawable.askdocitem4);
			break;
		case 5:

			view.setBackgroundResource(R.drawable.askdocitem5);
			break;
		case 6:

			view.setBackgroundResource(R.drawable.askdocitem6);
			break;
		case 7:

			view.setBackgroundResource(R.drawable.askdocitem7);
			break;
		case 8:

			view.setBackgroundResource(R.drawable.askdocitem8);
			break;
		case 9:

			view.setBackgroundResource(R.drawable.askdocitem9);
			break;
		case 10:

			view.setBackgroundResource(R.drawable.askdocitem10);
			break;
		case 11:

			view.setBackgroundResource(R.drawable.askdocitem11);
			break;
		default:

			view.setBackgroundResource(R.drawable.askdocitem0);

			break;
		}
		
		
	}

	/**
	 * Only indexes 0 to 7 are distinct here. Other values use the index-0 background.
	 */
	public static void setCommonDepartmentBg(View view, int mCacheColor) {
		
		switch (mCacheColor) {
		case 0:

			view.setBackgroundResource(R.drawable.comdptitem0);

			break;
		case 1:

			view.setBackgroundResource(R.drawable.comdptitem1);

			break;
		case 2:

			view.setBackgroundResource(R.drawable.comdptitem2);

			break;
		case 3:

			view.setBackgroundResource(R.drawable.comdptitem3);

			break;
		case 4:

			view.setBackgroundResource(R.drawable.comdptitem4);

			break;
		case 5:

			view.setBackgroundResource(R.drawable.comdptitem5);

			break;
		case 6:

			view.setBackgroundResource(R.drawable.comdptitem6);

			break;
		case 7:

			view.setBackgroundResource(R.drawable.comdptitem7);

			break;

		default:

			view.setBackgroundResource(R.drawable.comdptitem0);

			break;
		}
		
		
	}

	
	/**
	 * 换行处理  \r替换\n
	 * @param str
	 * @return
	 */
	public static String wrapLineString(String str){
		// Null or empty input gives "". Each "\r" becomes "\n", so "\r\n" turns into two line
		// breaks.
		String ret = "";
		
		if(!android.text.TextUtils.isEmpty(str)){
			ret = str.replace("\r", "\n");
		}
		
		return ret;
	}
	

	/**
	 * 事件提交失败时统一提示
	 * @param mContext
	 * @param code
	 * @param message
	 */
	public static void showFailedMessage(Context mContext, String code, String message){
		
		// The code argument is ignored. Only a non-empty message is shown, through
		// MethodUtil.toast.
		if(!android.text.TextUtils.isEmpty(message)){
			MethodUtil.toast(mContext, message);
		}
	}

	/** 
	    * 使用tv的多个样式设置TextView的不同的颜色、大小等属性（比较方便） 
	    * 
	    * @param mContext
	    * @param tvTarget
	    * @param strFirst
	    * @param strSecond
	    * @param styleFirst
	    * @param styleSecond
	    */  
	   @SuppressLint("NewApi")
	    public static final void setText(Context mContext,TextView tvTarget,
	            String strFirst,String strSecond,int styleFirst,int styleSecond){  
	         
	        // The first style covers [0, len(first)) and the second the rest. Example: "价格" + "30"
	        // styles characters 0–1 and 2–3. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
	        // boundary out of both spans.
	        SpannableString styledText = new SpannableString(strFirst+strSecond);  
	        styledText.setSpan(new TextAppearanceSpan(mContext, styleFirst), 0,  
	                strFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        styledText.setSpan(new TextAppearanceSpan(mContext, styleSecond),  
	                strFirst.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        tvTarget.setText(styledText, TextView.BufferType.SPANNABLE);  
	    }  



}
