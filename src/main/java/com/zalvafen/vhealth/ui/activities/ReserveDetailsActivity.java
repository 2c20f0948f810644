/*
 * Shows one registration order in detail and lets the user pay, cancel, book again, share, review,
 * sign in or buy add-on assistant services for it. loadData and later resumes request the order by
 * id through refreshOrder, whose success handler replaces orderInfo, redraws everything in
 * showOrder and then asks for the hospital guide link and a department advert. For a paid order
 * with a visit day after today, showOrder starts one of two background tasks. These fill the
 * shared fields products, remainingCount, needPay, assistantPrice and isAssistantPaid and then
 * redraw the assistant block. onClick reads the same fields to build purchase or payment screens,
 * so tapping an assistant row is only meaningful after the matching task has finished.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.SafeNumbers;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.HttpRequest.RequestBuilder;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserLoader;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ActivityUtils;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.utils.CouponUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Eproduct;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.ShareDataInterface;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.domain.coupon.ShareInfo;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.tasks.UpAdvertBehaviorTask;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.activities.register.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.register.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectResourceActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.helper.ActivityJumper;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.MemoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen for one order; it is its own click listener and dispatches every tappable view through
 * onClick by view id.
 */
public class ReserveDetailsActivity extends BaseContentActivity implements View.OnClickListener {
    private Button btnCancel;
    private Button btnPay;
    private Button btnOrderAgain;
    private Button btnShare;
    private TextView tvCheckDetail;
    private LinearLayout layoutSignIn;
    private LinearLayout layoutGuide;
    private LinearLayout layoutService;
    private LinearLayout layoutAssistant;
    private LinearLayout layoutAssistantFirst;
    private LinearLayout layoutAssistantSecond;
    private LinearLayout layoutFullStatus;
    private TextView tvPatientName;//主标题
    private TextView tvHospital;
    private TextView tvDepartment;
    private TextView tvDoctor;
    private TextView tvDateTime;
    private TextView tvOrderNum;
    private TextView tvTicketPlace;
    private TextView tvPayType;
    private TextView tvState;
    private TextView tvRegisterFee;
    private TextView tvServiceFee;
    private TextView tvSignIn;
    private TextView tvAssistantName;
    private TextView tvAssistantStatus;
    private TextView tvAssistantName2;
    private TextView tvAssistantInfo;
    private TextView tvAssistantSellPoint;
    private TextView tvAssistantSellPoint2;
    private TextView tvTips;
    private TextView tvComment;
    /**
     * Starts as the "order" extra and is replaced by every refreshOrder response, which may set it
     * to null; most click branches read it without a check.
     */
    private Order orderInfo;
    private UserManager userManager;
    /**
     * Taken from the "orderId" extra and re-read on each onResume, so an intent delivered through
     * onNewIntent changes which order the next reload fetches.
     */
    private String orderId;
    /**
     * When true, loadData fetches the current user before requesting the order.
     */
    private boolean isFromPush;
    /**
     * Mirrors the last shareOrder result; while false, each share tap shows a loading dialog and
     * fetches the share data again.
     */
    private boolean shareLoaded;
    private ShareInfo shareInfo;
    /**
     * Filled by loadGuideUrl; while it is empty, tapping the guide row requests it and opens it
     * when the response arrives.
     */
    private String guideUrl;
    /**
     * Written on a background thread by either assistant task and read on the main thread in
     * onPostExecute and onClick; index 0 feeds the first assistant row and index 1, when present,
     * the second.
     */
    private List<Eproduct> products;
    /**
     * Remaining free uses of the service queried in AssistantListTask; applyProductFee sets the
     * price of product id "3" to "0" while it is above zero.
     */
    private int remainingCount;
    /**
     * Price and pay flag of an already chosen assistant, set by AssistantOrderTask and used to
     * start a repeat payment when its unpaid row is tapped.
     */
    private String assistantPrice;
    private boolean needPay;
    private ImageView ivAssistantIcon;
    private ImageView ivAssistantStatus;
    private View viewSplitLine;

    /**
     * true when the assistant block lists services to buy (AssistantListTask), false when it shows
     * the assistant already attached to the order (AssistantOrderTask); onClick branches on it for
     * both rows.
     */
    boolean isRecommend = true;
    /**
     * Set by AssistantOrderTask from the assistant's pay status; decides between opening the
     * bought service and paying for it.
     */
    boolean isAssistantPaid = false;
    /**
     * true when the first part of the full-flow status is not "0"; only then does tapping the
     * status area open the full-flow screen.
     */
    boolean isFullFlow = false;
    /**
     * Lets onResume skip the reload on the very first resume and reload on every later one.
     */
    private boolean isFirstResume = true;

    private TextView tvWaitingCode;
    private View layoutSmsContent;
    private MoreTextView tvSmsContent;

