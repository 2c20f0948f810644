/*
 * Keeps the local province table in step with the server on a background thread. It reads the
 * server's province data version and compares it with the version cached in preferences. If the
 * versions differ, the cache holds 0, or the table is empty, it downloads the list, replaces the
 * table, and records the new version only after the insert succeeds. doInBackground yields "1", or
 * "0" on any exception. onPostExecute hands that value to the callback after dismissing the
 * optional dialog.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InitProvinceDataTask extends AsyncTask {
	private boolean isShow=false;
	private ProgressDialog progressDlg;
	private Context context;
	private MyDataBase db;
	private HttpUtil.CallBack callback;
	private PrefsStore spUtil;
	
	public InitProvinceDataTask(Context context,boolean isShow,
			HttpUtil.CallBack callback) {
		this.context = context;

		// The database is taken from MyCacheUtil at construction and closed in doInBackground's
		// finally block, so it is used for only one run.
		this.db = MyCacheUtil.getDataBase(context);
		this.callback = callback;
		this.isShow=isShow;
		spUtil=PrefsStore.getInstance();
	}

	@Override
	protected Object doInBackground(Object... params) {
		JsonUtil jsonUtil = JsonUtil.getInstance();
		
		long begin=System.currentTimeMillis();
		// Stays true for the whole sync and is reset in finally, even when an exception ends the
		// run.
		Constant.IS_LOADINGDATA=true;
		try {
			// 拿省份数据版本
			String URL_QUERYPROVINCEVERSION = "https://api.health.example:8020/health//cityArea/queryProvinceDetailVersion.do";
			JSONObject jo = NetTool.getJsonObj(URL_QUERYPROVINCEVERSION, null);
			// optInt yields 0 when "response" is missing; a cached 0 also counts as "never
			// loaded". A null jo throws here and the task returns "0".
			int proVersion = jo.optInt("response");
			int cacheProversion = spUtil.getInt(Constant.PRO_DATAVER, 0);
			// For example, server 5 and cache 4 reloads; server 5, cache 5, and a non-empty table
			// skips the download.
			if (cacheProversion==0||proVersion != cacheProversion||db.isProvincesEmpty()) {
				LogUtils.i("省份为空，开始加载省份。。。");
				String URL_QUERYPROVINCELIST = "https://api.health.example:8020/health//cityArea/queryProvinceCityList.do?isNeedCities=0";
				JSONObject jo2 = NetTool.getJsonObj(URL_QUERYPROVINCELIST, null);
				LogUtils.i("省份加载完成。。。");
				// Insert happens only after delete reports success. If the insert fails, the old
				// version stays cached, so the next run tries again.
				if (db.deleteProvinces()) {
					
					List<Province> pros = jsonUtil.jsonToProvinces(jo2);
					LogUtils.i(pros);
					boolean isOk=db.insertProvinces(pros);
					if (isOk) {
						LogUtils.i("省份插入完成。。。");
						spUtil.putInt(Constant.PRO_DATAVER, proVersion);
						LogUtils.i("保存省份版本完成proVer:"+proVersion);
					}
				}
				
				
				
			} else {
				LogUtils.i("省份版本未更新proVer:"+cacheProversion);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs before this "0" is returned, clearing the loading flag
			// and closing the database.
			return "0";
		}finally{
			Constant.IS_LOADINGDATA=false;
			LogUtils.i("finally用时:"+(System.currentTimeMillis() - begin));
			MyCacheUtil.closeDataBase();
		}
		
		return "1";
	}

	private void toGetDemoData(JsonUtil jsonUtil) {
		if (db.isProvincesEmpty()) {
			JSONObject jsonObject = MethodUtil
					.getJsonFromAccets(context, "pro.txt");
			List<Province> provinces = jsonUtil.jsonToProvinces(jsonObject);
			for (Province province : provinces) {
				if (province.getProvinceId().equals("1")) {
					JSONObject jsonCity = MethodUtil.getJsonFromAccets(context,
							"1.txt");
					province.setCities(jsonUtil.jsonToCitys(jsonCity));
				}
				else if (province.getProvinceId().equals("2")) {
					List<City> jsonToCitys = new ArrayList<City>();
					for (int i = 0; i < 5; i++) {
						City city = new City();
						city.setCityName("city_" + i);
						city.setProvinceId("2");
						jsonToCitys.add(city);
					}
					province.setCities(jsonToCitys);

				}

			}
			boolean insertProvinces = db.insertProvinces(provinces);
			if (insertProvinces) {
				LogUtils.i("插入模拟数据成功!");
			} else {
				LogUtils.i("插入模拟数据失败!");
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
		try {
			// Exceptions thrown by the callback are caught and printed so they do not escape
			// onPostExecute.
			if (callback != null) {
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			progressDlg.setCancelable(true);
			progressDlg.show();
		}
	}
}
