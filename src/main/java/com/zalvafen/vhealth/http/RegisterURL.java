/*
 * Collects the absolute request addresses for booking, hospital and department lookup, doctor
 * schedules, favourites, patients and medicare cards, orders, self check-in, feedback and an
 * in-app doctor chat. Each value is a base address from RequestDao joined to a server path. Each
 * value is fixed once, when the class is initialized, so callers read the constant and hand it to
 * the request layer rather than building paths themselves. Paths joined to RequestDao.BASE_URL end
 * in .do; the chat group ends in .action and is joined to ASKDOC_BASEURL, so the two groups take
 * their host part from separate base values.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

/**
 * Inheriting from RequestDao is what lets ASKDOC_BASEURL below be written without a class prefix,
 * while the other constants spell out RequestDao.BASE_URL.
 */
public class RegisterURL extends RequestDao {

    /**
     * Standard booking goes to /order/add.do, while the emergency quick order on the next line
     * uses the separate /urgent/ path family, whose list and cancel endpoints
     * (CMD_GETQUICKREGISTER, CMD_CANCELTOGETHERREGISTER) are declared further down.
     */
    public static final String CMD_ADD_ORDER = RequestDao.BASE_URL + "/order/add.do";//增加预约
    public static final String CMD_URGENT_ADDORDER = RequestDao.BASE_URL + "/urgent/addOrder.do";//急诊快速下单
    public static final String CMD_UPDATEPATIENT = RequestDao.BASE_URL + "/patient/update.do";
    public static final String QUERY_HOSPITAL_TIP_BY_TYPE_AND_ID = RequestDao.BASE_URL + "/hospital/queryHospitalTipByTypeAndId.do";
    /**
     * First-level departments come from queryDeptCategoryList and second-level ones from
     * queryDeptRelationList; QUERY_DOCTOR_BY_SECOND_DPT then queries schedules by that relation,
     * and GETDPTV3 further down returns both levels from a single /disease/ path.
     */
    public static final String QUERY_FIRST_DPT = RequestDao.BASE_URL + "/hospital/queryDeptCategoryList.do";
    public static final String QUERY_SECOND_DPT = RequestDao.BASE_URL + "/hospital/queryDeptRelationList.do";
    public static final String QUERY_DOCTOR_BY_SECOND_DPT = RequestDao.BASE_URL + "/doctor/queryScheduleByRelation4.do";
    public static final String QUERY_DEPT_ADVERT = RequestDao.BASE_URL + "/advert/queryDeptAdvert.do";
    public static final String QUERY_HOSPITAL_BY_CITY_AREA_ID = RequestDao.BASE_URL
            + "/hospital/queryHospitalByCityAreaId.do";
    public static final String QUERY_DOCTOR_RESOURCE = RequestDao.BASE_URL + "/doctor/queryDoctorAndSchedule.do";
    public static final String REGISTER_SUGESST = RequestDao.BASE_URL + "/suggest/suggest.do";//建议与意见
    public static final String QUERY_GUIDE_BY_HOSPITAL_ID = RequestDao.BASE_URL
            + "/hospital/queryGuideByHospitalId.do";//获得院内导览列表
    public static final String QUERY_DPT_LIST = RequestDao.BASE_URL + "/hospital/queryDepartmentList.do";//获得院内导诊
    /**
     * Several schedule endpoints differ only by a numeric suffix (queryScheduleByRelation4,
     * queryDoctorSchedule4, queryDoctorResource3, queryDoctorSchedule3Single,
     * queryDoctorSchedule4Single); each constant points at exactly the variant written in its
     * string, so repointing one leaves the others untouched.
     */
    public static final String QUERY_DOCTOR_SCHEDULE_4_EN = RequestDao.BASE_URL + "/doctor/queryDoctorSchedule4.do";
    public static final String QUERY_DEPARTMENT = RequestDao.BASE_URL + "/hospital/queryDepartment.do";
    public static final String CMD_QUERYDOCTORRESOURCE3 = RequestDao.BASE_URL + "/doctor/queryDoctorResource3.do";