    private View adSpan;
    private FrameLayout layoutAd;
    private ImageView ivAd;
    private ImageView ivAdClose;

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.reserve_details;
    }

    @Override
    public void setupViews() {
        // Registers the scroll view as the base class's content view before the other views are
        // looked up.
        setContentScrollView((ScrollView) findView(R.id.sv_content));

        // The singleton supplies the token, phone number and user level that the requests and
        // price rules below need.
        userManager = UserManager.getInstance();

        tvPatientName = (TextView) findViewById(R.id.reservedetails_content_title_view);

        //签到有礼，现场有效
        tvSignIn = (TextView) findViewById(R.id.qdtv);

        tvHospital = (TextView) findViewById(R.id.reserve_hospital_view);
        tvDepartment = (TextView) findViewById(R.id.reserve_department_view);
        tvDoctor = (TextView) findViewById(R.id.reserve_doctor_view);
        tvDateTime = (TextView) findViewById(R.id.reserve_datetime_view);
        tvOrderNum = (TextView) findViewById(R.id.reserve_ordernum_view);
        tvTicketPlace = (TextView) findViewById(R.id.reserve_getspace_view);
        tvPayType = (TextView) findViewById(R.id.reserve_paytype_view);
        tvState = (TextView) findViewById(R.id.reserve_state_view);

        tvRegisterFee = (TextView) findViewById(R.id.reserve_registerflee);
        tvServiceFee = (TextView) findViewById(R.id.reserve_serviceflee);

        tvTips = (TextView) findViewById(R.id.tvtips);

        //评价按钮
        tvComment = (TextView) findViewById(R.id.btn_right);
        // Rebuilds the review button's layout as RelativeLayout params so the align rules can be
        // added: 6 dp right margin, 50 x 28 dp box, pinned to the right edge and centred
        // vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tvComment.getLayoutParams());
        lp.setMargins(0, 0, ScreenUtil.dp2px(mContext, 6), 0);
        lp.width = ScreenUtil.dp2px(mContext, 50);
        lp.height = ScreenUtil.dp2px(mContext, 28);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        tvComment.setGravity(Gravity.CENTER);
        tvComment.setLayoutParams(lp);
        tvComment.setTextSize(12);

        layoutFullStatus = (LinearLayout) findViewById(R.id.layoutfullstatu);

        tvAssistantName = (TextView) findViewById(R.id.tv_assistant);
        tvAssistantStatus = (TextView) findViewById(R.id.tvassistantstatu);
        tvAssistantName2 = (TextView) findViewById(R.id.tv_assistant1);
        tvAssistantInfo = (TextView) findViewById(R.id.tv_assisinfo);//服务提示
        tvAssistantSellPoint = (TextView) findViewById(R.id.tv_ass3);
        tvAssistantSellPoint2 = (TextView) findViewById(R.id.tv_ass4);

        layoutService = (LinearLayout) findViewById(R.id.layout_service);

        layoutGuide = (LinearLayout) findViewById(R.id.hf_layout);//有导诊地址时显示
        layoutGuide.setOnClickListener(this);

        btnCancel = (Button) findViewById(R.id.reserve_cancel);//取消挂号
        btnPay = (Button) findViewById(R.id.btn_topay);//去支付
        btnOrderAgain = (Button) findViewById(R.id.order_again);//再次挂号
        btnShare = (Button) findViewById(R.id.order_share);//分享
        btnShare.setOnClickListener(this);

        // Either extra may be absent; loadData prefers orderId and falls back to this order's
        // number.
        orderInfo = (Order) getIntent().getSerializableExtra("order");
        orderId = getIntent().getStringExtra("orderId");

        adSpan = findViewById(R.id.v_span);
        layoutAd = (FrameLayout) findViewById(R.id.fl_ad);
        ivAd = (ImageView) findViewById(R.id.iv_ad);
        // Sizes the advert image once from its laid-out width at a 50:320 ratio, then removes the
        // listener so later layouts do not run it again.
        ivAd.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The right edge serves as the width; for example right = 720 px gives 720 * 50 /
                // 320 = 112.5, truncated to 112 px.
                ivAd.getLayoutParams().height = (int)((float)(right - 0) * 50f / 320f);

                ivAd.removeOnLayoutChangeListener(this);
            }
        });
        ivAdClose = (ImageView) findViewById(R.id.iv_close);

        btnCancel.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnOrderAgain.setOnClickListener(this);

        // Read once here; onNewIntent does not update it.
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);

        //签到有礼
        layoutSignIn = (LinearLayout) findViewById(R.id.qd_layout);
        layoutSignIn.setOnClickListener(this);

        layoutAssistant = (LinearLayout) findViewById(R.id.hasassis_layout);   //助手服务区域
        ivAssistantIcon = (ImageView) findViewById(R.id.layoutas);
        layoutAssistantFirst = (LinearLayout) findViewById(R.id.layoutassistant3);  //第一个 商品的 名称 跟 状态

        layoutAssistantFirst.setOnClickListener(this);
        layoutAssistantSecond = (LinearLayout) findViewById(R.id.layoutassistant4);  //第二个 商品的 名称 跟 状态
        layoutAssistantSecond.setOnClickListener(this);

        viewSplitLine = findViewById(R.id.layout_spline);
        ivAssistantStatus = (ImageView) findViewById(R.id.layoutassistantstatu);

        tvCheckDetail = (TextView) findViewById(R.id.check_detail);
        tvCheckDetail.setOnClickListener(this);

        // The generic findView needs no cast, unlike the findViewById lines above.
        tvWaitingCode = findView(R.id.tv_waiting_code);
        layoutSmsContent = findView(R.id.ll_sms_content);
        tvSmsContent = findView(R.id.tv_sms_content);
    }

    /**
     * Copies orderInfo into every section of the screen and decides which buttons and blocks are
     * visible; refreshOrder calls it after each successful load.
     */
    private void showOrder() {
        if (orderInfo != null) {
            tvPatientName.setText("" + orderInfo.getPatientName());

            tvHospital.setText("");
            tvHospital.append(orderInfo.getHospitalName());

            tvDepartment.setText("");
            tvDepartment.append(orderInfo.getDepartmentName());

            tvDoctor.setText("");
            tvDoctor.append(orderInfo.getDoctorName());

            tvDateTime.setText(orderInfo.getReserveDate() + " (" + orderInfo.getReserveTime() + ")");

            tvOrderNum.setText("");
            tvOrderNum.append(orderInfo.getSpCode());

            //挂号费
            String feecount = orderInfo.getConsultationFee();
            // The waiting number appears only when serialNo is non-empty and not "-1"; for example
            // serialNo "12" is formatted into the register_waiting_code string.
            if (!"-1".equals(orderInfo.getSerialNo()) && !TextUtils.isEmpty(orderInfo.getSerialNo())) {
                tvWaitingCode.setVisibility(View.VISIBLE);
                tvWaitingCode.setText(String.format(getString(R.string.register_waiting_code), orderInfo.getSerialNo()));
            }
            TextView tvunit = (TextView) findViewById(R.id.tvunit);
            // A fee of "-1.0" means the amount is unknown: the number is hidden and the unit line
            // shows a notice instead; any other value is shown as sent.
            if ("-1.0".equals(feecount)) {
                tvunit.setText("未知（以医院现场挂号费为准）");
                tvRegisterFee.setVisibility(View.GONE);
            } else {
                tvRegisterFee.setText(feecount);
            }
            // The unit line is made visible in both cases.
            tvunit.setVisibility(View.VISIBLE);

            //服务费
            if (Float.parseFloat(orderInfo.getServiceCharge()) == 0) {
                layoutService.setVisibility(View.GONE);
            } else {
                layoutService.setVisibility(View.VISIBLE);
            }
            tvServiceFee.setText(orderInfo.getServiceCharge());

            tvTicketPlace.setText(orderInfo.getTicketPlace());

            //状态相关的东西
            String ordersate = orderInfo.getOrderStatus();

            String paystatu = orderInfo.getPayStatus();
            // The detail link is offered only when the pay status is "1".
            if ("1".equals(paystatu)) {
                tvCheckDetail.setVisibility(View.VISIBLE);
            } else {
                tvCheckDetail.setVisibility(View.GONE);
            }

            // Only order status "0" can show the assistant block; every other status hides it.
            if ("0".equals(ordersate)) {
                tvState.setText("");

                String reserveDate = orderInfo.getReserveDate();
                // Both dates go through the same day-only pattern so today's time of day is
                // dropped; a visit tomorrow gives a negative difference, a visit today gives zero
                // and hides the block.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentTimeStr = df.format(new Date());
                Date currentDate = null;
                Date reserveTime = null;
                try {
                    reserveTime = df.parse(reserveDate);
                    currentDate = df.parse(currentTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //就诊日期晚于今天
                if (reserveTime != null && currentDate != null
                        && currentDate.getTime() - reserveTime.getTime() < 0) {
                    // Pay status "0" (unpaid) hides the block; any other pay status goes on to
                    // pick a task.
                    if (!"0".equals(paystatu)) {
                        String assistantID = orderInfo.getAssistantId();
                        // A real assistant id (not empty and not the text "null") loads that
                        // chosen assistant; otherwise the list of services on offer is loaded, and
                        // isRecommend records which mode onClick must use.
                        if (assistantID != null && assistantID.length() > 0
                                && !"null".equals(assistantID)) {

                            isRecommend = false;
                            tvAssistantInfo.setText("您已经选择以下服务：");
                            new AssistantOrderTask().execute(orderInfo.getAssistantId());
                        }else {
                            isRecommend = true;
                            tvAssistantInfo.setText("您可能需要订购以下服务：");
                            new AssistantListTask().execute();//加载可订购的助手服务
                        }
                    } else {
                        layoutAssistant.setVisibility(View.GONE);//未支付时不显示此服务。
                    }
                } else {
                    // Visit day not after today, or a date that failed to parse.
                    layoutAssistant.setVisibility(View.GONE);
                }
            } else if ("1".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
                tvWaitingCode.setVisibility(View.GONE);
            } else if ("2".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else if ("3".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else if ("4".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else if ("5".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else if ("6".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else if ("-1".equals(ordersate)) {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            } else {
                tvState.setText("");
                layoutAssistant.setVisibility(View.GONE);
            }


            // 流程 各种状态显示
            if (orderInfo.getFullFlowStatus() != null && orderInfo.getFullFlowStatus().length() == 3) {
                if (orderInfo.getFullFlowStatusDesc() != null && orderInfo.getFullFlowStatusDesc().length() > 0) {
                    // A non-empty description overrides the state text set above.
                    tvState.setText(orderInfo.getFullFlowStatusDesc());
                }

                // The status is split on "_": for example "1_2" gives a position part "1" and an
                // SMS part "2".
                String[] statuArray = orderInfo.getFullFlowStatus().split("_");
                String positionStatu = statuArray[0];
                String smsStatus = statuArray[1];
                // Position "0" shows the ticket-place row and the state text with no arrow; any
                // other value hides the place row, keeps the state's space with INVISIBLE and
                // shows the arrow that goes with a tappable status area.
                if ("0".equals(positionStatu)) {
                    isFullFlow = false;
                    findViewById(R.id.layoutplace).setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.VISIBLE);
                    findViewById(R.id.order_arrow).setVisibility(View.GONE);
                } else {
                    isFullFlow = true;
                    findViewById(R.id.layoutplace).setVisibility(View.GONE);
                    tvState.setVisibility(View.INVISIBLE);
                    findViewById(R.id.order_arrow).setVisibility(View.VISIBLE);
                }

                // SMS part "2" fills the SMS text, and the SMS block is shown only when that text
                // is non-empty.
                if ("2".equals(smsStatus)){
                    tvSmsContent.setText(orderInfo.getSmsContent());
                    if (!TextUtils.isEmpty(orderInfo.getSmsContent())){
                        layoutSmsContent.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                isFullFlow = false;
                tvState.setVisibility(View.VISIBLE);
                findViewById(R.id.order_arrow).setVisibility(View.GONE);
            }

            // The cure place is put into the tip only in full-flow mode and when it is non-empty;
            // otherwise the plain tip is built.
            if(isFullFlow && MethodUtil.isStringNotEmpty(orderInfo.getCurePlace())){
                setTipText(orderInfo.getCurePlace(), isFullFlow);
            } else {
                setTipText("", false);
            }

            // Extension "9" shows the review button leading to AddCommentActivity and "10" the one
            // leading to CommentDetailActivity; onClick repeats the same checks.
            if ("9".equals(orderInfo.getFullFlowStatusExt())) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setBackgroundResource(R.drawable.layoutwhitecorner);
                tvComment.setText("");
            } else if ("10".equals(orderInfo.getFullFlowStatusExt())) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setBackgroundResource(R.drawable.layoutwhitecorner);
                tvComment.setText("");
            } else {
                tvComment.setVisibility(View.GONE);
            }

            // Set on every redraw; setting the same listener again has no further effect.
            tvComment.setOnClickListener(this);
            layoutFullStatus.setOnClickListener(this);

            tvPayType.setText("");
            if ("3".equals(paystatu)) {
                tvPayType.append("");
            } else {
                tvPayType.append("");
            }

            // Days between today and the visit date; the >= 0 branch is where paying stays
            // possible, a negative gap offers booking again.
            int reserve_days_gap = MethodUtil.getDaysBetween(new Date(), orderInfo.getReserveDate());
            if (reserve_days_gap >= 0) {
                if ("0".equals(paystatu)) {
                    btnOrderAgain.setVisibility(View.GONE);
                    //当已经就诊的时候
                    if ("1".equals(ordersate)) {
                        btnPay.setVisibility(View.GONE);
                    } else {
                        btnPay.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnPay.setVisibility(View.GONE);
                }
            } else {
                btnPay.setVisibility(View.GONE);
                btnOrderAgain.setVisibility(View.VISIBLE);
            }


            // Runs after the block above and overrides its order-again choice: cancel appears only
            // for status "0" or "6" with a gap >= 0. For example status "1" with gap 0 hides pay
            // above and then shows order-again here.
            if (("0".equals(ordersate) || "6".equals(ordersate)) && reserve_days_gap >= 0) {
                btnOrderAgain.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
            } else {
                btnOrderAgain.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
            }


            //签到有礼的状态
            if (orderInfo.isSigninable()) {
                layoutSignIn.setVisibility(View.VISIBLE);
            } else {
                layoutSignIn.setVisibility(View.GONE);
            }

            // A non-empty memo marks the user as signed in; the label changes here and the sign-in
            // click opens MemoDialog in the matching mode.
            String memo = orderInfo.getMemo();
            if (memo != null && memo.length() > 0) {
                tvSignIn.setText("现场签到有礼（已签到）");
            } else {
                tvSignIn.setText("现场签到有礼");
            }

        } else {
            // With no order, only a toast appears and the views keep whatever they showed before.
            ToastUtils.show("未获取到信息");
        }
    }

    /**
     * Background task for an order that already has an assistant: it looks the assistant up by id,
     * loads the matching product and turns product id and pay status into a display state.
     * onPostExecute then draws the first row; the needPay, assistantPrice, products and
     * isAssistantPaid fields it writes are read later by onClick.
     */
    public class AssistantOrderTask extends AsyncTask {

        /**
         * 0 is the default and hides the block, so any failed or unrecognised response leaves it
         * hidden.
         */
        int  status  =  0;
        //1 助手未购 ，2 助手未就诊，   3 向导未购，  4 向导未就诊，

        String assistantName = null;
        @Override
        protected Object doInBackground(Object[] objects) {
            //得到这个助手的商品的 id
            String signinfo = HttpUtils.getSign(userManager.getToken());
            // Each request carries the phone number and a sign derived from the session token.
            String userName = userManager.getPhoneNumber();

            String assistantID = (String) objects[0];

            String url_assist = RequestDao.QUERYASSISTANTORDER;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", userName);
            params.put("assistantId", assistantID);
            params.put("sign", signinfo);
            // Blocking call, acceptable because doInBackground runs off the main thread.
            JSONObject arg_js2 = com.zalvafen.vhealth.http.tasks.NetTool.getJsonObj(url_assist, params);

            if (arg_js2!=null){
                // Only result code "0000" is treated as success; any other code leaves status at
                // 0.
                if ("0000".equals(arg_js2.optString("resultCode"))) {
                    JSONObject object = arg_js2.optJSONObject("response");
                    // The product list is loaded right away so that the products check below sees
                    // the list for this product id.
                    int productID = object.optInt("productId");
                    loadAssistantList(productID + "");
                    assistantName = object.optString("name");
                    needPay = object.optBoolean("needPay");
                    // 0 means unpaid; any other value counts as paid.
                    int payStatu = object.optInt("payStatus");//0 为未支付
                    assistantPrice = object.optString("price");
                    // The status stays 0 when no products came back, because showAssistantView
                    // reads products.get(0) for every non-zero status.
                    if(products!= null && products.size() > 0) {
                        // Product 3 gives status 1 if unpaid or 2 if paid, product 4 gives 3 or 4;
                        // for example product 4 with payStatus 1 gives status 4 and
                        // isAssistantPaid true.
                        if (3 == productID) {
                            if (payStatu == 0) {
                                isAssistantPaid = false;
                                status = 1;
                            } else {
                                isAssistantPaid = true;
                                status = 2;
                            }

                        } else if (4 == productID) {
                            if (payStatu == 0) {
                                isAssistantPaid = false;
                                status = 3;
                            } else {
                                isAssistantPaid = true;
                                status = 4;
                            }
                        } else {
                            status = 0;
                        }
                    } else {
                        status = 0;
                    }
                }
            }


            return null;
        }

        /**
         * Replaces the shared products list with the products for one product id; called from
         * doInBackground, so it also blocks.
         */
        private void loadAssistantList(String id){
            String signinfo = HttpUtils.getSign(userManager.getToken());
            String userName = userManager.getPhoneNumber();

            String url_assist = RequestDao.QUERYASSISTANTLIST;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", userName);
            params.put("productId", id);
            params.put("sign", signinfo);
            JSONObject arg_js_add_service = com.zalvafen.vhealth.http.tasks.NetTool.getJsonObj(url_assist, params);
            products = JsonUtil.getInstance().jsonToEproduct(arg_js_add_service);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread once doInBackground has returned.
            showAssistantView((String) o);
        }

        /**
         * Draws the first row from products[0] and the assistant name and hides the second row.
         * States 1 and 2 use the secretary icon, 3 and 4 the medical-guide icon, and the unpaid
         * states use deep grey text with no status icon while the paid ones use light grey text
         * plus the purchased icon.
         */
        protected void showAssistantView(String arg) {
            if (status == 0) {
                layoutAssistant.setVisibility(View.GONE);
            } else if (1 == status) {
                viewSplitLine.setVisibility(View.GONE);
                layoutAssistantSecond.setVisibility(View.GONE);
                ivAssistantIcon.setImageResource(R.mipmap.ico_secretary);
                tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                tvAssistantName.setText(assistantName);
                ivAssistantStatus.setVisibility(View.GONE);
                tvAssistantStatus.setVisibility(View.VISIBLE);
                tvAssistantStatus.setTextColor(getResources().getColorStateList(R.color.graydeep));
                tvAssistantStatus.setText("");
                layoutAssistant.setVisibility(View.VISIBLE);

            } else if (2 == status) {
                viewSplitLine.setVisibility(View.GONE);
                layoutAssistantSecond.setVisibility(View.GONE);
                ivAssistantIcon.setImageResource(R.mipmap.ico_secretary);

                tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                tvAssistantName.setText(assistantName);
                ivAssistantStatus.setVisibility(View.VISIBLE);
                ivAssistantStatus.setImageResource(R.mipmap.ico_lvgou);
                tvAssistantStatus.setVisibility(View.VISIBLE);
                tvAssistantStatus.setTextColor(getResources().getColorStateList(R.color.graylight));
                tvAssistantStatus.setText("");
                layoutAssistant.setVisibility(View.VISIBLE);
            } else if (3 == status) {
                viewSplitLine.setVisibility(View.GONE);
                layoutAssistantSecond.setVisibility(View.GONE);
                ivAssistantIcon.setImageResource(R.mipmap.ico_medicalguide);
                tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                tvAssistantName.setText(assistantName);
                ivAssistantStatus.setVisibility(View.GONE);
                tvAssistantStatus.setVisibility(View.VISIBLE);
                tvAssistantStatus.setTextColor(getResources().getColorStateList(R.color.graydeep));
                tvAssistantStatus.setText("");
                layoutAssistant.setVisibility(View.VISIBLE);
            } else if (4 == status) {
                layoutAssistantFirst.setVisibility(View.VISIBLE);
                viewSplitLine.setVisibility(View.GONE);
                layoutAssistantSecond.setVisibility(View.GONE);
                ivAssistantIcon.setImageResource(R.mipmap.ico_medicalguide);
                tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                tvAssistantName.setText(assistantName);
                ivAssistantStatus.setVisibility(View.VISIBLE);
                ivAssistantStatus.setImageResource(R.mipmap.ico_lvgou);
                tvAssistantStatus.setVisibility(View.VISIBLE);
                tvAssistantStatus.setTextColor(getResources().getColorStateList(R.color.graylight));
                tvAssistantStatus.setText("");
                layoutAssistant.setVisibility(View.VISIBLE);
            } else {
                layoutAssistant.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Background task for an order with no assistant yet: it loads the services offered at the
	 * order's hospital and picks a display state from how many there are and which ids. For
	 * product id "3" it also asks how many free uses remain and whether the user is a VIP.
	 */
	public class AssistantListTask extends AsyncTask {

                /**
                 * 0 hides the block; 1 shows a single product "4" in the second row; 2 and 3 show
                 * a single product "3" in the first row with or without the gold icon; 4 and 5
                 * show both rows with or without it.
                 */
                int status;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

                /**
                 * Blocking query of the remaining service count for busiType "3". isFrist selects
                 * the single-product states (2 or 3) or the two-product states (4 or 5); a
                 * positive count plus the stored "BISVIP" flag (false by default) gives the lower
                 * number. For example count 2 and VIP gives 2 or 4, and count 0 gives 3 or 5.
                 */
                public void checkServiceCount(boolean isFrist){
                    //查询服务剩余数量
                    String signinfo1 = HttpUtils.getSign(userManager.getToken());
                    String urll= RegisterURL.QUERY_REMAINING_NUMBER_OF_SERVICE;
                    HashMap<String,String> paramss = new HashMap<String, String>();
                    String userName1 = userManager.getPhoneNumber();
                    paramss.put("phoneNumber", userName1);
                    paramss.put("busiType", "3");
                    paramss.put("sign",signinfo1);
                    JSONObject arg_js22 = com.zalvafen.vhealth.http.tasks.NetTool.getJsonObj(urll,paramss);

                    // A null response or a code other than "0000" leaves status at 0, which hides
                    // the block.
                    if (arg_js22 != null && "0000".equals(arg_js22.optString("resultCode"))){
                            int count = arg_js22.optInt("response");
                            // Stored before the VIP check, so applyProductFee sees the count
                            // whatever the VIP flag is.
                            remainingCount = count;
                            if (isFrist){
                                if(count>0
                                        &&preferences.getBoolean("BISVIP",new Boolean[]{false})
                                ){//是vip并且次数剩余
                                    remainingCount = count;
                                    status = 2;
                                }else{
                                    status = 3;
                                }
                            }else{
                                if(count>0
                                        &&preferences.getBoolean("BISVIP",new Boolean[]{false})
                                ){//是vip并且次数剩余
                                    status = 4;
                                }else{
                                    status = 5;
                                }
                            }
                    }
                }
		@Override
		protected Object doInBackground(Object[] objects) {
			//加载可以添加的助手

			String signinfo = HttpUtils.getSign(userManager.getToken());
			String userName = userManager.getPhoneNumber();

			// Offered services are looked up by the order's hospital id rather than by product id.
			String url_assist = com.zalvafen.vhealth.http.tasks.RequestDao.QUERYASSISTANTLIST;
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("phoneNumber",userName);
			params.put("hospitalId",orderInfo.getHospitalId());
			params.put("sign",signinfo);
			JSONObject arg_js_add_service= NetTool.getJsonObj(url_assist,params);

			// A null response keeps whatever products held before.
			if(null!=arg_js_add_service) {
                products = JsonUtil.getInstance().jsonToEproduct(arg_js_add_service);
            }

			// No products leaves status 0 and hides the block.
			if(products == null || products.size()==0){
				return null;
			}else{

				int i = products.size();
				// One product: id "3" goes through the count check, id "4" gives status 1, any
				// other id stays at 0. Two products use the two-row count check; more than two
				// stay at 0.
				if(i==1){
					String idd = products.get(0).getId();
					if("3".equals(idd)){
                        checkServiceCount(true);

					}else if("4".equals(idd)){
						status = 1;
					}
				}else if(i==2){
					//通过服务使用情况去判断服务信息是否显示
					checkServiceCount(false);
				}

			}

			return null;
		}
                @Override
                protected void onPostExecute(Object o){
                    // Main-thread redraw for the state chosen in doInBackground; states 4 and 5
                    // read products.get(1), which only the two-product case sets up.
                    if(status == 0){
                        layoutAssistant.setVisibility(View.GONE);
			}else if (1 == status){
				layoutAssistantFirst.setVisibility(View.GONE);
                        viewSplitLine.setVisibility(View.GONE);
                        layoutAssistantSecond.setVisibility(View.VISIBLE);
			tvAssistantName2.setText(products.get(0).getName());
			tvAssistantSellPoint.setText(products.get(0).getSellPoint());
			 layoutAssistant.setVisibility(View.VISIBLE);
                    } else if(2 == status){
				layoutAssistantFirst.setVisibility(View.VISIBLE);
                        viewSplitLine.setVisibility(View.GONE);
                        layoutAssistantSecond.setVisibility(View.GONE);
                        tvAssistantStatus.setVisibility(View.GONE);
                        tvAssistantName.setText(products.get(0).getName());
                        tvAssistantSellPoint.setText(products.get(0).getSellPoint());
			ivAssistantStatus.setVisibility(View.VISIBLE);
			ivAssistantStatus.setImageResource(R.mipmap.icon_gold);
			layoutAssistant.setVisibility(View.VISIBLE);
                    } else  if(3 == status){
				layoutAssistantFirst.setVisibility(View.VISIBLE);
                        viewSplitLine.setVisibility(View.GONE);
                        layoutAssistantSecond.setVisibility(View.GONE);
                        tvAssistantStatus.setVisibility(View.GONE);
                        tvAssistantName.setText(products.get(0).getName());
                        tvAssistantSellPoint.setText(products.get(0).getSellPoint());
			ivAssistantStatus.setVisibility(View.GONE);
			layoutAssistant.setVisibility(View.VISIBLE);
                    }else if(4 == status) {
				layoutAssistantFirst.setVisibility(View.VISIBLE);
                        viewSplitLine.setVisibility(View.VISIBLE);
                        layoutAssistantSecond.setVisibility(View.VISIBLE);
                        tvAssistantStatus.setVisibility(View.GONE);
                        tvAssistantName.setText(products.get(0).getName());
                        tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                        tvAssistantName2.setText(products.get(1).getName());
                        tvAssistantSellPoint2.setText(products.get(1).getSellPoint());
			ivAssistantStatus.setVisibility(View.VISIBLE);
			ivAssistantStatus.setImageResource(R.mipmap.icon_gold);
			layoutAssistant.setVisibility(View.VISIBLE);
                    }else if (5 == status){
				layoutAssistantFirst.setVisibility(View.VISIBLE);
                        viewSplitLine.setVisibility(View.VISIBLE);
                        layoutAssistantSecond.setVisibility(View.VISIBLE);
                        tvAssistantStatus.setVisibility(View.GONE);
                        tvAssistantName.setText(products.get(0).getName());
                        tvAssistantSellPoint.setText(products.get(0).getSellPoint());
                        tvAssistantName2.setText(products.get(1).getName());
                        tvAssistantSellPoint2.setText(products.get(1).getSellPoint());

			ivAssistantStatus.setVisibility(View.GONE);
			layoutAssistant.setVisibility(View.VISIBLE);
                    }else{
				layoutAssistant.setVisibility(View.GONE);
                    }
		}
	}

    /**
     * Asks the server to cancel by order number; on success it shows a toast, notifies the
     * full-flow screens to refresh and closes this screen.
     */
    private void cancelReserve() {
        new RequestBuilder().context(mContext)
                .tag("cancelReserve").url(RegisterURL.CMD_CANCEL_RESERVE)
                .param("orderNum", orderInfo.getOrderNum())
                .build()
                .enqueue(new ResponseCallback<BaseResponse>(mContext, true, true) {
                    @Override
                    public void onSuccess(BaseResponse response, boolean parsedOk) {
                        super.onSuccess(response, parsedOk);
                        ToastUtils.show(R.string.register_order_cancel);
                        ActivityUtils.pushRefreshFullFlow(mContext);
                        finish();
                    }
                });
    }

    /**
     * Wraps the registration order as a RegisterOrder with busiType 0, order type "1" and the
     * consultation fee, and opens the pay-method screen; returning here triggers a reload through
     * onResume.
     */
    protected void toPay() {//去支付
        if (orderInfo != null) {
            RegisterOrder regOrder = new RegisterOrder();
            //设置订单类型
            regOrder.setBusiType(0);
            regOrder.setFee(orderInfo.getConsultationFee());
            regOrder.setOrderId(orderInfo.getOrderNum());
            regOrder.setCityId(orderInfo.getCityId());
            regOrder.setProvinceId(orderInfo.getProvinceId());
            regOrder.setOrderType("1");
            Intent regOrderPayIntent = new Intent(this, SelectPayActivity.class);//跳转到支付方式选择

            regOrderPayIntent.putExtra("order", regOrder);
            regOrderPayIntent.putExtra("isFromDetail", true);
            startActivity(regOrderPayIntent);
        }
    }

    /**
     * Only the confirm button starts cancelReserve; cancel just closes the dialog.
     */
    protected void showCancelDialog() {//点击取消订单时可调用
        ConfirmDialog2.create("",
                "", "", this,
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cancelReserve();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.btn_right://评价
                Intent intent = new Intent();
                if ("9".equals(orderInfo.getFullFlowStatusExt())) {
                    AddCommentActivity.start(mContext, orderInfo.getOrderNum());
                } else if ("10".equals(orderInfo.getFullFlowStatusExt())) {
                    CommentDetailActivity.start(mContext, orderInfo.getOrderNum());
                }
                break;
            case R.id.layoutfullstatu:
                // The status area opens the full-flow home only in full-flow mode.
                if (isFullFlow) {
                    Intent fullFlow = new Intent(mContext, FullFlowHomeActivity.class);
                    fullFlow.putExtra("orderId", orderInfo.getOrderNum());
                    mContext.startActivity(fullFlow);
                }
                break;
            case R.id.check_detail:
                // The detail screen is opened only when the order number is non-empty.
                if (!TextUtils.isEmpty(orderInfo.getOrderNum())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderNum());
                    ActivityJumper.jump(this, 4103, bundle);
                }
                break;
            case R.id.hf_layout:
                // Uses the cached guide link when there is one; otherwise asks for it with isClick
                // true so it opens as soon as it arrives.
                if (! MethodUtil.isStringEmpty(guideUrl)) {
                    ActivityNavigator.openUrl(this, guideUrl, "");
                } else if(orderInfo != null){
                    loadGuideUrl(orderInfo.getHospitalId(), true);
                }
                break;
            case R.id.qd_layout://签到有礼
                int width = ScreenUtil.getScreenWidth(mContext);

                // The dialog flag is false when a memo exists (already signed in) and true
                // otherwise.
                String memo = orderInfo.getMemo();
                if (memo != null && memo.length() > 0) {
                    MemoDialog myDialog = new MemoDialog(mContext,
                            R.style.dialog, "", false,
                            orderInfo.getOrderNum(), width, tvSignIn, orderInfo);
                    myDialog.show();
                } else {
                    MemoDialog myDialog = new MemoDialog(mContext,
                            R.style.dialog, "", true,
                            orderInfo.getOrderNum(), width, tvSignIn, orderInfo);
                    myDialog.show();
                }
                break;
            case R.id.layoutassistant3:// 第一个 商品
                // Recommend mode: the first product is tagged "3", given the order number, fee,
                // remaining count and pay status, priced by applyProductFee and opened in the
                // service detail screen. The object inside products is changed in place, so a
                // second tap reuses it.
                if (isRecommend) {

                    if(null!=products&&products.size()>0){
                        Eproduct eproduct2 =  products.get(0);
                        eproduct2.setProductId("3");
                        eproduct2.setOrderId(orderInfo.getOrderNum());
                        eproduct2.setOrderFee(orderInfo.getConsultationFee());
                        //设置剩余次数
                        eproduct2.setFeeCount(remainingCount);
                        eproduct2.setOrderPayStatus(orderInfo.getPayStatus());
                        //设置用户等级相关的 价格
                        applyProductFee(eproduct2);
                        ActivityNavigator.start(mContext, MyOrderXmsDetail.class,eproduct2);
                    }

                } else {
                    // Chosen mode: a paid assistant opens its detail with isPay true. An unpaid
                    // one that needs payment opens the pay screen with busiType 3, order type "7",
                    // the assistant id as order id and the registration number as orderNum;
                    // otherwise a toast is shown.
                    if (isAssistantPaid) {
                        Eproduct eproduct =  products.get(0);
                        eproduct.setProductId("3");
                        eproduct.setOrderId(orderInfo.getOrderNum());
                        eproduct.setOrderFee(orderInfo.getConsultationFee());
                        //已购买
                        Intent order = new Intent(mContext,
                                MyOrderXmsDetail.class);
                        //设置用户等级相关的 价格
                        applyProductFee(eproduct);
                        order.putExtra("data", eproduct);
                        order.putExtra("isPay",true);
                        startActivity(order);
                    } else {
                        if (needPay) {
                            //重新 再去支付
                            RegisterOrder regOrder = new RegisterOrder();
                            regOrder.setBusiType(3);
                            regOrder.setFee(assistantPrice);
                            regOrder.setOrderId(orderInfo.getAssistantId());
                            regOrder.setOrderType("7");
                            regOrder.setOrderNum(orderInfo.getOrderNum());
                            SelectPayActivity.start(mContext, regOrder);
                        } else {
                            ToastUtils.show("");
                        }
                    }
                }

                break;
            case R.id.layoutassistant4://第二个 商品
                // Second row: with two products it uses index 1. With one product, the status 1
                // case that shows product "4" in this row, it falls back to index 0 and tags it
                // "4".
                if (isRecommend) {

                    Eproduct eproduct2 = null;
                    if(null!=products&&products.size()>0){
                        if(products.size() > 1){
                            eproduct2  = products.get(1);
                        }else {
                            eproduct2 = products.get(0);
                        }

                        eproduct2.setProductId("4");
                        eproduct2.setOrderId(orderInfo.getOrderNum());
                        eproduct2.setOrderFee(orderInfo.getConsultationFee());
                        //设置剩余次数
                        eproduct2.setFeeCount(remainingCount);

                        eproduct2.setOrderPayStatus(orderInfo.getPayStatus());
                        //根据等级 选价格
                        applyProductFee(eproduct2);
                        ActivityNavigator.start(mContext, MyOrderXmsDetail.class,eproduct2);
                    }

                } else {
                    if (isAssistantPaid) {
                        Eproduct eproduct =  products.get(0);
                        eproduct.setProductId("4");
                        eproduct.setOrderId(orderInfo.getOrderNum());
                        eproduct.setOrderFee(orderInfo.getConsultationFee());
                        //已购买
                        Intent order = new Intent(mContext,
                                MyOrderXmsDetail.class);
                        //根据等级 选价格
                        applyProductFee(eproduct);
                        order.putExtra("data", eproduct);
                        order.putExtra("isPay",true);
                        startActivity(order);
                    } else {
                        if (needPay) {
                            //重新 再去支付
                            RegisterOrder regOrder = new RegisterOrder();
                            // Repeat payment here uses busiType 8 and passes city and province
                            // instead of the registration number.
                            regOrder.setBusiType(8);
                            regOrder.setFee(assistantPrice);
                            regOrder.setOrderId(orderInfo.getAssistantId());
                            regOrder.setOrderType("7");
                            regOrder.setCityId(orderInfo.getCityId());
                            regOrder.setProvinceId(orderInfo.getProvinceId());
                            SelectPayActivity.start(mContext, regOrder);
                        } else {
                            ToastUtils.show("");
                        }
                    }
                }
                break;
            case R.id.btn_topay://去支付按钮
                toPay();
                break;
            case R.id.reserve_cancel://取消订单
                showCancelDialog();
                break;
            case R.id.order_again://再次挂号
                // Booking again starts from a Doctor built from the order's doctor, department and
                // hospital ids, parsed with SafeNumbers, plus the department name.
                Doctor doc = new Doctor();
                doc.setDoctorId(SafeNumbers.parseIntSafe(orderInfo.getDoctorId()));
                doc.setDepartmentId(SafeNumbers.parseIntSafe(orderInfo.getDepartmentId()));
                doc.setHospitalId(SafeNumbers.parseIntSafe(orderInfo.getHospitalId()));
                doc.setDepartmentName(orderInfo.getDepartmentName());
                SelectResourceActivity.start4(mContext, doc);
                break;
            case R.id.order_share://分享
                // Reuses loaded share data; otherwise it shows a loading dialog and lets
                // shareOrder(true) open the share sheet once the data arrives.
                if (shareLoaded) {
                    CouponUtils.showShare(this, shareInfo, userManager.getPhoneNumber());
                } else {
                    LoadingDialogUtil.getInstance().show(this, "", "", true);
                    shareOrder(true);
                }
                break;
        }
    }

    /**
     * Builds the coloured tip line in tvTips by alternating default and red foreground spans over
     * fixed character ranges, with pre selecting the layout that includes tipStr.
     */
    private void setTipText(String tipStr, boolean pre) {
        SpannableString spannableString;
        if (pre) {
            spannableString = new SpannableString(
                    "" + tipStr + ""
            );
        } else {
            spannableString = new SpannableString(
                    ""
            );
        }
        // The ranges assume fixed-length text around the tip, which is expected to start at index
        // 10, so the tip is red from 10 to 10 + its length; for a 4-character tip that is 10..14,
        // and 14 to the end is default colour.
        if (pre) {
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.redallarea)),
                    2, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    5, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.redallarea)),
                    6, 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    9, 10,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.redallarea)),
                    10, tipStr.length() + 10,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    tipStr.length() + 10, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.redallarea)),
                    2, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    5, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.redallarea)),
                    8, 15,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this,R.color.conditiontextdefault)),
                    15, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Replaces any earlier tip text with the newly built span.
        tvTips.setText(spannableString);
    }

    /**
     * 查询医院的导诊地址，isClick 为 true 时直接打开
     * @param hospitalId
     */
    private void loadGuideUrl(String hospitalId, final boolean isClick) {
        // On success the link is cached and the guide row shown if the link is non-empty; the row
        // is never hidden here, so it keeps its layout visibility when no link comes back.
        new RequestBuilder()
                .url(RegisterURL.QUERY_GUIDE_BY_HOSPITAL_ID)
                .context(mContext)
                .tag("requestUrl")
                .param("hospitalId", hospitalId)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<String>>(mContext, false, false) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean parsedOk) {
                        super.onSuccess(response, parsedOk);
                        // Cached for later clicks even when isClick is false.
                        ReserveDetailsActivity.this.guideUrl = response.getResponse();
                        if (! TextUtils.isEmpty(guideUrl)) {
                            layoutGuide.setVisibility(View.VISIBLE);
                        }
                        if (isClick) {
                            if (!TextUtils.isEmpty(guideUrl)) {
                                ActivityNavigator.openUrl(ReserveDetailsActivity.this, guideUrl, "");
                            }
                        }
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new orderId.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the id again every time so a new intent takes effect before reloading.
        orderId = getIntent().getStringExtra("orderId");
        // Later resumes, such as coming back from payment, booking again or review screens, show
        // the loading view and fetch the order again.
        if (!isFirstResume) {
            //刷新
            showLoadingView();
            loadData();
        }
        isFirstResume = false;
    }

    @Override
    protected boolean useLoadingLayout() {
        return true;
    }

    /**
     * Used for orders opened from a push: the user is fetched first and the order is requested
     * only once a user comes back; a null user shows the failed view.
     */
    private void loadUserAndRefresh() {
        UserManager.getInstance().fetchUser(2, null, null, new UserLoader.UserLoadCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    refreshOrder(orderId);
                } else {
                    showFailedView();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // An orderId extra wins, with the push path adding the user fetch; otherwise the number of
        // the "order" extra is used, and with neither nothing is requested.
        if (orderId != null) {
            if (isFromPush) {
                loadUserAndRefresh();
            } else {
                refreshOrder(orderId);
            }
        } else if (orderInfo != null) {
            refreshOrder(orderInfo.getOrderNum());
        }
    }

    /**
     * Requests department adverts using the order's department and hospital ids plus the current
     * location, and shows the first result above the content.
     */
    private void loadAdvert() {
        //挂号广告位
        new RequestBuilder()
                .param("advertType", "")
                .param("depRelationId", orderInfo.getDepRelationId())
                .param("picType", AdvertApi.getPicType())
                .param("depCategoryId", orderInfo.getDepCategoryId())
                .param("hospitalId", orderInfo.getHospitalId())
                .param("provinceId", LocationManager.getInstance().getProvinceId())
                .param("cityId", LocationManager.getInstance().getCityId())
                .context(this)
                .tag("getAD")
                .url(RegisterURL.QUERY_DEPT_ADVERT)
                .build()
                .enqueue(new ResponseCallback<YjkBaseListResponse<Advert>>(this) {
                    @Override
                    public void onError(int errorCode) {
                        LogUtils.d(errorCode + "");
                    }

                    @Override
                    public void onFailed(YjkBaseListResponse<Advert> response) {
                        // Errors and failed responses are only logged; the ad area keeps its
                        // previous visibility.
                        LogUtils.d(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<Advert> response, boolean parsedOk) {
                        final List<Advert> advertList = response.getResponse();
                        // An empty list hides the ad and its spacer.
                        if (advertList.size() > 0) {
                            final Advert ad = advertList.get(0);
                            adSpan.setVisibility(View.VISIBLE);
                            layoutAd.setVisibility(View.VISIBLE);
                            String url = ad.getPicUrl();
                            // A ".gif" suffix selects the animated loader; any other URL uses the
                            // static one.
                            if (url.endsWith(".gif")) {
                                ImageLoader2.loadGif(ReserveDetailsActivity.this, ivAd, url);
                            } else {
                                ImageLoader2.load(ReserveDetailsActivity.this, ivAd, url);
                            }
                            ivAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = ad.getRelUrl();
                                    if (url != null) {
                                        // A link of exactly "VIP" opens the membership screen; any
                                        // other non-null link opens in the web view and reports
                                        // the click with UpAdvertBehaviorTask.
                                        if ("VIP".equals(url)) {
                                            MemberService.start(mContext);
                                        } else {
                                            WebLauncher.open(mContext, url, ad.getAdName(), false, null);
                                            new UpAdvertBehaviorTask(mContext, false, ad, "", "0").execute();
                                        }
                                    }
                                }
                            });

                            ivAdClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing hides the ad and the spacer for this screen only;
                                    // the next refresh asks for adverts again.
                                    layoutAd.setVisibility(View.GONE);
                                    adSpan.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            adSpan.setVisibility(View.GONE);
                            layoutAd.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sets the price the service screens show from the product's own id and the user level: level
     * "0" gets fee and any other level vipFee. Id "3" is free while remainingCount > 0; for
     * example remainingCount 0 with level "2" gives vipFee.
     */
    private void applyProductFee(Eproduct product){
        if("4".equals(product.getId())){
            if ("0".equals(userManager.getUserLevel())) {
                product.setRealFee(product.getFee());
            }else{
                product.setRealFee(product.getVipFee());
            }

        }else  if("3".equals(product.getId())){
            if(remainingCount>0){//判断其剩余次数是否大于0，大于则价格为0
                product.setRealFee("0");
            } else if ("0".equals(userManager.getUserLevel())) {
                product.setRealFee(product.getFee());
            } else {
                product.setRealFee(product.getVipFee());
            }
        } else {
            if ("0".equals(userManager.getUserLevel())) {
                product.setRealFee(product.getFee());
            } else {
                product.setRealFee(product.getVipFee());
            }
        }
        // The hospital card number is attached whichever price rule applied.
        product.setCardNo(orderInfo.getHospCard());//给就诊卡号

    }


    /**
     * Fetches share data, opens the share sheet when isshow is true, and records in shareLoaded
     * whether it succeeded.
     */
    private void shareOrder(final boolean isshow){
        CouponUtils.getShareInfo(this, new ShareDataInterface() {
            @Override
            public void loadDataCallBack(ShareInfo info, boolean state) {
                // Dismissed in every outcome, since the share click showed it before calling this.
                LoadingDialogUtil.getInstance().dismiss();
                if (state) {
                    shareInfo = info;
                    if (isshow) {
                        CouponUtils.showShare(ReserveDetailsActivity.this, shareInfo, ReserveDetailsActivity.this.userManager.getPhoneNumber());
                    }
                }
                // A failure leaves shareLoaded false, so the next tap tries again.
                shareLoaded = state;
            }
        });
    }

    /**
     * Fetches the order by id and redraws the screen on success; an error shows the error view and
     * a failed response the failed view.
     */
    private void refreshOrder(String orderId) {
        new RequestBuilder()
                .context(mContext)
                .tag("refreshOrder")
                .url(RegisterURL.QUERY_ORDER_BY_ID)
                .param("orderId", orderId)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<Order>>(mContext, false, false) {

                    @Override
                    public void onSuccess(YjkBaseResponse<Order> response, boolean parsedOk) {
                        super.onSuccess(response, parsedOk);
                        // The content is shown before orderInfo is replaced and drawn; a null
                        // order then only triggers the toast in showOrder.
                        showContent();
                        orderInfo = response.getResponse();
                        showOrder();
                        if (orderInfo != null) {
                            // The guide link and advert requests both need hospital and department
                            // ids, so they wait for a non-null order.
                            loadGuideUrl(orderInfo.getHospitalId(), false);
                            loadAdvert();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        showError(errorCode);
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<Order> response) {
                        super.onFailed(response);
                        showFailedView();
                    }
                });
    }
}
