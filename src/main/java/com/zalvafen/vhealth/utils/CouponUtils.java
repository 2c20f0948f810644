/*
 * Coupon helpers. They fill the request parameters for a coupon list, fetch share settings from
 * the server and report them through ShareDataInterface, and open the share panel with a per-user
 * link and a title built from those settings.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util.PrefsStore;
import android.app.Activity;
import android.content.Context;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.ShareDataInterface;
import com.zalvafen.vhealth.domain.coupon.ShareInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * @function 优惠券相关的工具类
 */

public class CouponUtils {
    /**
     * Adds to and returns the map it is given, creating one when params is null. provinceIds
     * always starts with 0, followed by the stored default province: a stored "5" gives "0,5", and
     * nothing stored gives "0,1".
     */
    public static Map<String, String> createCouponListParams(Map<String, String> params, PrefsStore spUtil) {
        if(params == null){
            params = new HashMap<>();
        }
        params.put("couponType", "211,111");
        String provinceIds = spUtil.getString("defaultProId", "1");
        params.put("provinceIds", "0,"+provinceIds);
        return params;
    }

    /** * 获取分享信息
     * **/
    public static void getShareInfo(final Context mContext, final ShareDataInterface shareDataInterface) {
        // Callback outcomes are as follows. Success, cached or not, passes the payload with true.
        // An empty response passes its payload with false and shows the server message. A failure
        // passes null with false.
        new OkHttpEngine.Builder()
                .addParams("group", "146275561269204421")
                .tag(mContext)
                .alias("get_share_data")
                .url("https://api.example:8020/health//coupon/getGroupConfig.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<ShareInfo>>(mContext) {
                    @Override
                    public void onSuccess(YjkBaseResponse<ShareInfo> response, boolean cache) {
                        shareDataInterface.loadDataCallBack(response.getResponse(),true);
                    }
                    @Override
                    public void onEmpty(YjkBaseResponse<ShareInfo> response) {
                        shareDataInterface.loadDataCallBack(response.getResponse(),false);
                        MethodUtil.showFailedMessage(mContext,response.getResultCode(),response.getMsg());
                    }
                    @Override
                    public void onFailed(int errorCode) {
                        shareDataInterface.loadDataCallBack(null,false);
                    }
                });
    }

    public static void showShare(Activity activity, ShareInfo shareInfo, String phoneNum) {
        // The token input is the current time in milliseconds followed by the phone number, run
        // through MethodUtil.encryptByPk, so the link changes with every call.
        String pwd = MethodUtil.encryptByPk(String.valueOf(System.currentTimeMillis()) + phoneNum, activity);
        String shareUrl = "http://share.example:8044/weixinActivity/y16/coupon/146275561269204421/a" + pwd + "/get.html";
        // The title reads the price from shareInfo, so shareInfo must be non-null; getShareInfo
        // hands null to its callback on failure.
        String shareTitle = "小翼已为您准备好了" + shareInfo.getPrice() + "元新人礼包，快来领取~~";
        SocialUtils.attach(activity)
                .text("翼健康", shareTitle, shareUrl)
                .image(R.mipmap.logo)
                .listen(new SocialUtils.ToastOnResultListener(activity){
                    @Override
                    public void onSucceed(SocialUtils.platformType type) {
                    }
                    @Override
                    public void onError(SocialUtils.platformType type, String error) {
                    }
                    @Override
                    public void onCancel(SocialUtils.platformType type) {
                    }
                }).show();
    }
}
