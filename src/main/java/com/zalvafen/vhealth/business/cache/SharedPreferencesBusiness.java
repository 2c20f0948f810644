/*
 * Static helpers keep each of three screens' default hospital, department and doctor in
 * PrefsStore, plus a comma-separated search history. The tag picks a key prefix: 0 uses none, 1
 * uses "q" and 2 uses "t". Any other tag writes nothing. Each pair of save and clear methods
 * shares the same two keys per tag, an id and a name.
 */
package com.zalvafen.vhealth.business.cache;

import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 首页、全科挂号、特需挂号 医院科室 常用科室 相关
 */
public class SharedPreferencesBusiness {
	/**
	 * This resets all three defaults for one tag and leaves the other tags' keys alone.
	 */
	public static void clearCache(PrefsStore spUtil,int tag){
		clearCacheDoc(spUtil, tag);
		clearCacheDpt(spUtil, tag);
		clearCacheHospital(spUtil, tag);
	}
	
	/**
	 * 清除三界面默认医院
	 */
	public static void clearCacheHospital(PrefsStore spUtil,int tag){
		switch (tag) {
		case 0:
			// Clearing overwrites the keys with -1 and an empty name instead of removing them, so
			// readers must treat -1 as "no default".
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
	/**
	 * 清除三界面默认科室
	 */
	public static void clearCacheDpt(PrefsStore spUtil,int tag){
		switch (tag) {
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
	/**
	 * 清除三界面默认医生
	 */
	public static void clearCacheDoc(PrefsStore spUtil,int tag){
		switch (tag) {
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
	 * 保存三界面默认医院
	 */
	public static void saveCacheHospital(PrefsStore spUtil,Hospital hos,int tag){
		switch (tag) {
		case 0:
			spUtil.putInt("cache_hos_id", hos.getHospitalId());
			spUtil.putString("cache_hos_name", hos.getHospitalName());
			break;
		case 1:
			spUtil.putInt("qcache_hos_id", hos.getHospitalId());
			spUtil.putString("qcache_hos_name", hos.getHospitalName());
			break;
		case 2:
			spUtil.putInt("tcache_hos_id", hos.getHospitalId());
			spUtil.putString("tcache_hos_name", hos.getHospitalName());
			break;

		default:
			break;
		}
	}
	
	/**
	 * 保存三界面默认科室
	 */
	public static void saveCacheDpt(PrefsStore spUtil,Department dpt,int tag){
		switch (tag) {
		case 0:
			spUtil.putInt("cache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("cache_dpt_name",dpt.getDepartmentName());
			break;
		case 1:
			spUtil.putInt("qcache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("qcache_dpt_name",dpt.getDepartmentName());
			break;
		case 2:
			spUtil.putInt("tcache_dpt_id", dpt.getDepartmentId());
			spUtil.putString("tcache_dpt_name",dpt.getDepartmentName());
			break;
		default:
			break;
		}
	}
	/**
	 * 保存三界面默认医生
	 */
	public static void saveCacheDoc(PrefsStore spUtil,Doctor doc,int tag){
		switch (tag) {
		case 0:
			spUtil.putInt("cache_doc_id", doc.getDoctorId());
			spUtil.putString("cache_doc_name",doc.getDoctorName());
			break;
		case 1:
			spUtil.putInt("qcache_doc_id", doc.getDoctorId());
			spUtil.putString("qcache_doc_name",doc.getDoctorName());
			break;
		case 2:
			spUtil.putInt("tcache_doc_id", doc.getDoctorId());
			spUtil.putString("tcache_doc_name",doc.getDoctorName());
			break;
		default:
			break;
		}
	}
	
	//Begin >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>搜索记录保存>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	/**
	 * 对最近的搜索记录进行存储
	 *
	 * @param localInputKey 键名
	 * @param value 记录内容
	 */
	public static void toSaveValueByKey(PrefsStore sharedPres, String localInputKey, String value) {

		// An empty or null value is ignored, so a blank search never reaches the history.
		if (value == null || value.length() == 0) {
			return;
		}

		//当以前无记录时
		String ks = sharedPres.getString(localInputKey,"");
		if (ks.length() == 0) {
			// The first entry is stored with a trailing comma. Every later save removes the final
			// comma, so the stored form differs after the second call.
			sharedPres.putString(localInputKey, value + ",");
			return;
		}

		//最近的搜索记录格式化为标准串
		String[] wordArray = ks.split(",");
		StringBuilder strHistoryAll = new StringBuilder(value + ",");
		if(wordArray!=null&&wordArray.length>0){
			for (int i = 0; i < wordArray.length; i++) {
				// A repeat of the new value is skipped, which moves it to the front instead of
				// listing it twice.
				if (value.equals(wordArray[i]) || wordArray[i].length() == 0) {
					continue;
				}
				// The limit uses the position in the old array, so at most entries 0 to 9 survive.
				// Skipped duplicates or blanks among them leave fewer than ten.
				if (i == 10) {
					break;
				}
				strHistoryAll.append(wordArray[i]).append(",");
			}
			// For example, stored "a,b," with value "b" builds "b,a," and saves "b,a". If nothing
			// was appended, "b," becomes "b".
			strHistoryAll.deleteCharAt(strHistoryAll.length() - 1);//去掉底最后一个","号
		}

		sharedPres.putString(localInputKey, strHistoryAll.toString());
	}
	
	//End <<<<<<<<<<<<<<<<<<<<<<<<<<搜索记录保存<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

}