    public static final String SUGGEST_ALL = RequestDao.BASE_URL + "suggest/suggestAll.do";//查詢所有建議

    public static final String CMD_SEARCHRTHOSPADVJSON = RequestDao.BASE_URL
            + "/indexSearch/searchRtHospAdvJson.do";
    public static final String CMD_ADDCOLLECTDOCTOR = RequestDao.BASE_URL + "/favDoctor/add.do";
    /**
     * Favourite hospitals follow an add, queryList, check, delete pattern under /favHospital/;
     * favourite doctors repeat it under /favDoctor/, with their constants spread across the class.
     */
    public static final String CMD_ADD_COLLECT_HOS = RequestDao.BASE_URL + "/favHospital/add.do";
    public static final String CMD_QUERY_COLLECT_HOS = RequestDao.BASE_URL + "/favHospital/queryList.do";
    /**
     * The trailing 1 marks the check.do endpoint, not a second list query;
     * CMD_QUERY_COLLECT_DOCTOR1 follows the same convention for doctors.
     */
    public static final String CMD_QUERY_COLLECT_HOS1 = RequestDao.BASE_URL + "/favHospital/check.do";
    public static final String CMD_DELETE_COLLECT_HOS = RequestDao.BASE_URL + "/favHospital/delete.do";

    /**
     * These three share the /letoutNotify/ prefix with QUERY_BY_ID further down, which reads a
     * single notification.
     */
    public static final String LETOUT_NOTIFY_ADD = RequestDao.BASE_URL + "/letoutNotify/add.do";//添加加号通知
    public static final String LETOUT_NOTIFY_QUERY = RequestDao.BASE_URL + "/letoutNotify/queryList.do";//查詢加号通知
    public static final String LETOUT_NOTIFY_PAUSE = RequestDao.BASE_URL + "/letoutNotify/pause.do";//暂停加号通知

    public static final String CMD_ADDPATIENTL = RequestDao.BASE_URL + "/patient/add.do";
    public static final String CMD_QUERYPATIENT = RequestDao.BASE_URL + "/patient/queryList.do";

    public static final String CMD_SEARCHRTDOCADVJSON = RequestDao.BASE_URL
            + "/indexSearch/searchRtDocAdvJson2.do";
    public static final String CMDSEARCHALL = RequestDao.BASE_URL
            + "/indexSearch/searchRtHospAndDocAdvJson.do";
    public static final String CMD_COMMONDEPARTMENTDOC = RequestDao.BASE_URL
            + "/disease/getDoctors4Regsubject.do";

    // 按标签查询推荐医生
    public static final String SEARCH_REC_DOC_BY_LABEL = RequestDao.BASE_URL
            + "/api/portal/IndexSearch/searchRtDocAdvJsonByLabel.do";

    public static final String CMD_QUERY_PATIENTCARD = RequestDao.BASE_URL + "/medicareCard/queryList.do";
    public static final String CMD_ADD_PATIENTCARD = RequestDao.BASE_URL + "/medicareCard/add.do";
    public static final String CMD_UPDATE_PATIENTCARD = RequestDao.BASE_URL + "/medicareCard/update.do";
    public static final String CMD_DELETE_PATIENTCARD = RequestDao.BASE_URL + "/medicareCard/delete.do";

    public static final String CMD_CANCEL_RESERVE = RequestDao.BASE_URL + "/order/cancel.do";//取消马上挂号
    public static final String CMD_DELETE_FAVORITE_DOCTOR = RequestDao.BASE_URL + "/favDoctor/delete.do";
    public static final String CMD_GETSINGLERESOURCE = RequestDao.BASE_URL
            + "/doctor/queryDoctorSchedule3Single.do";
    //queryDoctorSchedule4Single
    public static final String CMD_GETSINGLERESOURCE_TIPS = RequestDao.BASE_URL
            + "/doctor/queryDoctorSchedule4Single.do";

