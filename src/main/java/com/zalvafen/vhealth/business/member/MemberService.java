/*
 * Static helpers with no state of their own. The three open methods all end in
 * VipBusiness.openVip; start does so only when given an Activity. The two meal queries share
 * mealRequest, which sends the logged-in phone number and the saved province id, and leave the
 * reply to the caller's callback. refreshMemberInfo, and refreshVipState which only calls it,
 * fetch the user and save it through LoginManager on success.
 */
package com.zalvafen.vhealth.business.member;

import android.app.Activity;
import android.content.Context;

import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.vip.VipBusiness;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;

/**
 * 会员服务: opens the VIP pages (VipBusiness), queries the user's current meal(s) and refreshes
 * the saved member state.
 */
public class MemberService {

    /**
     * A Context that is not an Activity, such as the application context, opens nothing and
     * reports nothing.
     */
    public static void start(Context context) {
        if (context instanceof Activity) {
            VipBusiness.openVip((Activity) context);
        }
    }

    /**
     * open and openMember differ from start only in taking the Activity directly, with no type
     * test.
     */
    public static void open(Activity activity) {
        VipBusiness.openVip(activity);
    }

    public static void openMember(Activity activity) {
        VipBusiness.openVip(activity);
    }

    /**
     * The user's current meal (member/getCurrentPackages.do).
     */
    public static void queryMealDetail(Context context, ResponseCallback callback) {
        // The reply is not read here; the caller's callback receives it under ResponseCallback's
        // usual rules.
        mealRequest(context, UserUrl.URL_VIP_USER_CURRENT_MEAL_QUERY, "MemberService-queryMealDetail").execute(callback);
    }

    /**
     * The user's current meals with their quotas (quota/queryCurrentPackage.do).
     */
    public static void queryMealDetailList(Context context, ResponseCallback callback) {
        mealRequest(context, UserUrl.URL_VIP_USER_CURRENT_MEAL_SUPPORT_QUERY, "MemberService-queryMealDetailList").execute(callback);
    }

    /**
     * Reads the user again (user/query.do) and saves it, so the member flag follows an order or
     * upgrade; the login observers then refresh their views.
     */
    public static void refreshMemberInfo(Context context, boolean showLoading) {
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setTag("MemberService-refreshMemberInfo")
                .setUrl(UserUrl.URL_VIP_USER_INFO_QUERY)
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<UnifiedUserInfo>>(context, showLoading) {
                    @Override
                    public void onSuccess(YjkBaseResponse<UnifiedUserInfo> response, boolean fromCache) {
                        // The base handling runs first; the user is saved only after it returns.
                        super.onSuccess(response, fromCache);
                        UnifiedUserInfo info = response.getResponse();
                        // A reply without a user leaves the saved user and the observers
                        // untouched.
                        if (info != null) {
                            // The user is saved before registerLoginObservers is called, so that
                            // call works on the refreshed data.
                            LoginManager.updateUserInfo(info);
                            LoginManager.registerLoginObservers();
                        }
                    }
                });
    }

    /**
     * Another name for refreshMemberInfo, with the same arguments and behaviour.
     */
    public static void refreshVipState(Context context, boolean showLoading) {
        refreshMemberInfo(context, showLoading);
    }

    /**
     * Phone number and province id are read when the request is built. A province saved afterwards
     * does not reach a request that is already built.
     */
    private static HttpRequest mealRequest(Context context, String url, String tag) {
        return new HttpRequest.RequestBuilder()
                .setContext(context)
                .setTag(tag)
                .setUrl(url)
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .build();
    }
}
