/*
 * Turns link strings into in-app navigation. openLink parses the string and sends http/https links
 * to the in-app web page. For the native scheme it picks a dispatch method by the URI authority,
 * and that method switches on the path and reads query parameters to open a screen, post an event
 * or start a dialog. shouldOverrideUrl is the WebView hook: it applies a login gate, routes native
 * links back through openLink, lets an optional interceptor decide on http(s), and hands any other
 * scheme to the system. Many routes first call redirectIfLoggedIn, which starts login and reports
 * true when the user is logged out. All members are static and share no state.
 */
package com.zalvafen.vhealth.ui.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.basic.ValueEvent;
import com.zalvafen.vhealth.business.event.target.TargetedEvent;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.module.share.activity.ShareSoftActivity;
import com.zalvafen.vhealth.module.share.old.ShareOptionsDialog;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.module.userinfo.activity.StepsActivityV2;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfareHomeActivity;
import com.zalvafen.vhealth.ui.activities.map.HospitalLocWebActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.activities.user.vip.VipActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRegActivity;
import com.zalvafen.vhealth.ui.widget.DialogHelper;
import com.zalvafen.vhealth.util.InspectSetup;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.storage.RegionDao;

import java.util.List;

public class UriLinkHelper {

    /**
     * 打开链接
     *
     * @param context
     * @param targetUrl
     */
    /**
     * Opens the main screen on the tab with this index (0 home, 1 doctors, 2 videos, 3 mine).
     */
    public static void openPage(Context context, int tabIndex) {
        // The tab index travels in the launch bundle under the key MainActivity5 reads.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt(MainActivity5.DATA_WHICH_TAB_KEY, tabIndex);
        ActivityLauncher.launchActivity(context, MainActivity5.class, bundle);
    }

    /**
     * Short form: no title, not an activity page, no announcement.
     */
    public static void openLink(final Context context, final String targetUrl) {
        openLink(context, targetUrl, null, false, null);
    }

    public static void openLinkWithTitle(Context context, String targetUrl, String title) {
        openLink(context, targetUrl, title);
    }

    public static void openLink(final Context context, final String targetUrl, final String title) {
        openLink(context, targetUrl, title, false, null);
    }

    /**
     * isActivity and item only matter for http(s) links, where they are passed to the web page.
     */
    public static void openLink(final Context context, final String targetUrl, final String title, boolean isActivity, Announcement item) {
        // A null context or an empty URL is ignored without any toast.
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            return;
        }
        final String TAG = "openUriLink";
        LogUtils.info(TAG + ":%s", targetUrl);
        Uri uri;
        try {
            uri = Uri.parse(targetUrl);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("不支持的链接：" + targetUrl);
            return;
        }

        if (uri.getScheme() == null) {
            ToastUtils.showShort("不支持的链接：" + targetUrl);
            return;
        }