    /**
     * The /urgent/ family covers listing (this), ordering (CMD_URGENT_ADDORDER), cancelling
     * (CMD_CANCELTOGETHERREGISTER), prescription submission (ADDBILLINFO) and the record list
     * (QUERYRECORD); the quick-order doctor lookup on the next line lives under /doctor/ instead.
     */
    public static final String CMD_GETQUICKREGISTER = RequestDao.BASE_URL + "/urgent/queryList.do";
    public static final String CMD_REGISTERINTENSECOND = RequestDao.BASE_URL + "/doctor/getDoctor4QuickOrder.do";
    public static final String CMD_CANCELTOGETHERREGISTER = RequestDao.BASE_URL + "/urgent/cancelOrder.do";
    //包括获取一级和二级科室
    public static final String GETDPTV3 = RequestDao.BASE_URL + "/disease/getStandDepLOList.do";

    public static final String CMD_QUERY_COLLECT_DOCTOR = RequestDao.BASE_URL + "/favDoctor/queryList.do";
    public static final String CMD_QUERY_COLLECT_DOCTOR1 = RequestDao.BASE_URL + "/favDoctor/check.do";

    public static final String CMD_PATIENT_AUTHENTICAION = RequestDao.BASE_URL + "/patient/authentication.do";

    /**
     * Reads one hospital, whereas QUERY_HOSPITAL_BY_CITY_AREA_ID queries by city area id.
     */
    public static final String QUERY_HOSPITAL = RequestDao.BASE_URL + "/hospital/queryHospital.do"; // 查询指定医院

    //APPphone Token
    public static final String APP_PHONE_TOKEN = RequestDao.BASE_URL + "/appPhoneToken/add.do";

    //添加评论
    public static final String ADD_COMMENT = RequestDao.BASE_URL + "/reviewApp/add.do";

    //获取聊天记录
    public static final String GETASKHISTORY = ASKDOC_BASEURL + "/chat/chatRecord/getRecordByOrderId.action";
    //上传聊天图片
    public static final String UPDATEIMAGE = ASKDOC_BASEURL + "/chat/file/fileUpload.action";
    //获取评论
    public static final String GETCOMMENT = ASKDOC_BASEURL + "/chat/comment/getComment.action";
    //发表评论
    public static final String DOCOMMENT = ASKDOC_BASEURL + "/chat/comment/addComment.action";
    //获取互联网医院服务电话
    public static final String GETSERVICEPHONE = ASKDOC_BASEURL + "/chat/question/getServicePhone.action";
    //获取首页数据(医生列表，问题列表等)
    public static final String GETINITDATA = ASKDOC_BASEURL + "/chat/question/getInitData.action";
    //获取用户的历史问题
    public static final String GETCLIENTQUESTION = ASKDOC_BASEURL + "/chat/question/getClientQuestion.action";
    //获取不同类型的问题
    public static final String GETQUESTIONBYTYPE = ASKDOC_BASEURL + "/chat/question/getQuestionsByType.action";
    //搜索问题
    public static final String GETSEARCHQUESTION = ASKDOC_BASEURL + "/chat/question/searchQuestion.action";
    //删除问题
    public static final String DELETEQUESTION = ASKDOC_BASEURL + "/chat/question/delQuestions.action";
    //阅读问题
    public static final String READQUESTIONRECORD = ASKDOC_BASEURL + "/chat/question/readQuestionRecord.action";
    //点赞
    public static final String INCRPRAISENUM = ASKDOC_BASEURL + "/chat/question/incrPraiseNum.action";
    //获取聊天状态
    public static final String GETCHATSTATU = ASKDOC_BASEURL + "/chat/order/isConsult.action";
    //完成聊天卡
    public static final String FINISHCHAT = ASKDOC_BASEURL + "/chat/order/finish.action";


