/*
 * Lists the appointment, patient, order, payment, search, consultation and message-centre
 * endpoints the app calls, as public static final strings. Most are BASE_URL plus a '.do' path.
 * The chat group uses ASK_URL with '.action' paths, the page entries near the end use H5_BASE_URL,
 * and a few absolute addresses ignore ServerConfig altogether. All values are fixed at class
 * initialization, so changing a base in ServerConfig moves every derived entry while the absolute
 * ones stay put. Most paths start with '/', but several under BASE_URL do not, and for those the
 * separator has to come from BASE_URL itself.
 */
package com.zalvafen.vhealth.http.url;

import com.zalvafen.vhealth.http.ServerConfig;

/**
 * Only static string constants are declared here. Extending ServerConfig lets them use BASE_URL,
 * ASK_URL and H5_BASE_URL by simple name, and nothing is sent until a caller uses one of these
 * strings.
 */
public class RegisterURL extends ServerConfig {

    /** 就医服务 **/

  //体验机图片验证码接口
    public final static String CMD_QUERY_IMAAGE_CODE="http://health.healthapp.example/health//imgTools/queryImgRandomCode.do";

    /** 专家资讯 **/
    public final static  String EXPERT_CONSULTATION="https://weixin.healthapp.example/api/yygh/queryAdvertModule";

    /** 名医视频 */
    public final static String QUERY_FAMOUS_DOCTOR_VIDEO ="https://video.healthapp.example/api/video/getVideo.do" ;

    /** 预约下单 */
    public final static String CMD_ADD_ORDER=BASE_URL +"/order/add2.do";
    /** 加急下单  */
    public final static String CMD_URGENT_ADDORDER=BASE_URL +"/urgent/addOrder.do";
    /** 修改就诊人信息 */
    public final static String CMD_UPDATEPATIENT=BASE_URL +"/patient/update.do";
    /** 用户须知 */
    public final static String QUERY_HOSPITAL_TIP_BY_TYPE_AND_ID =BASE_URL +"/hospital/queryHospitalTipByTypeAndId.do";

    /** 查询一级科室 */
    public final static String QUERY_FIRST_DPT =BASE_URL +"/hospital/queryDeptCategoryList.do";
    /** 查询二级科室 */
    public final static String QUERY_SECOND_DPT =BASE_URL +"/hospital/queryDeptRelationList.do";
    /** 依据二级科室查询医生 */
    public final static String QUERY_DOCTOR_BY_SECOND_DPT =BASE_URL +"/doctor/queryScheduleByRelation4.do";
    /** 科室广告 */
    public final static String QUERY_DEPT_ADVERT=BASE_URL +"/advert/queryDeptAdvert.do";
    /** 查询分院列表 */
    public static final String QUERY_HOSPITAL_BY_CITY_AREA_ID=BASE_URL + "/hospital/queryHospitalByCityAreaId.do";

    /** 查询支付方式 */
    public static final String QUERY_PAYMENT_TYPE =BASE_URL + "/order/getAppointmentTag.do";

    /** 实名认证  */
    public static final String QUERY_REAL_NAME_AUTH =BASE_URL + "realName/auth.do";
    /** 实名认证信息查询  */
    public static final String QUERY_REAL_NAME_STATE =BASE_URL + "realName/queryRealNameInfo.do";
    /** 查询医生剩余的号源  */
    public static final String QUERY_DOCTOR_RESOURCE =BASE_URL + "/doctor/queryDoctorAndSchedule.do";

    /** 在线建议  */
    public static final String REGISTER_SUGESST = BASE_URL + "/suggest/suggest.do";

    /** 查询用户指南  */
    public static final String QUERY_GUIDE_BY_HOSPITAL_ID=BASE_URL + "/hospital/queryGuideByHospitalId.do";
    /**查询三级科室列表  */
    public static final String QUERY_DPT_LIST =BASE_URL + "/hospital/queryDepartmentList.do";
    /** 查询单个科室下医生排班资源 主推医生 */
    public static final String QUERY_DOCTOR_SCHEDULE_4_EN= BASE_URL +"/doctor/queryDoctorSchedule4.do";
    /**门诊科室查询  */
    public static final String QUERY_DEPARTMENT=BASE_URL + "/hospital/queryDepartment.do";