        String scheme = uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            MovementWebActivity.openWebSite(context, targetUrl, title, isActivity, item);
        } else if ("native".equals(scheme)) {
            String targetUri = uri.getAuthority();
            // A null authority is mapped to "" because switching on a null String throws
            // NullPointerException; "" matches no case.
            switch (targetUri == null ? "" : targetUri) {
                case "cmd":
                    dispatchCallLink(context, uri);
                    break;
                case "phy":
                    //健康体检
                    dispatchPhyLink(context, uri);
                    break;
                case "center":
                    //个人中心
                    dispatchPersonalLink(context, uri);
                    break;
                case "register":
                    //挂号ACTION
                    dispatchHospitalLink(context, uri);
                    break;
                case "fdoctor":
                    //家庭医生ACTION
                    dispatchFDoctorLink(context, uri);
                    break;
                case "doctorconsult":
                    //图文咨询ACTION
                    dispatchConsultLink(context, uri);
                    break;
                case "leaderinspect":
                    //远程检查
                    dispatchInspectLink(context, uri);
                    break;
                case "video":
                    //视频中心
                    dispatchVodLink(context, uri);
                    break;
                case "vip":
                    //VIP ACTION
                    dispatchVipLink(context, uri);
                    break;
                case "auth":
                    //接入统一认证
                    dispatchLoginLink(context, uri);
                    break;
                case "common":
                    //工具
                    dispatchToolLink(context, uri);
                    break;

                // Unknown authorities, like schemes other than http, https and native, fall
                // through with no feedback.
                default:
                    //not supported
            }
        }
    }

    /**
     * 用于在网页中拦截特定URL
     */
    public interface UrlInterceptor {
        /**
         * Return true when the URL was handled, so the WebView does not load it.
         */
        boolean intercept(String url);
    }

    /**
     * 在WebView拦截URL时尝试调用APP内部处理，非http链接交由系统打开
     *
     * @param context
     * @param url
     * @param interceptor
     */
    public static boolean shouldOverrideUrl(Context context, String url, UrlInterceptor interceptor) {
        // The result follows WebView's rule: true means the WebView must not load the URL itself,
        // false lets it load.
        LogUtils.info("request override url:" + url);
        // 通过网页是否需要登录后才能正常访问 "need_yjk_login=1"
        if (url.contains("need_yjk_login=1")) {
            // When the page needs login and the user is logged out, login starts and the load is
            // blocked; a logged-in user falls through to the normal checks.
            if (redirectIfLoggedIn(context)) {
                return true;
            }
        }

        // This prefix check is case-sensitive, while the http(s) check below lowercases first.
        if (url.startsWith("native://")) {
            UriLinkHelper.openLink(context, url);
            return true;
        } else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            if (interceptor != null) {
                return interceptor.intercept(url);
            }
            // Without an interceptor, web links load in place.
            return false;
        }
        ToastUtils.showShort("网站尝试调用本地客户端应用");
        // Any other scheme, such as "tel:", gets a toast and a system VIEW intent; true is
        // returned even if no app can open it.
        return openExternalBrowser(context, url);
    }


    /**
     * phy Action
     *
     * @param context
     * @param uri
     */
    private static void dispatchPhyLink(Context context, Uri uri) {
        // The path is compared without trimming; paths not listed do nothing.
        switch (uri.getPath()) {
            case "/myreport"://体检报告
                AppNavigator.openBcWebRepo(context);
                break;
            case "/login"://登录页面
                LoginManager.startLogin(context);
                break;
            case "/index"://健康管家首页
            case "/myorder"://体检订单
            case "/productlist"://体检产品
            case "/packagelist"://体检套餐
            case "/cardlist"://平台卡类
            case "/getcouponlist"://领取优惠券
            case "/hospitaldetail"://体检中心详情
            case "/productdetail"://产品详情
            case "/groupcheck":
                AppNavigator.openBcWebHome(context);
                break;
            case "/recrepodoc":
                // Posts the label query value as an event for whichever screen subscribes; the
                // value may be null.
                EventBusHelper.postOnMainThread(new ValueEvent(uri.getQueryParameter("label")));
                break;
        }
    }


    /**
     * 格式为:native://register?[param=value]
     * <p>
     * 所有类型链接action参数列表如下：
     * param           可选参数/必传参数       备注
     * hospitalid     可选
     * departmentid   可选
     * doctorid       可选
     *
     * @param context
     * @param uri
     */


    private static void dispatchHospitalLink(Context context, Uri uri) {
        // All three parameters are read up front and any of them may be null.
        String hospitalId = uri.getQueryParameter("hospitalid");
        String departmentId = uri.getQueryParameter("departmentid");
        String doctorId = uri.getQueryParameter("doctorid");
        switch (uri.getPath().trim()) {
            case "/hospitallist":
                AppNavigator.openRegHospitalList(context);
                break;
            case "/hospitaldetail":
                // Without hospitalid nothing opens.
                if (hospitalId == null) {
                    break;
                }
                AppNavigator.openRegHospitalHome(context, hospitalId.trim());
                break;
            case "/doctordetail":
                //点击首页医生列表进入医生详情页
                AppNavigator.openDoctorHomePage(context, TextUtils.isEmpty(hospitalId) ? "0" : hospitalId,
                        TextUtils.isEmpty(departmentId) ? "0" : departmentId,
                        doctorId, "1");
                break;
            case "/departmentlist":
            case "/doctorlist":
                ToastUtils.showResource(R.string.unsupport_function);
                break;
        }
    }

    private static void dispatchFDoctorLink(Context context, Uri uri) {
        switch (uri.getPath().trim()) {
            case "/index":
                //跳转行为：家庭医生点击首页我的医生
                String fdepId = uri.getQueryParameter("fdepid");
                String fdName = uri.getQueryParameter("fdname");
                //统计项：家医服务首页点击次数
                UedTracker.trackEvent("gh_frontpage_doctors");
                // A department is preselected only when both fdepid and fdname are present;
                // otherwise the plain tab opens.
                if (TextUtils.isEmpty(fdepId) || TextUtils.isEmpty(fdName)) {
                    MainActivity5.openFDocTab(context);
                } else {
                    MainActivity5.openFDocTab(context, fdepId, fdName);
                }

                break;
            case "/fdoctordetail":
                // Hospital and department are fixed to "0"; only the doctor id comes from the
                // link.
                String docId = uri.getQueryParameter("fdocotorid");
                //跳转行为：进入医生详情页
                AppNavigator.openDoctorHomePage(context, "0", "0", docId, "0");

                break;
        }
    }


    private static void dispatchConsultLink(Context context, Uri uri) {
        switch (uri.getPath().trim()) {
            case "/consult":
                //图文咨询入口
                if (redirectIfLoggedIn(context))//未登录自动做跳转
                    return;
                break;
        }
    }


    //远程检查 ACTION
    private static void dispatchInspectLink(Context context, Uri uri) {
        switch (uri.getPath().trim()) {
            case "/client":
                //客户端版远程检查
                requireLogin(context, 1);
                break;
            case "/inspect":
                // The inspect setup is prepared before the login check, so it runs even when login
                // is then started.
                requireLoginForInspect(context);
                break;
            case "/fdInspect":
                //请求远程检查
                requireLogin(context, 2);
                break;
        }

    }


    //远程视频 ACTION
    private static void dispatchVodLink(Context context, Uri uri) {
        switch (uri.getPath().trim()) {
            case "/index":
                //视频中心入口
                MainActivity5.openVodTab(context);
                break;
        }

    }

    //个人中心ACTION
    private static void dispatchPersonalLink(Context context, Uri uri) {
        // "/personinfo" opens the My tab with no login check.
        if (uri.getPath().trim() != null && uri.getPath().trim().equals("/personinfo")) {
            //个人中心
            MainActivity5.openMyTab(context);
            return;
        }

        // Every other path, including ones with no matching case, first sends a logged-out user to
        // login and stops there.
        if (redirectIfLoggedIn(context)) {
            return;
        }
        switch (uri.getPath().trim()) {
            case "/myreport"://体检报告
                AppNavigator.openBcWebRepo(context);
                break;
            case "/stepcount":
                StepsActivityV2.openStepsActivity(context);
                break;
            case "/myorder":
                AppNavigator.openRegOrderList(context);
                break;
            case "/mycollect":
                AppNavigator.openRegMyCollect(context);
                break;
            case "/patientmanager":
                AppNavigator.openRegPatientList(context);
                break;
            case "/mycoupon":
                //我的优惠券
                AppNavigator.openRegMyCoupon(context);
                break;
            case "/letouttips":
                AppNavigator.openRegLetout(context);
                //我的出诊入口
                break;
            case "/letoutAdd":
                AppNavigator.openRegLetout(context);
                //我的出诊入口
                break;
            case "/userInfo":
                //个人资料
                //统计项：个人基本资料点击次数
                if (LoginManager.isLoggedOut()) {
                    ToastUtils.showResource(R.string.need_relogin);
                    LoginManager.startLogin(context);
                    UedTracker.trackEvent("gr_frontpage_loginorregister");
                } else {
                    UserInfoActivity.startActivity(context);
                    UedTracker.trackEvent("gr_frontpage_account");
                }

                break;
            // "/regwallet" and "/wallet" log the same tracking event but open different screens.
            case "/regwallet":
                //我的钱包
                UedTracker.trackEvent("gr_frontpage_wallet");
                WalletRegActivity.startActivity(context);
                break;
            case "/wallet":
                //我的钱包
                UedTracker.trackEvent("gr_frontpage_wallet");
                WalletHomeActivity.startActivity(context);
                break;
            case "/point":
                UedTracker.trackEvent("gr_frontpage_healthpoint");
                //我的健康豆
                ToastUtils.showShort("该功能已下线！");
                break;
            case "/fulidou":
                UedTracker.trackEvent("gr_frontpage_welfarepoint");
                //跳转到福利豆首页
                BCWelfareHomeActivity.openWelfareHome(context);
                break;
            case "/jifen":
                UedTracker.trackEvent("gr_frontpage_telecompoint");
                AppNavigator.openNewIntegral(context);
                break;
            case "/hm":
                AppNavigator.openBcWebHome(context);
                break;
            case "/orderdetail":
                // orderId is passed on even when absent.
                String orderId = uri.getQueryParameter("orderId");
                AppNavigator.openRegOrderDetail(context, orderId);
                break;

        }

    }


    //VIP
    private static void dispatchVipLink(Context context, Uri uri) {
        // Logged-out users go to login; all three paths then open the same VIP base page and
        // ignore any query.
        if (redirectIfLoggedIn(context))
            return;

        switch (uri.getPath().trim()) {
            case "/index":
            case "/active":
            case "/mealdetail":
                VipActivity.openWebSite(context, App5Url.VIP_BASE_URL);
                break;
        }

    }


    //统一认证登录ACTION，登录状态与回调地址通过事件发出
    private static void dispatchLoginLink(Context context, Uri uri) {
        // The callback URL goes out as an event tagged with the caller's class. The flag is true
        // when login had to be started and false when the user was already logged in. Without
        // callbackUrl the only effect is the login screen.
        switch (uri.getPath().trim()) {
            case "/login":
                String callbackUrl = uri.getQueryParameter("callbackUrl");
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(context);
                    if (!TextUtils.isEmpty(callbackUrl)) {
                        EventBusHelper.postOnMainThread(new TargetedEvent(callbackUrl, true, context.getClass()));
                    }
                } else if (!TextUtils.isEmpty(callbackUrl)) {
                    EventBusHelper.postOnMainThread(new TargetedEvent(callbackUrl, false, context.getClass()));
                }
                break;
        }
    }


    //工具ACTION
    private static void dispatchToolLink(Context context, Uri uri) {
        switch (uri.getPath().trim()) {
            case "/setting":
                //设置
                UedTracker.trackEvent("gr_frontpage_setting");
                ActivityLauncher.startActivity(context, SettingActivity.class);
                break;
            case "/msgcenter":
                //消息中心
                SubActivityLauncher.startDefaultSubActivity(context);
                break;
            case "/pay":
                //提供支付服务，包含针对不同订单类型;
                RegisterOrder order = new RegisterOrder();
                order.setBusiType(259);
                order.setCityId(LocationManager.getInstance().getCityId());
                order.setProvinceId(LocationManager.getInstance().getProvinceId());
                order.setFee(uri.getQueryParameter("total"));
                order.setOrderId(uri.getQueryParameter("orderId"));
                order.setOrderType(uri.getQueryParameter("orderType"));
                // Optional fields are set only when the parameter is present, so the order keeps
                // its own defaults otherwise.
                if (uri.getQueryParameter("productSpecCode") != null) {
                    order.setProductSpecCode(uri.getQueryParameter("productSpecCode"));
                }
                if (uri.getQueryParameter("recordNo") != null) {
                    order.setRecordNo(uri.getQueryParameter("recordNo"));
                }
                if (uri.getQueryParameter("unShowCoupon") != null) {
                    order.setUnShowCoupon(uri.getQueryParameter("unShowCoupon"));
                }
                // The callback is stored as an extra even when it is null.
                order.addExtraInfo("vipWebCallback", uri.getQueryParameter("callbackUrl"));
                SelectPayActivity.startActivity(context, order);
                break;
            case "/about":
                //关于
                UedTracker.trackEvent("gr_frontpage_about");
                // "/about" opens the same screen as "/setting".
                ActivityLauncher.startActivity(context, SettingActivity.class);
                break;
            case "/perShare":
                UedTracker.trackEvent("gr_frontpage_share");
                //分享
                ActivityLauncher.startActivity(context, ShareSoftActivity.class);
                break;

            case "/CTA":
                //人脸识别
                requestCameraPermission(context, uri.getQueryParameter("idNo"), uri.getQueryParameter("name"));
                UedTracker.trackEvent("smrz_face_recognition_tips");
                //统计项：刷脸登录功能页点击次数、刷脸认证功能页点击次数
                break;
            case "/newTabPage":
                //新开tab页,网页在新的页面展开
                MovementWebActivity.openSimpleWeb(context, uri.getQueryParameter("relUrl"));
                break;
            case "/share":
                //分享功能
                shareWeb(context, "", uri.getQueryParameter("title"), uri.getQueryParameter("content"),
                        uri.getQueryParameter("imageUrl"),
                        uri.getQueryParameter("relUrl"));
                break;
            case "/popToRoot":
                //返回首页
                MainActivity5.startActivity(context);
                break;
            case "/popView":
                //返回上页
                try {
                    // Errors while closing the page are caught so the link handling never throws
                    // here.
                    finishIfNotMain(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "/changeCityNotice":
                //通知城市改变
                String cityId = uri.getQueryParameter("cityId");
                String provinceId = uri.getQueryParameter("provinceId");
                // Both ids must resolve; the city is then stamped with its province id and name
                // before it is saved as the current city.
                City city = RegionDao.getInstance().findCityById(cityId);
                Province province = RegionDao.getInstance().findProvinceById(provinceId);
                if (city == null || province == null) {
                    break;
                }
                city.setProvinceId(provinceId);
                city.setProvinceName(province.getProvinceName());
                LocationManager.getInstance().saveCity(city);
                break;
            case "/map":
                //地图路线指示
                HospitalLocWebActivity.startActivity(context, uri.getQueryParameter("name"), uri.getQueryParameter("lon"), uri.getQueryParameter("lat"));
                break;

        }

    }

    //请求相机权限
    public static void requestCameraPermission(Context context, String val, String val2) {
        // Shows the camera rationale text and requests only CAMERA. A denial shows a toast; a
        // grant does nothing further in this method.
        PermissionHelper.from(context).setRationale(YjkApplication.getMString(R.string.privacy_camera))
                //定义请求回来的权限集合
                .setPermissions(new String[]{
                        Manifest.permission.CAMERA
                })
                //设置权限请求结果的回调
                .request(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.showShort("应用缺少运行必须的权限！");
                    }
                });
    }


    /**
     * Only an Activity can be finished, and the main screen is never closed by this route.
     */
    private static void finishIfNotMain(Context context) {
        if (!(context instanceof Activity))
            return;
        Activity target = (Activity) context;
        if (target instanceof MainActivity5) {
            return;
        }
        target.finish();
    }


    //打电话的ACTION
    private static void dispatchCallLink(Context context, Uri uri) {
        // "/call" asks for confirmation with the phone number appended to the prompt text, then
        // opens the dialer on confirm.
        switch (uri.getPath().trim()) {
            case "/call":
                String phone = uri.getQueryParameter("phone");
                DialogHelper.createDialog(context.getString(R.string.register_phone) + phone,
                        context.getString(R.string.cancel), context.getString(R.string.sure),
                        context, new DialogHelper.DialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    // ACTION_DIAL only fills in the number in the dialer; a
                                    // failure to start it is caught and shown as a toast.
                                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("缺少必要通话权限！");
                                }
                            }
                        }).show();
                break;
            case "/askdoctor":
                requireLogin(context, 1);
                break;
        }
    }

    //在需要登录时调用，未登录时跳转到登录界面
    public static void requireLogin(Context context, int requestCode) {
        boolean isLogout = LoginManager.isLoggedOut();
        if (isLogout) {
            LoginManager.startLogin(context);
            return;
        }
    }

    private static void requireLoginForInspect(final Context context) {
        InspectSetup.prepare();
        if (LoginManager.isLoggedOut()) {
            LoginManager.startLogin(context);
            return;
        }
    }

    //如果已经登录则不做任何跳转处理， 否则转到登录界面
    private static boolean redirectIfLoggedIn(Context context) {
        boolean isLogout = LoginManager.isLoggedOut();
        if (isLogout) {
            LoginManager.startLogin(context);
            return true;
        }
        return false;
    }


    //使用系统浏览器打开
    public static boolean openExternalBrowser(Context context, String uri) {
        try {
            Intent pageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(pageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Needs at least five args; null entries become "". A context that is not an Activity shows
     * nothing. The dialog is built on the main thread.
     */
    public static void shareWeb(final Context context, final String... args) {
        YjkApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context == null || !(context instanceof Activity))
                    return;
                Activity activity = (Activity) context;
                ShareBean bean = new ShareBean();
                bean.setTitle(args[1] == null ? "" : args[1]);
                bean.setIntroduce(args[2] == null ? "" : args[2]);
                // Index 4 is the shared link and index 3 the image, the reverse of their order in
                // the setters below.
                bean.setShareUri(args[4] == null ? "" : args[4]);
                bean.setImgUri(args[3] == null ? "" : args[3]);
                ShareOptionsDialog.showShareDialog(activity, bean, null);
            }
        });
    }

}
