/*
 * Runs the welcome-screen startup work: an app version check, and keeping the local province and
 * region tables current. asyncLoadProvinceDatas is the entry point. It seeds empty tables from a
 * bundled JSON asset at version 1, then calls asyncCheckLoadProvinceData. That method asks the
 * server for the data version through asyncCheckProvince, which answers -1 for "no update" or else
 * the new number. On a new number, asyncLoadProvince downloads the full list and udpateDb replaces
 * the tables. Shared state is the stored data version (Constant.PRO_DATAVER in PrefsStore),
 * written only after a successful save, and the Constant.IS_LOADINGDATA flag.
 */
package com.zalvafen.vhealth.business.welcome;

import com.zalvafen.vhealth.fileutil.FileUtils;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.BaseBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.storage.RegionDao;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.PackageUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WelComeBusiness extends BaseBusiness {

    /**
     * 单例模式部分（双重检测锁定模式）
     */
    private static WelComeBusiness mInstance;

    private static final int VERSION_PROVINCE_DEFAULT = 1; //定义默认的省市版本，关系到是否从asserts文件中获取省市数据
    private static final String FILE_PROVINCE_DATAS = "config/province_datas.txt"; // 获取本地省市数据的文件路径
    private static final String FLAG_OK = "ok";

    /**
     * Null until initDb runs; the province tables go through RegionDao (same file, its schema).
     */
    private MyDataBase db;
    private PrefsStore mSpUtils;

    /**
     * Sets db from the application context rather than the Activity, so the stored reference does
     * not hold on to the screen.
     */
    public void initDb(Activity act) {
        db = MyCacheUtil.getDataBase(act.getApplicationContext());
    }

    /**
     * 私有化构造
     */
    private WelComeBusiness() {
        super();
        mSpUtils = PrefsStore.getInstance();
    }

    /**
     * 外界调用接口
     */
    public static WelComeBusiness getInstance() {
        if (mInstance == null) {
            synchronized (WelComeBusiness.class) {
                if (mInstance == null) {
                    mInstance = new WelComeBusiness();
                }
            }
        }
        return mInstance;
    }

    //----------------------------------------------------------------具体的业务实现---------------------------------------------

    /**
     * 检测程序版本
     */
    public <T> void asyncCheckVersion(Context context, CacheableCallback<T> callback) {
        String url = "https://api.host.example:8020/health//apkVer/check.do";
        new OkHttpEngine.Builder()
                .addParams("versionCode", PackageUtils.getVersionCode(context))
                .tag(OkHttpEngine.createStringTag("WelComeBusiness-asyncCheckVersion"))
                .alias("asyncCheckVersion")
                .url(url)
                .loadCache(false)
                .mode(OkHttpEngine.MODE_POST)
                .noLoadCacheIfInvalid(true)
                .build().execute(callback);
    }

    /**
     * 检测省市数据版本
     */
    private void asyncCheckProvince(final WelComeInterf.ProvinceCallBack callBack) {
        new OkHttpEngine.Builder()
                .tag(OkHttpEngine.createStringTag("asyncCheckProvince"))
                .alias("asyncCheckProvince")
                .url("https://api.host.example:8020/health//cityArea/queryProvinceDetailVersion.do")
                .loadCache(false)
                .putCache(false)
                .mode(OkHttpEngine.MODE_POST)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<String>>() {

            @Override
            public void onSuccess(YjkBaseResponse<String> response, boolean isMemory) {
                // Stays -1 when the server sends an empty version. For example, empty text with a
                // stored version of 1 goes to the else branch and reports -1, which the caller
                // reads as "no update".
                int proVer = -1;
                String proVerCode = response.getResponse();

                if (!TextUtils.isEmpty(proVerCode)) {
                    try {
                        proVer = Integer.parseInt(proVerCode);
                    } catch (NumberFormatException e) {
                        LogUtils.e("Province-Datas-Version:Error");
                        // A version that is not a number is treated like a network failure, so the
                        // callback gets the check-failed message.
                        onFailed(-1);
                        return;
                    }
                }
                int oldVersion = mSpUtils.getInt(Constant.PRO_DATAVER, VERSION_PROVINCE_DEFAULT);
                // The update is skipped only if the stored version is nonzero, equals the
                // server's, and the tables hold data. Stored 3, server "3", tables filled gives
                // success(-1). Stored 3, server "5" gives success(5). Empty tables force a reload
                // even when the versions match.
                if (0 != oldVersion && proVer == oldVersion && !isDbEmpty()) {//版本相同，无需更新
                    if (callBack != null) {
                        callBack.success(-1);
                    }
                    LogUtils.i("Province-Datas-Version:No New Data");
                } else {//版本不同，需要更新
                    if (callBack != null) {
                        callBack.success(proVer);
                    }
                    LogUtils.i("Province-Datas-Version:New Version Data");
                }
            }


            @Override
            public void onEmpty(YjkBaseResponse<String> reponse) {
                super.onEmpty(reponse);
                //去获取失败
                if (callBack != null) {
                    callBack.fail(YjkApplication.getMString(R.string.check_province_update_fail));
                }
            }

            @Override
            public void onFailed(int error) {
                if (callBack != null) {
                    callBack.fail(YjkApplication.getMString(R.string.check_province_update_fail));
                }
            }

        });
    }

    /**
     * 获取有更新的省市数据，保存到数据库本地
     */
    private void asyncLoadProvince(final int version, final WelComeInterf.ProvinceCallBack callBack) {

        new OkHttpEngine.Builder()
                .tag(OkHttpEngine.createStringTag("asyncLoadProvince"))
                .alias("asyncLoadProvince")
                .url("https://api.host.example:8020/health//cityArea/queryAllArea.do")
                .loadCache(false)
                .putCache(false)
                .mode(OkHttpEngine.MODE_POST)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseListResponse<Province>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<Province> response, boolean isMemory) {
                // Hands the version from the check step to udpateDb, so the stored version always
                // matches the list just downloaded.
                List<Province> proList = response.getResponse();
                LogUtils.i("Loaded Province Datas Size: " + proList.size());
                udpateDb(proList, callBack, version);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Province> reponse) {
                super.onEmpty(reponse);
                if (callBack != null) {
                    callBack.fail(YjkApplication.getMString(R.string.load_province_update_fail));
                }
            }

            @Override
            public void onFailed(int error) {
                if (callBack != null) {
                    callBack.fail(YjkApplication.getMString(R.string.load_province_update_fail));
                }
            }

        });
    }

    /**
     * 检测省市数据版本，有新版本则下载并存储到数据库
     *
     * @param callBack
     */
    public void asyncCheckLoadProvinceData(final WelComeInterf.ProvinceCallBack callBack) {
        // Cleared below once the download finishes, and in the no-update and failure branches
        // only when callBack is non-null.
        Constant.IS_LOADINGDATA = true;
        // Chains the two requests: the version check first, then the download only when the check
        // reports a real version.
        asyncCheckProvince(new WelComeInterf.ProvinceCallBack() {

            @Override
            public void success(int content) {
                // -1 is the sentinel from asyncCheckProvince meaning the local data is current.
                if (-1 != content) {//不相等，则执行更新
                    asyncLoadProvince(content, new WelComeInterf.ProvinceCallBack() {
                        @Override
                        public void success(int version) {
                            if (callBack != null) {
                                callBack.success(version);
                            }
                            Constant.IS_LOADINGDATA = false;
                        }

                        @Override
                        public void fail(String failMsg) {
                            if (callBack != null) {
                                callBack.fail(failMsg);
                            }
                            Constant.IS_LOADINGDATA = false;
                        }
                    });
                } else {//相等，则不更新
                    if (callBack != null) {
                        callBack.success(-1);
                        Constant.IS_LOADINGDATA = false;
                    }
                }
            }

            @Override
            public void fail(String failMsg) {
                if (callBack != null) {
                    callBack.fail(failMsg);
                    Constant.IS_LOADINGDATA = false;
                }
            }
        });

    }

    public void asyncLoadProvinceDatas(final WelComeInterf.ProvinceCallBack callBack) {
        // On a first run the tables are empty, so they are seeded from the bundled file before the
        // server is asked. The later check can then compare against a stored version.
        if (isDbEmpty()) {//数据库为空,拿去asset数据
            // Runs the asset read and database write through doTask; the result is passed to
            // onResult as an Object.
            doTask(new BaseBusiness.IBusinessExecute() {
                @Override
                public Object doExecute() {
                    InputStream asset;
                    String result = null;
                    try {
                        asset = YjkApplication.getContext().getAssets().open(FILE_PROVINCE_DATAS);
                        String json = FileUtils.readFile(asset);
                        // A TypeToken is needed so Gson builds a List of Province rather than a
                        // list of untyped maps.
                        List<Province> proList = new Gson().fromJson(json, new TypeToken<List<Province>>() {
                        }.getType());
                        // Passes a null callback, so nothing is posted to the main thread here.
                        // The stored version becomes VERSION_PROVINCE_DEFAULT, which the server
                        // check then compares against.
                        udpateDb(proList, null, VERSION_PROVINCE_DEFAULT);// 默认的省市版本
                        result = FLAG_OK;
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                    return result;
                }
            }, new BaseBusiness.IBusinessCallback() {

                @Override
                public void onResult(Object object) {
                    // FLAG_OK is the receiver, so a null result compares as false instead of
                    // throwing.
                    if (FLAG_OK.equals(object)) {//读取省市数据成功
                        asyncCheckLoadProvinceData(callBack);//获取最新的省市数据
                    }
                }
            });
        } else {//数据库不为空，则检测更新
            asyncCheckLoadProvinceData(callBack);//获取最新的省市数据
        }
    }

    /**
     * 执行存储
     *
     * @param proDatas
     * @param callBack
     * @param version
     */
    private void udpateDb(List<Province> proDatas, final WelComeInterf.ProvinceCallBack callBack, final int version) {
        // Old rows are deleted before the new list is saved. If the delete fails, the old data and
        // stored version stay as they were. If the save fails after the delete, the version is not
        // advanced, and the next isDbEmpty check forces a reload.
        if (RegionDao.getInstance().clearRegions()) {//删除先前的数据
            if (RegionDao.getInstance().saveRegions(proDatas)) {//存储最新的数据
                // The version is written only after both steps succeed, so a partial write never
                // looks current to the check step.
                mSpUtils.putInt(Constant.PRO_DATAVER, version);
                if (callBack != null) {
                    // The callback is posted to the main thread because this method also runs
                    // inside the doTask work and in network callbacks.
                    YjkApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success(version);
                        }
                    });
                }
                LogUtils.i("Save New Province Data Finish Version: " + version);
            } else if (callBack != null) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.fail(YjkApplication.getMString(R.string.update_province_update_fail));
                    }
                });
            }

        } else {
            if (callBack != null) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.fail(YjkApplication.getMString(R.string.update_province_update_fail));
                    }
                });
            }
        }
    }

    /**
     * 判断数据库是否有数据
     *
     * @return true - > 为空
     */
    private boolean isDbEmpty() {
        // The region tables that RegionDao (the city screens and links) reads; MyDataBase opens the
        // same file at an older schema version.
        return RegionDao.getInstance().isProvinceEmpty();
    }


    /**
     * Builds a per-app-version key; for example, version code 42 gives "pro_dataVer42".
     */
    public static String getProVerSpName() {
        return "pro_dataVer" + PackageUtils.getVersionCode(YjkApplication.getContext());
    }
}