    /**获取排班数据 */
    public static final String CMD_QUERYDOCTORRESOURCE3=BASE_URL +  "/doctor/queryDoctorResource3.do";
    /**发起用户建议 */
    public static final String SUGGEST_ALL=BASE_URL +  "suggest/suggestAll.do";
    /**按轮切词查询医院和科室 */
    public static final String CMD_SEARCHRTHOSPADVJSON=BASE_URL +  "/indexSearch/searchRtHospAdvJson.do";
    /**收藏医生 */
    public static final String CMD_ADDCOLLECTDOCTOR=BASE_URL +  "/favDoctor/add.do";

    /**添加收藏医院 */
    public static final String CMD_ADD_COLLECT_HOS=BASE_URL +  "/favHospital/add.do";
    /**查询收藏医院 */
    public static final String CMD_QUERY_COLLECT_HOS=BASE_URL +  "/favHospital/queryList.do";
    /**查询是否收藏医院 */
    public static final String CMD_QUERY_COLLECT_HOS1=BASE_URL +  "/favHospital/check.do";
    /**删除收藏医院 */
    public static final String CMD_DELETE_COLLECT_HOS=BASE_URL +  "/favHospital/delete.do";


    //个人中心

    /** 添加转出通知 **/
    public static final String LETOUT_NOTIFY_ADD = BASE_URL + "/letoutNotify/add.do";
    /** 您曾经填过的病人信息 **/
    public static final String LETOUT_NOTIFY_QUERY = BASE_URL + "/letoutNotify/queryList.do";
    /**暂停转出通知 */
    public static final String LETOUT_NOTIFY_PAUSE =BASE_URL +  "/letoutNotify/pause.do";

    /**添加就诊人 */
    public static final String CMD_ADDPATIENTL=BASE_URL +  "/patient/add.do";
    /**删除就诊人 */
    public static final String CMD_DELETE_PATIENT=BASE_URL +  "/patient/delete.do";
    /**获取就诊人列表 */
    public static final String CMD_QUERYPATIENT=BASE_URL +  "/patient/queryList.do";
    /**按轮切词查询医生 */
    public static final String CMD_SEARCHRTDOCADVJSON=BASE_URL +  "/indexSearch/searchRtDocAdvJson.do";

    /**按轮切词查询医院、 科室和专家*/
    public static final String CMDSEARCHALL=BASE_URL +  "/indexSearch/searchRtHospAndDocAdvJson.do";
    /**按挂号科目查询医生 */
    public static final String CMD_COMMONDEPARTMENTDOC=BASE_URL +  "/disease/getDoctors4Regsubject.do";

    /** 按标签查询可预约医生*/
    public static final String SEARCH_REC_DOC_BY_LABEL=BASE_URL +  "/api/portal/IndexSearch/searchRtDocAdvJsonByLabel.do";

    /**查询就诊卡 */
    public static final String CMD_QUERY_PATIENTCARD=BASE_URL +  "/medicareCard/queryList.do";
    /**添加就诊卡 */
    public static final String CMD_ADD_PATIENTCARD=BASE_URL +  "/medicareCard/add.do";
    /**更新就诊卡 */
    public static final String CMD_UPDATE_PATIENTCARD=BASE_URL +  "/medicareCard/update.do";
    /**删除就诊卡 */
    public static final String CMD_DELETE_PATIENTCARD=BASE_URL +  "/medicareCard/delete.do";
    /**获得取消预约的违约金 */
    public static final String CMD_GET_BREACH_CONTRACT=BASE_URL +  "/order/getCancelOrderMessage.do";
    /**取消预约 */
    public static final String CMD_CANCEL_RESERVE=BASE_URL +  "/order/cancel2.do";

    /**删除收藏医生  */
    public static final String CMD_DELETE_FAVORITE_DOCTOR=BASE_URL +  "/favDoctor/delete.do";
    /**获取单个医生的列表 */
    public static final String CMD_GETSINGLERESOURCE=BASE_URL +  "/doctor/queryDoctorSchedule3Single.do";

    /**获取某一小时列表*/
    public static final String CMD_GETSINGLERESOURCE_TIPS=BASE_URL +  "/doctor/queryDoctorSchedule4Single.do";

    /**获取抢号列表 */
    public static final String CMD_GETQUICKREGISTER=BASE_URL +  "/urgent/queryList.do";
    /**加急二次交互*/
    public static final String CMD_REGISTERINTENSECOND=BASE_URL +  "/doctor/getDoctor4QuickOrder.do";
    /**取消一起挂**/
    public static final String CMD_CANCELTOGETHERREGISTER=BASE_URL +  "/urgent/cancelOrder.do";
    /** 疾病分诊*/
    public static final String GETDPTV3=BASE_URL +  "/disease/getStandDepLOList.do";
    /** 获取医院首页配置布局和数据 */
    public static final String GET_HOME_PAGE_LAYOUT=BASE_URL +  "/getFirstPageLayoutInfo.do";

