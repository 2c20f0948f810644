/*
 * Named entry points that open in-app pages: most pass a fixed App5Url address, or one built from
 * it, to UriLinkHelper.openLink. Addresses that carry ids are built either by plain concatenation
 * or by String.format on an App5Url template; in the concatenated ones a null id becomes the text
 * "null". openNewIntegral is the only method that calls the network first: it asks the user
 * service for a page address and opens that address only when the answer arrives. The second block
 * holds alias names that forward to the methods above.
 */
package com.zalvafen.vhealth.ui.helper;

import android.content.Context;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.util.ToastUtils;

public class AppNavigator {


    public static void openBcWebHome(Context context) {
        UriLinkHelper.openLink(context, App5Url.BC_WEB_URL);
    }

    public static void openBcImageCheck(Context context) {
        UriLinkHelper.openLink(context, App5Url.BC_CHECKIMAGE_URL);
    }

    public static void openBcWebRepo(Context context) {
        UriLinkHelper.openLink(context, App5Url.BC_WEB_REPO_URL);
    }

    public static void openBcHealthInfo(Context context) {
        UriLinkHelper.openLink(context, App5Url.BC_HEALTHINFO_URL);
    }

    /**
     * The access token from LoginManager is read at the moment of the call and appended to a fixed
     * login address as its token query parameter.
     */
    public static void openHkysLogin(Context context) {
        String url = "https://portal.example/hkys/#/login?token=" + LoginManager.getAccessToken2();
        UriLinkHelper.openLink(context, url);
    }

    public static void openRegOrderList(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_ORDER_LIST);
    }

    public static void openRegLetout(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_LETOUT_PAGE);
    }

    /**
     * Needs a logged-in user: with no user info, or in a logged-out state, it shows the relogin
     * toast and starts login instead of sending a request.
     */
    public static void openNewIntegral(final Context context) {
        final UnifiedUserInfo userInfo = LoginManager.getUserInfo();
        if (userInfo == null || LoginManager.isLoggedOut()) {
            ToastUtils.showResource(R.string.need_relogin);
            LoginManager.startLogin(context);
            return;
        }
        // The request sends the user's mobile and original token; the server's answer carries the
        // address to open, so nothing opens until the callback runs.
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setCacheAlias("toNewIntegral")
                .addParam("mobile", userInfo.getMobile())
                .addParam("token", userInfo.getOriginal())
                .setUrl(UserUrl.USER_NEW_INTEGRAL)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseResponse<String>>(context, true) {

                    @Override
                    public void onSuccess(YjkBaseResponse<String> o, boolean fromCache) {
                        handleSuccess(o, fromCache);
                    }

                    // super.onFailed runs first, then the generic network-error toast is shown.
                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        ToastUtils.showResource(R.string.net_error);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<String> o) {
                        handleEmpty(o);
                    }

                    // super.onSuccess runs before the page opens, so the base callback's own
                    // handling still happens; response.getResponse() is the address returned by
                    // the server.
                    public void handleSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        UriLinkHelper.openLink(context, response.getResponse());
                    }

                    // An empty answer shows the server's message as a short toast and opens
                    // nothing.
                    public void handleEmpty(YjkBaseResponse<String> response) {
                        super.onEmpty(response);
                        ToastUtils.showShort(response.getMsg());
                    }
                });
    }

    public static void openRegMyCollect(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_MY_COLLECT);
    }

    public static void openRegHospitalList(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_HOSPITAL_LIST);
    }

    public static void openRegPatientList(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_PATIENT_LIST);
    }

    public static void openRegMyCoupon(Context context) {
        UriLinkHelper.openLink(context, App5Url.REG_MY_COUPON);
    }

    public static void openRegCouponDetail(Context context, String couponId) {
        UriLinkHelper.openLink(context, App5Url.REG_COUPON_DETAIL + couponId);
    }

    /**
     * Joins the four codes with slashes after the base address; for example, codes H1, D2 and X3
     * with tag t give base + "H1/D2/X3/t". No encoding is applied to any segment.
     */
    public static void openDoctorHomePage(Context context, String hospitalCode, String departmentCode, String doctorCode, String pageTag) {
        String url = App5Url.DOCTOR_HOME_PAGE_URL + hospitalCode + "/" + departmentCode + "/" + doctorCode + "/" + pageTag;
        UriLinkHelper.openLink(context, url);
    }

    public static void openRegHospitalHome(Context context, String id) {
        UriLinkHelper.openLink(context, String.format(App5Url.REG_HOSPITAL_HOME, id));
    }

    public static void openRegOrderDetail(Context context, String orderCode) {
        // The template's first slot always gets "1" and its second slot gets the order code.
        UriLinkHelper.openLink(context, String.format(App5Url.REG_ORDER_DETAIL, "1", orderCode));
    }

    public static void openFaceOrderDetail(Context context, String orderCode) {
        UriLinkHelper.openLink(context, App5Url.FACE_ORDER_DEATIL + orderCode);
    }

    // Names used by the user center (ui.fragments.user.UserCenterTabFragment) and AwakeActivity;
    // each opens the same page as its twin in module.userinfo.fragment.UserCenterTabFragment.

    public static void openRegister(Context context) {
        openRegHospitalList(context);
    }

    public static void openCollection(Context context) {
        openRegMyCollect(context);
    }

    public static void openMyOrders(Context context) {
        openRegOrderList(context);
    }

    public static void openBodyCheckReserve(Context context) {
        openBcWebHome(context);
    }

    public static void openMyReport(Context context) {
        openBcWebRepo(context);
    }

    public static void openCoupons(Context context) {
        openRegMyCoupon(context);
    }

    public static void openIntegral(Context context) {
        openNewIntegral(context);
    }

    public static void openAlarmSettings(Context context) {
        openRegLetout(context);
    }

    public static void openPatients(Context context) {
        openRegPatientList(context);
    }

    public static void openMyOrderDetail(Context context, String orderCode) {
        openRegOrderDetail(context, orderCode);
    }

    public static void openPlusOrderDetail(Context context, String orderCode) {
        openFaceOrderDetail(context, orderCode);
    }

    /**
     * The keyword goes into the search template through String.format without encoding.
     */
    public static void openSearchResult(Context context, String word) {
        UriLinkHelper.openLink(context, String.format(App5Url.SEACH_RESULT_KEYWORD, word));
    }
}
