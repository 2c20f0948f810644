/*
 * Provides thin static wrappers over the MobclickAgent analytics SDK, together with the event-id
 * constants passed to them. init sets global SDK options, count sends an event by key with or
 * without string attributes, and reportError sends either an error string or a Throwable.
 * StatisticsTool holds a Context so callers can log events without passing it each time, and it
 * only forwards to the static count methods. The MARK_ constants are the event ids, grouped by a
 * prefix for each area of the app.
 */
package com.zalvafen.vhealth.business.analysis;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 用户行为统计类
 */
public class UMengStatistics {
    private static final String TAG = UMengStatistics.class.getSimpleName();

    /**
     * 初始化友盟统计配置
     */
    public static void init() {
        // 加密传输
        AnalyticsConfig.enableEncrypt(true);
        // Turns debug logging off and lets the SDK capture uncaught exceptions. The
        // session-continue interval is 1000 * 30 = 30000 ms, the gap the SDK uses to decide
        // whether a return to the app continues the previous session.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setSessionContinueMillis(1000 * 30);
    }

    /**
     * Keeps the Context passed to its constructor for as long as the tool lives and uses it for
     * every event it logs.
     */
    public static class StatisticsTool {
        private Context context;

        public StatisticsTool(Context context) {
            this.context = context;
        }

        /**
         * mark key统计
         *
         * @param mark mark key
         */
        public void count(String mark) {
            // Delegates to the static overload with the stored context.
            UMengStatistics.count(context, mark);
        }

        /**
         * mark value统计
         *
         * @param mark   mark key
         * @param values mark Value
         */
        public void count(String mark, HashMap<String, String> values) {
            // Delegates with the stored context and passes the attribute map on unchanged.
            UMengStatistics.count(context, mark, values);
        }
    }

    /**
     * mark key统计
     *
     * @param context 上下文
     * @param mark    mark key
     */
    public static void count(Context context, String mark) {
        // mark is sent verbatim as the event id, so callers should pass one of the MARK_ constants
        // below.
        MobclickAgent.onEvent(context, mark);
    }


    /**
     * mark value统计
     *
     * @param context 上下文
     * @param mark    mark key
     * @param values  mark Value
     */
    public static void count(Context context, String mark, HashMap<String, String> values) {
        // Each entry in values is attached to the event as an attribute name and value.
        MobclickAgent.onEvent(context, mark, values);
    }

    /**
     * 上报错误字符串
     *
     * @param context  上下文
     * @param errorStr 错误字符串
     */
    public static void reportError(Context context, String errorStr) {
        // Sends a plain message string to the SDK's error reporting, for errors that have no
        // Throwable.
        MobclickAgent.reportError(context, errorStr);
    }

    /**
     * 上报异常到服务器
     *
     * @param context   上下文
     * @param throwable 异常
     */
    public static void reportError(Context context, Throwable throwable) {
        // This overload passes the Throwable itself, which allows its type and stack to be
        // reported.
        MobclickAgent.reportError(context, throwable);
    }

    // MARK
    public static final String MARK_INDEX_TAB = "INDEX_Tab";//首页
    /**
     * Each string is sent as-is as the event id, including its case, spaces and spelling. Editing
     * a value therefore changes which event gets counted, while renaming the constant does not.
     */
    public static final String MARK_INDEX_LOCATION = "INDEX_Location";//定位
    public static final String MARK_INDEX_SEARCH = "INDEX_Search";//搜索
    public static final String MARK_INDEX_HOS_REGISTRATION = "INDEX_HosRegistration";//选择科室,挂号
    public static final String MARK_INDEX_COMMON_OFFICE = "INDEX_CommonOffice";//常用科室
    public static final String MARK_INDEX_INFORMATION = "INDEX_Information";//资讯
    public static final String MARK_INDEX_GAB = "INDEX_GAB";//公告
    public static final String MARK_INDEX_POPULAR_HOS = "INDEX_PopularHos";//热门医院
    public static final String MARK_INDEX_HOSPITAL_GUIDE = "INDEX_HospitalGuide";//医院导引
    public static final String MARK_INDEX_DOC_CONSULTATION = "INDEX_DocConsultation";//智能找医生/线上问诊
    public static final String MARK_INDEX_TEN_SECONDS = "INDEX_tenSeconds";//十秒钟
    /**
     * The department keys that follow share the INDEX_ prefix with the rest of the home-page
     * group.
     */
    public static final String MARK_INDEX_CROSS = "INDEX_Cross";//首页-挂号
    public static final String MARK_INDEX_INTERNAL_MADICINE = "INDEX_Internal Madicine";//内科
    public static final String MARK_INDEX_SURGERY = "INDEX_Surgery";//外科
    public static final String MARK_INDEX_PAEDIATRICS = "INDEX_Paediatrics";//儿科
    public static final String MARK_INDEX_ORTHOPEDISS = "INDEX_orthopediss";//骨科
    public static final String MARK_INDEX_OPHTHALMOLOGY = "INDEX_Ophthalmology";//眼科
    public static final String MARK_INDEX_STOMATOLOGY = "INDEX_Stomatology";//口腔科
    public static final String MARK_INDEX_DEMATOLOGY = "INDEX_Dematology";//皮肤科
    public static final String MARK_INDEX_RICHSCAN = "INDEX_Richscan";//影像科
    /**
     * The constant name starts with MART_ rather than MARK_, and callers must use it as spelled.
     */
    public static final String MART_INDEX_BANNER = "INDEX_Banner";

