/*
 * Static helpers around app preferences and small checks. Three caches (hospital, department,
 * doctor) keep an id and a name for each search type. Search types 0, 1 and 2 select the key
 * prefixes "cache_", "qcache_" and "tcache_". Each clear writes -1 and "" to the same keys its
 * save fills, so clearing after saving resets them. The default area and province are read back
 * from the store as text. The static prefs field is set lazily by getPrefs and then read by
 * sendOrderStatusBroadcasts, which uses two stored flags to decide which order-status broadcasts
 * to send.
 */
package com.zalvafen.vhealth.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {

    /**
     * Shared by all callers once getPrefs has run; stays null until then.
     */
    private static PrefsStore prefs = null;
    private static int defaultWidth = 800;

    //计算屏幕宽度
    public static int getScreenWidth(Activity mActivity) {
        // Width in pixels of the default display of the activity's window manager.
        return mActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获取应用版本号
     *
     * @return 返回应用版本号，获取失败时为0
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int version = 0;
        try {
            PackageInfo innfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = innfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        return version;
    }

    public static Area getDefaultArea(PrefsStore prefsStore) {
        final Area area = new Area();
        // Ids are stored as text and parsed here, so a stored id that is not an integer string
        // makes Integer.parseInt throw NumberFormatException. The arrays passed alongside hold
        // "-1" for ids and "" for names.
        area.setAreaId(Integer.parseInt(prefsStore.getString("defaultAreaId",
                new String[]{"-1"})));
        area.setCityId(Integer.parseInt(prefsStore.getString("defaultCityId",
                new String[]{"-1"})));
        area.setAreaName(prefsStore.getString("defaultAreaName",
                new String[]{""}));
        area.setCityName(prefsStore.getString("defaultCityName",
                new String[]{""}));
        return area;
    }

    public static String getDefaultProvinceId(PrefsStore prefsStore){
        return prefsStore.getString("defaultProId",
                new String[]{"1"});
    }


    public static boolean isEmpty(String input) {
        // Only null and "" count as empty; a blank string such as " " returns false.
        return input == null || input.length() == 0;
    }

    public static PrefsStore getPrefs(Context context) {
        // Filled from PrefsStore.getInstance() on the first call and reused afterwards; the
        // context is not read.
        if (prefs == null) {
            prefs = PrefsStore.getInstance();
        }
        return prefs;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern
                .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static void clearCache(PrefsStore store, int searchtype) {
        // Resets doctor, then department, then hospital for one search type; keys of the other two
        // types are left alone.
        clearDoctorCache(store, searchtype);
        clearDepartmentCache(store, searchtype);
        clearHospitalCache(store, searchtype);
    }

    public static void clearHospitalCache(PrefsStore store, int searchtype) {
        // A search type outside 0 to 2 matches no case, so nothing is written.
        switch (searchtype) {
            case 0:
                store.putInt("cache_hos_id", -1);
                store.putString("cache_hos_name", "");
                break;
            case 1:
                store.putInt("qcache_hos_id", -1);
                store.putString("qcache_hos_name", "");
                break;
            case 2:
                store.putInt("tcache_hos_id", -1);
                store.putString("tcache_hos_name", "");
                break;
        }
    }


    public static void clearDepartmentCache(PrefsStore store, int searchtype) {
        switch (searchtype) {
            case 0:
                store.putInt("cache_dpt_id", -1);
                store.putString("cache_dpt_name", "");
                break;
            case 1:
                store.putInt("qcache_dpt_id", -1);
                store.putString("qcache_dpt_name", "");
                break;
            case 2:
                store.putInt("tcache_dpt_id", -1);
                store.putString("tcache_dpt_name", "");
                break;
        }
    }


    public static void clearDoctorCache(PrefsStore store, int searchtype) {
        switch (searchtype) {
            case 0:
                store.putInt("cache_doc_id", -1);
                store.putString("cache_doc_name", "");
                break;
            case 1:
                store.putInt("qcache_doc_id", -1);
                store.putString("qcache_doc_name", "");
                break;
            case 2:
                store.putInt("tcache_doc_id", -1);
                store.putString("tcache_doc_name", "");
                break;
        }
    }

    public static void saveHospitalCache(PrefsStore store, Hospital hospital, int searchtype) {
        switch (searchtype) {
            case 0:
                // The hospital is read only inside a matching case. A null hospital therefore
                // throws NullPointerException for types 0 to 2 and is never touched for other
                // types.
                store.putInt("cache_hos_id", hospital.getHospitalId());
                store.putString("cache_hos_name", hospital.getHospitalName());
                break;
            case 1:
                store.putInt("qcache_hos_id", hospital.getHospitalId());
                store.putString("qcache_hos_name", hospital.getHospitalName());
                break;
            case 2:
                store.putInt("tcache_hos_id", hospital.getHospitalId());
                store.putString("tcache_hos_name", hospital.getHospitalName());

                break;
        }
    }


    public static void saveDepartmentCache(PrefsStore store, Department department, int searchtype) {
        switch (searchtype) {
            case 0:
                store.putInt("cache_dpt_id", department.getDepartmentId());
                store.putString("cache_dpt_name", department.getDepartmentName());
                break;
            case 1:
                store.putInt("qcache_dpt_id", department.getDepartmentId());
                store.putString("qcache_dpt_name", department.getDepartmentName());
                break;
            case 2:
                store.putInt("tcache_dpt_id", department.getDepartmentId());
                store.putString("tcache_dpt_name", department.getDepartmentName());
                break;
        }
    }


    public static void saveDoctorCache(PrefsStore store, Doctor doctor, int searchtype) {
        switch (searchtype) {
            case 0:
                store.putInt("cache_doc_id", doctor.getDoctorId());
                store.putString("cache_doc_name", doctor.getDoctorName());
                break;
            case 1:
                store.putInt("qcache_doc_id", doctor.getDoctorId());
                store.putString("qcache_doc_name", doctor.getDoctorName());
                break;
            case 2:
                store.putInt("tcache_doc_id", doctor.getDoctorId());
                store.putString("tcache_doc_name", doctor.getDoctorName());
                break;
        }
    }

    public static void sendOrderStatusBroadcasts(Context context) {
        // getPrefs is called first so that the field is set. A flag that was never
        // stored counts as false.
        getPrefs(context);
        // The two flags are checked independently, so zero, one or both broadcasts go out; each
        // intent carries only its action string.
        if (prefs.getBoolean("isFullFlowHome", false)) {
            Intent intentFullFlowHome = new Intent("FULLHOMEORDERSTATUCHANGE");
            context.sendBroadcast(intentFullFlowHome);
        }
        if (prefs.getBoolean("isMyOrderList", false)) {
            Intent intentMyOrder = new Intent("MYORDERSTATUCHANGE");
            context.sendBroadcast(intentMyOrder);
        }
    }

}