    /**
     * The doctor counterpart of CMD_QUERY_COLLECT_HOS, with the same queryList path shape under
     * favDoctor, beside favDoctor/add.do and favDoctor/delete.do declared earlier.
     */
    public static final String CMD_QUERY_COLLECT_DOCTOR =BASE_URL +  "/favDoctor/queryList.do";
    /**
     * The check variant for doctors, paired with the favHospital/check.do entry in
     * CMD_QUERY_COLLECT_HOS1; the trailing 1 only separates it from the list query above.
     */
    public static final String CMD_QUERY_COLLECT_DOCTOR1 =BASE_URL +  "/favDoctor/check.do";
    /** 对客户进行认证*/
    public static final String CMD_PATIENT_AUTHENTICAION =BASE_URL +  "/patient/authentication.do";
    /**
     * A single-hospital query under the same /hospital/ prefix as the department and guide
     * queries; the string has no placeholder, so any hospital identifier must be supplied outside
     * it.
     */
    public static final String QUERY_HOSPITAL =BASE_URL +  "/hospital/queryHospital.do";
    /**  添加评论*/
    public static final String ADD_COMMENT =BASE_URL +  "/reviewApp/add.do";


    /**获取问诊的历史记录*/
    public static final String GETASKHISTORY=ASK_URL + "/chat/chatRecord/getRecordByOrderId.action";
    /**上传问诊的图片*/
    public static final String UPDATEIMAGE=ASK_URL + "/chat/file/fileUpload.action";
    /**获取评论*/
    public static final String GETCOMMENT=ASK_URL + "/chat/comment/getComment.action";
    /**发表评论*/
    public static final String DOCOMMENT=ASK_URL + "/chat/comment/addComment.action";
    /** 获取客服电话*/
    public static final String GETSERVICEPHONE=ASK_URL + "/chat/question/getServicePhone.action";
    /** 获取以前的 所有置顶问题类型、具体问题列表*/
    public static final String GETINITDATA=ASK_URL + "/chat/question/getInitData.action";
    /**获得具体问题详情**/
    public static final String GETCLIENTQUESTION=ASK_URL + "/chat/question/getClientQuestion.action";
    /** 根据具体问题，获取问题详情*/
    public static final String GETQUESTIONBYTYPE=ASK_URL + "/chat/question/getQuestionsByType.action";
    /** 具体问题搜索*/
    public static final String GETSEARCHQUESTION=ASK_URL + "/chat/question/searchQuestion.action";
    /** 删除问题*/
    public static final String DELETEQUESTION=ASK_URL + "/chat/question/delQuestions.action";
    /** 阅读问题详情操作记录*/
    public static final String READQUESTIONRECORD=ASK_URL + "/chat/question/readQuestionRecord.action";
    /** 置顶问题或答案赞操作 */
    public static final String INCRPRAISENUM=ASK_URL + "/chat/question/incrPraiseNum.action";
    /**获取问诊状态**/
    public static final String GETCHATSTATU=ASK_URL + "/chat/order/isConsult.action";
    /**完成服务**/
    public static final String FINISHCHAT=ASK_URL + "/chat/order/finish.action";


    /** 查询当前医生是否是多次计费的医生 */
    public static final String CMD_QUERYPRODUCT_BYID=BASE_URL + "/quota/orderPackage.do";
    /**初诊信息详情查询 */
    public final static String CMD_QUERYPRODUCT_BYID2=BASE_URL + "/quota/orderPackage2.do";

    /** 即将就诊 **/
    public static final String CMD_COMING_ORDER = BASE_URL + "/order/queryComingOrder.do";
    /** 待就诊 **/
    public static final String CMD_FULL_ORDER=BASE_URL + "/order/queryNewlyValidOrder.do";
    /** 历史就诊 **/
    public static final String CMD_HISTORY_ORDER=BASE_URL + "/order/queryHistoryOrder.do";

    /** 加急通道 **/
    /**添加开票信息**/
    public static final String ADDBILLINFO=BASE_URL + "/urgent/addBillInfo.do";
    /**查询单个订单详情**/
    public static final String QUERYRECORD=BASE_URL + "/urgent/queryRecord.do";
    /**
     * Placed in the urgent-channel block but uses the /doctor/ path, not /urgent/, so its position
     * does not tell which server group it hits.
     */
    public static final String QUERY_DOCTOR=BASE_URL + "/doctor/queryDoctor.do";