    // 查询产品包
    public static final String CMD_QUERYPRODUCT_BYID = RequestDao.BASE_URL + "/quota/orderPackage.do";    // 查询已经购买的产品包
    /**
     * Differs from CMD_QUERYPRODUCT_BYID only by the 2 in orderPackage2.do; both carry the same
     * trailing note, so pick between them by endpoint, not by comment.
     */
    public static final String CMD_QUERYPRODUCT_BYID2 = RequestDao.BASE_URL + "/quota/orderPackage2.do"; // 查询已经购买的产品包

    // 订单查询
    public static final String CMD_COMING_ORDER = RequestDao.BASE_URL + "/order/queryComingOrder.do"; // 查询待就医订单
    /**
     * Order queries split into upcoming (queryComingOrder), newest valid (queryNewlyValidOrder)
     * and history (queryHistoryOrder); a single order by id is QUERY_ORDER_BY_ID further down.
     */
    public static final String CMD_FULL_ORDER = RequestDao.BASE_URL + "/order/queryNewlyValidOrder.do"; // 查询最新订单
    public static final String CMD_HISTORY_ORDER = RequestDao.BASE_URL + "/order/queryHistoryOrder.do"; // 查询历史订单

    // 紧急下单
    public static final String ADDBILLINFO = RequestDao.BASE_URL + "/urgent/addBillInfo.do"; // 紧急下单提交处方信息
    public static final String QUERYRECORD = RequestDao.BASE_URL + "/urgent/queryRecord.do"; // 查询快速下单、急诊记录列表
    public static final String QUERY_DOCTOR = RequestDao.BASE_URL + "/doctor/queryDoctor.do"; // 查询指定医生

    // 自助报到
    public static final String QUERYFLOWSHEET = RequestDao.BASE_URL + "/visit/getExamineTimeLine.do";//获取检验检查等待信息

    //获取检查/检验报告
    public static final String CMD_GETSUBJECTSLIST = RequestDao.BASE_URL
            + "/visit/getExamineReportAndResult.do";
    //自助报到增加检验检查排队信息
    public static final String CMD_ADDEXAMINEORDER = RequestDao.BASE_URL
            + "/visit/addPatientExamineOrder.do";
    // 报到后检查科室排队信息
    public static final String CMD_GETWAITINGINFO = RequestDao.BASE_URL
            + "/visit/getWaitingInfo.do";

    /**
     * Feedback is read through two /feedback/ paths, this one and getAnswer.do below, the only
     * constants in the class named in lower camel case.
     */
    public static final String getFeedback = RequestDao.BASE_URL
            + "/feedback/getFeedback.do";//用户反馈

    public static final String getAnswer = RequestDao.BASE_URL
            + "/feedback/getAnswer.do";


    /**
     * Despite its generic name this reads from /letoutNotify/, next to the add, list and pause
     * paths declared earlier.
     */
    public static final String QUERY_BY_ID = RequestDao.BASE_URL
            + "/letoutNotify/queryById.do";//查看历史加号通知

    // 修改支付密码获取手机验证码
    public static final String GET_PASSWORD_4_SIGN = RequestDao.BASE_URL
            + "/user/getPassword4Sign.do";

    // 获取服务人数
    public static final String QUERY_REMAINING_NUMBER_OF_SERVICE = RequestDao.BASE_URL
            + "/assistant/queryRemainingNumberOfService.do";
    //根据ID查询订单详情
    public static final String QUERY_ORDER_BY_ID = RequestDao.BASE_URL
            + "/order/queryOrderById.do";
    //查询评论页面详情
    public static final String QUERY_PF_ORDER_BY_ID = RequestDao.BASE_URL
            + "/reviewApp/queryOrderReviewDetail.do";
    //查询评论页面详情
    public static final String QUERY_PF_ORDER_BY_DID = RequestDao.BASE_URL
            + "/reviewApp/queryDoctorIdDetail.do";

    //调用时长接口
    public static final String QUERY_GET_QUICK_ORDER = RequestDao.BASE_URL + "/cys/login.do";

    //调用时长接口
    public static final String GET_QUICK_ORDER_LIST = RequestDao.BASE_URL + "/external/order.do";


}
