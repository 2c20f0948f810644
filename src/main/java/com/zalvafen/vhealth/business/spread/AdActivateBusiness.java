/*
 * Reports this app's activation to a remote endpoint at most once per install, and only for builds
 * whose channel number is 206. uploadGdtActivateStatic first reads a boolean from PrefsStore under
 * KEY_ACTIVATE_GDT; if it is still false, it POSTs the hashed device IMEI, the app type and an app
 * id. Only a successful response sets that flag to true, so later calls send nothing. Failed or
 * empty responses are only logged and leave the flag false, so the next call tries again.
 */
package com.zalvafen.vhealth.business.spread;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.messages.MessagesBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.PackageUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util.PrefsStore;

public class AdActivateBusiness {
    /**
     * 广点通激活码
     */
    private static final String KEY_ACTIVATE_GDT = "KEY_ACTIVATE_GDT";

    /**
     * 单例部分写法
     */
    private static volatile AdActivateBusiness mInstance;

    /**
     * Preference store that keeps the activation flag; it is filled in the constructor and read by
     * getSpGdtIsActivate.
     */
    private PrefsStore mSharePreference;

    private AdActivateBusiness(){

    }

    private AdActivateBusiness(Context mContext){
        this();
        mSharePreference = PrefsStore.getInstance();
    }

    /**
     * Lazily builds the one shared instance with a double-checked lock. The constructor does not
     * keep the context, so which caller's context arrives first makes no difference.
     */
    public static AdActivateBusiness getInstance(Context mContext){
        if(mInstance == null){
            synchronized (MessagesBusiness.class){
                if(mInstance == null){
                    mInstance = new AdActivateBusiness(mContext);

                }
            }
        }
        return mInstance;
    }

    /**
     * 广点通激活上报接口
     */
    public void uploadGdtActivateStatic(Context mContext){
        // This flag is the only guard against repeat reports; it stays false until onSuccess below
        // has run at least once.
        if(!getSpGdtIsActivate()){
            //判断渠道号
            int channel = PackageUtils.getUmengChannel(mContext);

            //广点通为206
            if(206 == channel){
                String uploadGdt1 = "https://api.host.example:8020/health/gdt/report4Active.do";
                String appid = "YOUR_GDT_APP_ID";
                if (TextUtils.isEmpty(uploadGdt1)){
                    return;
                }

                new OkHttpEngine.Builder()
                        .tag(OkHttpEngine.createStringTag("AdActivateBusiness-uploadGdtActivateStatic"))
                        .addParams("muid", getMd5Imei(mContext))
                        .addParams("app_type","android")
                        .addParams("appid",appid)
                        .alias("uploadGdtActivateStatic")
                        .url(uploadGdt1)
                        .paramInstead(false)
                        .build().execute(new CacheableCallback<BaseResponse>() {


                    // Only this branch marks the activation as done; onFailed and onEmpty keep the
                    // flag false, so the upload is retried later.
                    @Override
                    public void onSuccess(BaseResponse response, boolean isMemory) {
                        LogUtils.i(response.getMsg());
                        //true，不再上传
                        saveSpGdtIsActivate(true);
                    }

                    @Override
                    public void onFailed(int error) {
                        LogUtils.e(error);
                    }

                    @Override
                    public void onEmpty(BaseResponse reponse) {
                        super.onEmpty(reponse);
                        LogUtils.e(reponse.getMsg());
                    }
                });
            }
        }
    }

    /**
     * 获取加密的imei
     */
    private String getMd5Imei(Context context) {
        // Returns the IMEI unchanged when it is empty or null, so muid is then sent without
        // hashing. Otherwise it returns the MD5 hex of the lowercased IMEI, with the bytes taken
        // as UTF-8.
        String imei = MethodUtil.getIMEI(context);
        if(!TextUtils.isEmpty(imei)){
            imei = CryptoUtils.md5Hex(imei.toLowerCase(), "UTF-8");
        }
        return imei;
    }



    /**
     * 查询广点通接口是否上报成功
     */
    public boolean getSpGdtIsActivate(){
        return mSharePreference.getBoolean(KEY_ACTIVATE_GDT,false);
    }

    /**
     * 保存上报广点通接口是否上报成功
     */
    public void saveSpGdtIsActivate(boolean isActivate){
        mSharePreference.putBoolean(KEY_ACTIVATE_GDT,isActivate);
    }
}