    /**
     * These are the POH_ events. Both like constants map to distinct ids, one for comments and one
     * for articles.
     */
    public static final String MARK_POH_TAB = "POH_Tab";
    public static final String MARK_POH_COLLECT = "POH_Collect";
    public static final String MARK_POH_SHARE = "POH_Share";
    public static final String MARK_POH_RECOMMEND = "POH_Recommend";
    public static final String MARK_POH_COMMENT = "POH_Comment";
    public static final String MARK_POH_COMMENT_LIKE = "POH_CommentLike";//点赞
    public static final String MARK_POH_ARTICLE_LIKE = "POH_ArticleLike";//点赞
    public static final String MARK_POH_DOC_CONSULTATION = "POH_DocConsultation";//线上问诊/智能找医生 Count

    /**
     * These are the PC_ events, one key for each entry or action in the personal-centre area.
     */
    public static final String MARK_PC_TAB = "PC_Tab";
    public static final String MARK_PC_HP = "PC_HP";
    public static final String MARK_PC_TASK = "PC_Task";
    public static final String MARK_PC_MY_ACCOUNT = "PC_Myaccount";
    public static final String MARK_PC_MEMBER = "PC_Member";
    public static final String MARK_PC_ORDER = "PC_Order";
    public static final String MARK_PC_COLLECT = "PC_Collect";
    public static final String MARK_PC_COUPON = "PC_Coupon";
    public static final String MARK_PC_BALANCE = "PC_Balance";
    public static final String MARK_PC_WALLET = "PC_Wallet";
    public static final String MARK_PC_RECEIVE = "PC_Receive";
    public static final String MARK_PC_SERVICE = "PC_Service";
    public static final String MARK_PC_GAME = "PC_Game";
    public static final String MARK_PC_ES = "PC_ES";
    public static final String MARK_PC_SHARE = "PC_Share";
    public static final String MARK_PC_SETTING = "PC_Setting";
    public static final String MARK_PC_ABOUT = "PC_About";
    public static final String MARK_PC_REGISTER = "PC_Register";
    public static final String MARK_PC_FORGET_PWD = "PC_ForgetPwd";
    public static final String MARK_PC_MESSAGELOGIN = "PC_Messagelogin";
    public static final String MARK_PC_114_LOGIN = "PC_114login";
    public static final String MARK_PC_REMIND = "PC_Remind";

    //体检
    public static final String MARK_PHY_TAB = "PHY_Tab";
    /**
     * These are the remaining PHY_ keys for the check-up tab.
     */
    public static final String MARK_PHY_PACKAGE = "PHY_Package";
    public static final String MARK_PHY_ORDER = "PHY_Order";
    public static final String MARK_PHY_REPORT = "PHY_Report";
    public static final String MARK_PHY_INTERPRETATION = "PHY_Interpretation";
    public static final String MARK_PHY_CONSULT = "PHY_Consult";

    //活动
    public static final String MARK_ACTIVITY_TAB = "ACTIVITY_Tab";
    /**
     * These are the ACTIVITY_ keys, which come after the ACTIVITY_Tab key.
     */
    public static final String MARK_ACTIVITY_SHARE = "ACTIVITY_Share";
    public static final String MARK_ACTIVITY_DETAILS = "ACTIVITY_Details";

    //体检支持窗口
    public static final String MARK_PHY_SELECT_TIME = "PHY_SelectTime";//检查时选择时间
    /**
     * These PHY_ keys belong to the check-up support window and share the PHY_ prefix with the tab
     * keys above.
     */
    public static final String MARK_PHY_REGISTERED = "PHY_Registered";//已经注册---体检绑定注册时的按钮
    public static final String MARK_PHY_SELECT_INSTITUTIONS = "PHY_SelectInstitutions";//选择体检机构
    public static final String MARK_PHY_CANCEL = "PHY_Cancel";//取消体检
    public static final String MARK_PHY_PAY = "PHY_Pay";//支付
    public static final String MARK_PHY_ORDER_PAGE = "PHY_OrderPage";//点击进入我的订单页面
    public static final String MARK_PHY_PACKAGE_PAGE = "PHY_PackagePage";//点击进入体检套餐页面
    public static final String MARK_PHY_PACKAGE_LIST = "PHY_PackageList";//点击体检套餐列表页面
    public static final String MARK_PHY_INSTITUTIONS_PAGE = "PHY_InstitutionsPage";//点击体检机构页面
    public static final String MARK_PHY_INSTITUTIONS_LIST = "PHY_InstitutionsList";//点击体检机构列表下某一项
    /**
     * This is a separate id from MARK_PHY_ORDER_PAGE even though both carry the same description,
     * so the two are counted apart.
     */
    public static final String MARK_PHY_ORDER_PAGE_STATE = "PHY_OrderPage_State";//点击进入我的订单页面
    public static final String MARK_PHY_PACKAGE_CATEGORY_KEY = "PHY_PackageCategory";//点击体检套餐页面
    public static final String MARK_PHY_ADD = "PHY_Add";//体检基本信息点击 添加体检人
    public static final String MARK_PHY_CHANGE = "PHY_Change";//体检基本信息点击 修改体检人
    public static final String MARK_PHY_SELECT_MAN = "PHY_SelectMan";//体检基本信息点击 选择体检人列表
    //体检人
    public static final String MARK_PHY_MAN = "PHY_Man";
    /**
     * These keys record which type of person was chosen, continuing the set begun by MARK_PHY_MAN.
     */
    public static final String MARK_PHY_WOMAN = "PHY_Woman";//体检人点击 女人
    public static final String MARK_PHY_OLDER = "PHY_Older";//体检人点击 老人
    public static final String MARK_PHY_WORKER = "PHY_Worker";//体检人点击 工人
}