    /** 获取流程表单*/
    public static final String QUERYFLOWSHEET=BASE_URL + "/visit/getExamineTimeLine.do";
    /** 获取检验报告列表 */
    public static final String CMD_GETSUBJECTSLIST=BASE_URL + "/visit/getExamineReportAndResult.do";
    /** 提交检查单*/
    public static final String CMD_ADDEXAMINEORDER=BASE_URL + "/visit/addPatientExamineOrder.do";
    /** 获取候诊信息*/
    public static final String CMD_GETWAITINGINFO=BASE_URL + "/visit/getWaitingInfo.do";
    /** 添加手机token */
    public static final String APP_PHONE_TOKEN=BASE_URL + "/appPhoneToken/add.do";
    /** 获取反馈问题结构 */
    public static final String getFeedback=BASE_URL+ "/feedback/getFeedback.do";
    /** 根据问题编号查询建议 */
    public static final String getAnswer=BASE_URL+ "/feedback/getAnswer.do";
    /**
     * Fetches one letoutNotify record, next to the add, queryList and pause entries in the
     * personal-centre block; the path has no id segment, so the id travels outside this string.
     */
    public static final String QUERY_BY_ID=BASE_URL+ "/letoutNotify/queryById.do";
    /** 获取登录用户密码 */
    public static final String GET_PASSWORD_4_SIGN=BASE_URL+ "/user/getPassword4Sign.do";


    /**
     * Uses the /assistant/ prefix, the same one as the assistant list and order endpoints further
     * down.
     */
    public static final String QUERY_REMAINING_NUMBER_OF_SERVICE=BASE_URL+ "/assistant/queryRemainingNumberOfService.do";
    /**
     * A single-order lookup under /order/, beside the list, coming, newly-valid and history
     * queries; it has no placeholder, so the order id is not part of the URL string.
     */
    public static final String QUERY_ORDER_BY_ID=BASE_URL+ "/order/queryOrderById.do";
    /** 查询订单评价 */
    public static final String QUERY_PF_ORDER_BY_ID=BASE_URL+"/reviewApp/queryOrderReviewDetail.do";
    /** 查询医生的多次评价 */
    public static final String QUERY_PF_ORDER_BY_DID=BASE_URL+"/reviewApp/queryDoctorIdDetail.do";
    /** 快速下单登录 */
    public static final String QUERY_GET_QUICK_ORDER=BASE_URL+"/cys/login.do";
    /** 快速下单订单列表 */
    public static final String GET_QUICK_ORDER_LIST=BASE_URL+"/external/order.do";


    /** 后台名医大咖接口 */
    /** 后台名医大咖获取热门科室 */
    public final static String FAMOUS_DOC_GET_HOT_DEPARTMENT = BASE_URL + "/famous/baseInfo/getFamousDepartments.do";
    /** 名医主页 */
    public final static String FAMOUS_DOC_GET_DOC = BASE_URL + "/famous/baseInfo/getDoctors.do";
    /** 名医大咖新版排班 */
    /** 获取详细信息 */
    public static final String QUERY_FAMOUS_DOCTOR_INFO=BASE_URL +  "/famous/baseInfo/getDoctorInfo.do";
    /** 获取点评 */
    public static final String QUERY_FAMOUS_DOCTOR_COMMENTS=BASE_URL +  "/reviewApp/queryFamousDoctorIdReview.do";
    /** 获取排班 */
    public static final String QUERY_FAMOUS_DOCTOR_SCHEDULE=BASE_URL +  "/famous/baseInfo/getScheList.do";
    /** 获取医生讲座资源 */
    public static final String QUERY_FAMOUS_DOCTOR_RESOURCE=BASE_URL +  "/famous/baseInfo/getDoctorResource.do";
    /** 扫码挂号 */
    public static final String CMD_GET_QRCODE_URL=BASE_URL +  "/scan/replaceUrl.do";
    /** 查询支付订单详情 */
    public static final String QUERY_PAID_DETAIL=BASE_URL +  "/order/queryPaidDetail.do";

    /**
     * 公共消息中心
     * */
    /**消息中心首页*/
    public static final String URL_COMMON_MESSAGE_HOME=BASE_URL +  "notify/messageStatus.do";
    /**消息详情*/
    public static final String URL_COMMON_MESSAGE_DETAIL=BASE_URL +  "notify/messageDetail.do";
    /**消息删除*/
    public static final String URL_COMMON_MESSAGE_DETAIL_DELETE=BASE_URL +  "notify/disableMessage.do";
    /**
     * QUERY_ALL_ADDRESS and queryProvinceDetailVersion share this /cityArea/ prefix, so a change
     * to that prefix on the server affects all three.
     */
    public static final String QUERY_CITY=BASE_URL +  "/cityArea/queryAreaList.do";
    // 广点通统计
    public static final String URL_STATISTICS_GDT=BASE_URL +  "gdt/report4Active.do";

    /**
     * The update check lives under /apkVer/; the string is plain, so the version being checked is
     * not encoded in the URL.
     */
    public static final String CMD_GET_APKVER=BASE_URL + "/apkVer/check4Update.do";

    /**
     * Differs from QUERY_CITY only by path (queryAllArea.do against queryAreaList.do); both
     * resolve against the same BASE_URL.
     */
    public static final String QUERY_ALL_ADDRESS=BASE_URL+"/cityArea/queryAllArea.do";
    /** 查询订单详情 */

    public static final String ORDER_DETAIL=BASE_URL + "/visit/getPaymentInfo.do";
    /**
     * Hits order/addPatientMemo.do, so the constant name and the server path use different words;
     * trace server calls by path.
     */
    public static final String CMD_CHECKIN=BASE_URL+"/order/addPatientMemo.do";
    /** 统一支付 */

    public static final String CMD_PAY_ORDER_UNIFIED =BASE_URL + "/pay/payOrderUnified.do";
    /** 全部订单 */

    public static final String CMD_ALL_ORDER =BASE_URL + "/order/queryList2.do";

    /**面观列表*/
    public static final String CMD_FACE_ORDER =BASE_URL + "/plusOrder/queryPlusOrderList.do";

    /**广告*/
    public static final String CMD_GETAD =BASE_URL + "/advert/queryAdvertModule.do";

    /**
     * The statistics write that sits beside CMD_GETAD under /advert/, the prefix QUERY_DEPT_ADVERT
     * also uses.
     */
    public static final String CMD_UPADSET = BASE_URL + "/advert/addAdvertStatistics.do";
    /**查询支付编码*/
    public static final String CMD_QUERY_PAY_TYPE = BASE_URL + "/pay/queryPayTypes.do";


    /**
     * 智康助理
     * */
    /**助理首页*/
    public static final String QUERYASSISTANTLIST=BASE_URL +  "/assistant/queryAssistantList.do";
    /**订单列表*/
    public static final String QUERYASSISTANTORDER=BASE_URL +  "/assistant/queryAssistantOrder.do";

    /**新建订单*/
    public static final String addAssistantOrder=BASE_URL +  "/assistant/addAssistantOrder.do";


    /**
     * Public static final like its neighbours despite the lower-camel name, so it is referenced as
     * RegisterURL.queryProvinceDetailVersion; it shares the /cityArea/ prefix with QUERY_CITY.
     */
    public static  final  String queryProvinceDetailVersion=BASE_URL+"/cityArea/queryProvinceDetailVersion.do";
    /** 查询支付状态*/
    public static final String QUERY_PAY_ORDER_UNIFIED=BASE_URL + "/pay/queryPayOrderUnified.do";

    /** 上传用户行为 **/
    public static final String CMD_UPLOAD_ANALYSE= BASE_URL+"/user/logBehavior.do";
    /**客户进入外网ip的情况  -ipv6*/
    public static final String IPV6=BASE_URL+"ip/getIpType.do";

    /** 小鹅通认证接口 -- 健康教育**/
    public final static String TAG_XIAOETONG_URL= BASE_URL + "xiaoeTechLogin";


    //首页专家资询地址
    public static final String EXPERT_CONSULTATION_DEFAULTURL = H5_BASE_URL + "v2.0.0/index.html#/onlineDoctor/";
    //首页专家资讯的更多按钮地址
    public static final String EXPERT_CONSULTATION_MOREURL=H5_BASE_URL + "v2.0.0/index.html#/onlineDoctor/more";
    //首页面观
    public static final String FACE_CONSULTATION_URL = H5_BASE_URL+"api/search/searchStandardDoctorByAreaAndDepartment";
    /**
     * Ends in two fixed 0/ segments and a trailing '/', so the caller appends one more route
     * segment, e.g. 88 gives H5_BASE_URL + "v2.0.0/index.html#/doctorDetailHome/0/0/88".
     */
    public static final String FACE_CONSUTLATION_DOCTORURL=H5_BASE_URL +"v2.0.0/index.html#/doctorDetailHome/0/0/";
}
