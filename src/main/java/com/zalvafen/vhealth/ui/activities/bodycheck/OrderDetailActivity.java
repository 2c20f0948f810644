/*
 * Drives one order-confirmation screen in four modes, chosen by the "activityStatus" extra: 0
 * reserves a check product or completes an existing reservation, 1 reserves with a card, 2 buys an
 * annual card and 3 buys a check package. initBody runs readIntent and then setupButton, which
 * inflates only the ViewStub sections that mode needs: statistics, coupon, reservation conditions,
 * consignee, invoice and extra info. The child views start pickers through this activity.
 * onActivityResult routes each reply by request code back into the view that asked. The bottom
 * button calls submitOrder, which sends the mode's business request with requestNo. The matching
 * callback either starts payment or opens the reservation detail, then finishes this screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.ResponseMsgConvert;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.AddSitePayOrderBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.CardOrderBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.ConsigneeJson;
import com.zalvafen.vhealth.domain.bodycheck.Consumer;
import com.zalvafen.vhealth.domain.bodycheck.InvoiceJson;
import com.zalvafen.vhealth.domain.bodycheck.ItemStatisticsInfo;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedProductDetailJson;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.common.CouponSelector;
import com.zalvafen.vhealth.ui.view.ConsignView;
import com.zalvafen.vhealth.ui.view.ExtraInfoView;
import com.zalvafen.vhealth.ui.view.InvoiceView;
import com.zalvafen.vhealth.ui.view.OrderConditionsView;
import com.zalvafen.vhealth.ui.view.StatisticsView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页，包括一级预约，二级预约，年卡购买，体检套餐购买。
 */
public class OrderDetailActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on; a picker's reply reaches the right view
     * only by the code it was launched with, so these values must stay distinct.
     */
    public static final int RC_COUPON_CHOOSE = 3;
    private static final int RC_CONSUMER_CHOOSE = 1;
    private static final int RC_DATE_SELECTION = 2;
    private static final int RC_CONSIGNEE_CHOOSE = 4;
    private static final int RC_INVOICE_SELECT = 7;
    /**
     * Every switch in the class branches on this value; a value outside 0–3 matches no case, so no
     * section is built and nothing is submitted.
     */
    private int activityStatus = 0; //0 一预约  1二预约   2购买年卡   3购买体检套餐

    /**
     * An existing reservation passed in mode 0; when checkProduct is null, submitOrder completes
     * this reservation instead of creating a new one.
     */
    private ResvOrder resvOrder;

    //体检套餐和症状集合
    private CheckProduct checkProduct;
    /**
     * Replaced wholesale in readIntent by the "extraList" extra, which may be absent, so every
     * reader checks it for null.
     */
    private List<CheckProduct> extraProducts = new ArrayList<>();
    /**
     * Only forwarded to reserveCheckProduct in mode 0.
     */
    private String groupBatchId;  //团体体检批次id
    /**
     * Copied from checkProduct in setupButton before the coupon and conditions views that read it
     * are built; stays null when mode 0 has only a resvOrder.
     */
    private String checkProductId;

    //购买年卡
    private BCCardDetailBean cardDetail;

    //体检包
    private UnifiedProductDetailJson productDetail;

    /**
     * Read in mode 0 and handed to the conditions view together with checkProductId.
     */
    private String hospitalId; //一级预约需要的体检医院id
    //年卡预约所需的id和no
    private String cardId = "";
    /**
     * Mode 1 sends this number with reserveCard; it is also given to the conditions view.
     */
    private String cardNo = "";
    /**
     * Sent with the mode 0 product reservation and the card purchase, and with no other request.
     */
    private String place;


    /**
     * Empty until the first submit; kept across repeated taps for the same order until a
     * callback's onStart replaces it.
     */
    private String requestNo = "";
    //各项回调
    private AddSitePayOrderBean addSitePayOrder;
    /**
     * Set by orderCallback on success and then read by finishWithOrder.
     */
    private OrderBean order;

    private ConsignView consignView;
    private InvoiceView invoiceView;
    private ExtraInfoView extraInfoView;
    private StatisticsView statisticsView;
    private OrderConditionsView reserveConditionsView;
    private CouponSelector couponView;
    /**
     * Inflated stub layouts are kept here because an inflated ViewStub removes itself from the
     * hierarchy, so looking it up a second time would fail; the null checks make each section
     * inflate once.
     */
    private View consignStub, invoiceStub, extraInfoStub;


    //选完支持列表，所需的意图
    private OrderConditionsView.ConditionsListener intentLauncher = new OrderConditionsView.ConditionsListener() {
        @Override
        public void launch(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }
    };

    //初始化累计统计的View
    private void initStatisticsView() {
        // The stub can be inflated once only, so this method must run at most once per screen;
        // setupButton calls it once for modes 0, 2 and 3.
        ViewStub itemStatisticsStub = (ViewStub) findViewById(R.id.vs_item_statistics);
        View statistics = itemStatisticsStub.inflate();
        statisticsView = new StatisticsView(this, statistics.findViewById(R.id.layout_top_bc_order_detail));
        // Mode 1 never calls setItems, so its statistics view keeps whatever it starts with.
        List<ItemStatisticsInfo> itemStatisticsInfos = new ArrayList<>();

        switch (activityStatus) {
            case 0:
                //一级预约
                if (extraProducts != null) {
                    //添加症状
                    for (CheckProduct symptom : extraProducts) {
                        ItemStatisticsInfo itemStatisticsInfo = new ItemStatisticsInfo();
                        itemStatisticsInfo.setName(symptom.getName());
                        itemStatisticsInfo.setPrice(symptom.getRealPrice());
                        itemStatisticsInfos.add(itemStatisticsInfo);
                    }
                }

                if (checkProduct != null) {
                    ItemStatisticsInfo itemStatisticsInfo = new ItemStatisticsInfo();
                    itemStatisticsInfo.setName(checkProduct.getName());
                    itemStatisticsInfo.setPrice(checkProduct.getRealPrice());
                    itemStatisticsInfos.add(itemStatisticsInfo);
                }
                statisticsView.setItems(itemStatisticsInfos);
                break;
            case 1:
                break;
            case 2:
                //购买年卡
                if (cardDetail != null) {
                    ItemStatisticsInfo itemStatisticsInfo = new ItemStatisticsInfo();
                    itemStatisticsInfo.setName(cardDetail.getCardName());
                    itemStatisticsInfo.setPrice(cardDetail.getRealPrice());
                    itemStatisticsInfos.add(itemStatisticsInfo);
                }
                statisticsView.setItems(itemStatisticsInfos);
                break;
            case 3:
                //购买体检包
                if (productDetail != null) {
                    ItemStatisticsInfo itemStatisticsInfo = new ItemStatisticsInfo();
                    itemStatisticsInfo.setName(productDetail.getName());
                    itemStatisticsInfo.setPrice(productDetail.getRealPrice());
                    itemStatisticsInfos.add(itemStatisticsInfo);
                }
                statisticsView.setItems(itemStatisticsInfos);
                break;
        }
    }

    //开始预约条件
    private void initReserveConditions() {
        // Same one-time stub inflation as the statistics view; the type set next tells the view
        // which inputs mode activityStatus needs.
        ViewStub vsReserve = (ViewStub) findViewById(R.id.vs_reserve_conditions);
        View reserveView = vsReserve.inflate();
        reserveConditionsView = new OrderConditionsView(this, reserveView.findViewById(R.id.ll_group_reserve_conditions));
        reserveConditionsView.setType(activityStatus);
        reserveConditionsView.setListener(intentLauncher);


        switch (activityStatus) {
            case 0:
                reserveConditionsView.setProductInfo(hospitalId, checkProductId);
                break;
            case 1:
                reserveConditionsView.setCard(cardId, cardNo);
                break;
            case 2:
                //购买年卡，不需要预约时间和人的选择
                break;
            case 3:
                //购买体检包，也不需要预约时间和人的选择
                break;
        }

        // Shown for every mode, including 2 and 3, which set no product or card data on it.
        reserveConditionsView.show();
    }


    private void initConsignView() {
        // The consignee section appears only when isDeliver is exactly "1"; "1".equals also copes
        // with a null flag. Otherwise consignView stays null and submitOrder sends an empty
        // consignee id.
        if (productDetail != null && "1".equals(productDetail.getIsDeliver())) {
            if (consignStub == null)
                consignStub = ((ViewStub) findViewById(R.id.vs_consign)).inflate();
            consignView = new ConsignView(this, consignStub);
            consignView.show();
            consignView.setListener(new ConsignView.ConsignListener() {
                @Override
                public void launch(Intent intent, int requestCode) {
                    startActivityForResult(intent, requestCode);
                }
            });
        }
    }


    private void initInvoiceView() {
        // Same rule as the consignee section, using isInvoice; without it invoiceView stays null
        // and the invoice id sent is "".
        if (productDetail != null && "1".equals(productDetail.getIsInvoice())) {
            if (invoiceStub == null)
                invoiceStub = ((ViewStub) findViewById(R.id.vs_invoice)).inflate();
            invoiceView = new InvoiceView(this, invoiceStub);
            invoiceView.setListener(new InvoiceView.InvoiceListener() {
                @Override
                public void launch(Intent intent, int requestCode) {
                    startActivityForResult(intent, requestCode);
                }
            });
        }
    }


    private void initExtraInfoView() {
        // Built only when the product has a tip; once built, submitOrder refuses to send until the
        // user enters text and shows that tip as the message.
        if (productDetail != null && !TextUtils.isEmpty(productDetail.getExtraInfoTip())) {
            if (extraInfoStub == null)
                extraInfoStub = ((ViewStub) findViewById(R.id.vs_extra_info)).inflate();
            extraInfoView = new ExtraInfoView(extraInfoStub);
            extraInfoView.setTip(productDetail.getExtraInfoTip());
        }
    }

    /**
     * 所有请求共用一个requestNo，一单一号
     */
    private void submitOrder() {
        // MD5 of the current time plus the device id, created only when empty, so fast repeat taps
        // for the same order reuse one number.
        if (TextUtils.isEmpty(requestNo)) {
            requestNo = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(this));
        }
        switch (activityStatus) {
            case 0:
                //一级预约
                if (checkProduct != null) {
                    if (reserveConditionsView.validate()) {
                        BodyCheckBusiness.reserveCheckProduct(this, requestNo, reserveConditionsView.getDate(), checkProduct.getId(),
                                reserveConditionsView.getConsumerId(), reserveConditionsView.getMobile(), getCheckProductIds(),
                                groupBatchId, couponView.getSelectedRecordNo(), place, orderCallback);
                    }
                } else {
                    // Both branches here send the comma-joined extra product ids and the selected
                    // coupon record, but no date or consumer, because the reservation already has
                    // them.
                    if (!TextUtils.isEmpty(resvOrder.getCardNo()))
                        BodyCheckBusiness.reserveWithCard(this, requestNo, resvOrder.getResvOrderId(), resvOrder.getCardNo(), getCheckProductIds(),
                                couponView.getSelectedRecordNo(), orderCallback);
                    else
                        BodyCheckBusiness.reserveResv(this, requestNo, resvOrder.getResvOrderId(), getCheckProductIds(),
                                couponView.getSelectedRecordNo(), orderCallback);
                }
                break;

            case 1:
                //二级预约
                if (reserveConditionsView.validate()) {
                    // The card reservation sends no coupon or extra products; phyOrderCallback
                    // handles the reply.
                    BodyCheckBusiness.reserveCard(this, requestNo, reserveConditionsView.getDate(),
                            reserveConditionsView.getConsumerId(), reserveConditionsView.getMobile(), cardNo, phyOrderCallback);
                }
                break;

            case 2:
                //购买年卡
                BCCardBusiness.createCardOrder(this, requestNo, cardDetail.getId(), couponView.getSelectedRecordNo(), place, buyCardCallback);
                break;
            case 3:
                //购买体检包
                String consigneeId = "";
                // A visible consignee section makes a consignee mandatory; break leaves the switch
                // without sending anything.
                if (consignView != null) {
                    consigneeId = consignView.getConsignee();

                    if (TextUtils.isEmpty(consigneeId)) {
                        ToastUtils.show(getString(R.string.bc_tips_choose_consignee));
                        break;
                    }
                }

                String invoiceId = "";
                if (invoiceView != null) {
                    invoiceId = invoiceView.getInvoiceId();
                }

                String extraInfo = "";
                if (extraInfoView != null) {
                    extraInfo = extraInfoView.getExtraInfo();
                    // Empty extra text blocks the purchase just as a missing consignee does.
                    if (TextUtils.isEmpty(extraInfo)) {
                        ToastUtils.show(productDetail.getExtraInfoTip());
                        break;
                    }
                }

                // Falls back to "" when there is no coupon view, unlike the other modes, which
                // read couponView directly.
                String couponId = couponView != null ? couponView.getSelectedRecordNo() : "";
                BodyCheckBusiness.buyProduct(this, requestNo, productDetail.getId(), consigneeId, invoiceId, extraInfo,
                        couponId, addSitePayCallback);
                break;
        }
    }

    /**
     * Joins the extra product ids with commas and no trailing comma: ids a, b, c give "a,b,c". A
     * null or empty list gives "".
     */
    private String getCheckProductIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (extraProducts != null) {
            for (int i = 0; i < extraProducts.size(); i++) {
                stringBuilder.append(extraProducts.get(i).getId());
                if (i != extraProducts.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString() : "";
    }

    /**
     * 购买体检包支付
     */
    private void finishAddSitePay() {
        // Passes an empty reservation id to startPay and closes this screen; a null response body
        // leaves the screen open with nothing started.
        if (addSitePayOrder != null) {
            BodyCheckBusiness.startPay(this, addSitePayOrder.getOrderId(), addSitePayOrder.getHealthPayType(), addSitePayOrder.getFee(), "", false);
            finish();
        }
    }

    //一预约的支付
    private void finishWithOrder() {
        // Unlike the package purchase, the order's reservation id goes to startPay as well.
        if (order != null) {
            BodyCheckBusiness.startPay(this, order.getId(), order.getHealthPayType(), order.getPayMoney(), order.getResvOrderId(), false);
            finish();
        }
    }


    /**
     * Must run after initStatisticsView, because it reads the total price from statisticsView;
     * both the price argument and the captured total come from there.
     */
    private void initCouponView(String orderType, String productId, String productPrice) {
        //初始化优惠券的View，包括点击后互动
        ViewStub couponViewStub = (ViewStub) findViewById(R.id.vs_coupon_use);
        View couponLayout = couponViewStub.inflate();
        this.couponView = new CouponSelector(this, couponLayout.findViewById(R.id.rl_group_coupon_use));
        // Captured once as final, so every later coupon recalculation works from the total at
        // build time.
        final double totalPrice = statisticsView.getTotalPrice();

        this.couponView.setListener(new CouponSelector.CouponListener() {
            @Override
            public void launchForResult(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onCouponSelected(CouponInfo couponInfo) {
                if (couponInfo != null) {
                    //选中了优惠券
                    double finalPrice = totalPrice - couponInfo.getCouponPrice();

                    if (finalPrice >= 0) {
                        couponView.refreshDisplay(String.valueOf(new DecimalFormat("0.00").format(finalPrice)), String.valueOf(totalPrice));
                    } else {
                        couponView.refreshDisplay("0.00", String.valueOf(totalPrice));
                    }

                } else {
                    //未选中优惠券，使用总价结算
                    couponView.refreshDisplay(String.valueOf(totalPrice), String.valueOf(totalPrice));
                }
            }
        });
        // Sets the first display before any coupon is chosen, and only when the statistics view
        // reports itself enabled.
        if (statisticsView != null && statisticsView.isEnabled()) {
            this.couponView.refreshDisplay(new DecimalFormat("0.00").format(statisticsView.getTotalPrice()), String.valueOf(totalPrice));
        }
        // orderType is "exam", "card" or "product" depending on the mode, as setupButton passes
        // it.
        this.couponView.init(orderType, productId, productPrice);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, so the views keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_DATE_SELECTION:
                    reserveConditionsView.setDate(data.getStringExtra("date"));
                    break;
                case RC_CONSUMER_CHOOSE:
                    reserveConditionsView.setConsumer((Consumer) data.getSerializableExtra("consumer"));
                    break;
                case RC_COUPON_CHOOSE:
                    couponView.setSelectedCoupon((CouponInfo) data.getSerializableExtra("couponInfo"));
                    break;
                case RC_CONSIGNEE_CHOOSE:
                    consignView.setConsignee((ConsigneeJson) data.getSerializableExtra("consigneeJson"));
                    break;
                case RC_INVOICE_SELECT:
                    // "isNeed" false clears the invoice; true stores the returned invoice along
                    // with it.
                    boolean isInvoice = data.getBooleanExtra("isNeed", false);
                    if (isInvoice) {
                        invoiceView.setInvoice(true, ((InvoiceJson) data.getSerializableExtra("invoiceJson")));
                    } else {
                        invoiceView.setInvoice(false, null);
                    }
                    break;
            }
        }
    }

    private void readIntent() {
        Intent data = getIntent();
        // A missing extra gives mode 0.
        activityStatus = data.getIntExtra("activityStatus", 0); //0一级预约,1二级预约,2购买年卡,3购买体检包
        place = data.getStringExtra("place");

        switch (activityStatus) {
            case 0:
                //一级预约
                setTitle(getString(R.string.bc_title_finish_reserve));
                // Mode 0 reads every extra it may need; either checkProduct or resvOrder can be
                // null, and submitOrder picks its path from that.
                hospitalId = (String) data.getSerializableExtra("hospitalId");
                extraProducts = (List<CheckProduct>) data.getSerializableExtra("extraList");
                checkProduct = (CheckProduct) data.getSerializableExtra("checkProduct");
                resvOrder = (ResvOrder) data.getSerializableExtra("resvOrder");
                groupBatchId = data.getStringExtra("GROUP_BATCH_ID");
                break;

            case 1:
                //二级预约
                setTitle(getString(R.string.bc_title_finish_reserve));
                // Modes 1–3 read through getExtras(), while mode 0 reads from the intent directly.
                cardId = data.getExtras().getString("cardId");
                cardNo = data.getExtras().getString("cardNo");
                break;
            case 2:
                //购买年卡
                setTitle(getString(R.string.bc_title_card_purchase));
                cardDetail = (BCCardDetailBean) data.getExtras().get("BCCardDetailBean");
                break;
            case 3:
                //购买体检包
                setTitle(getString(R.string.bc_title_order_confirm));
                productDetail = (UnifiedProductDetailJson) data.getExtras().get("unifiedProductDetailJson");
                break;
        }
    }

    /**
     * 初始化各个控件
     */
    private void setupButton() {
        // Builds the screen for the mode: sets the button label and inflates that mode's sections,
        // in an order where each section can read what the earlier ones prepared.
        Button btnBottom = (Button) findViewById(R.id.go_to_pay);
        btnBottom.setOnClickListener(this);

        switch (activityStatus) {
            case 0:
                //一级预约
                btnBottom.setText(getString(R.string.bc_label_reserve_now));
                // Must come before initCouponView and initReserveConditions, which both read
                // checkProductId.
                if (checkProduct != null)
                    checkProductId = checkProduct.getId();

                initStatisticsView();

                // Statistics first, then coupon, because the coupon view reads the total computed
                // from the statistics rows.
                initCouponView("exam", checkProductId, String.valueOf(statisticsView.getTotalPrice()));

                initReserveConditions();
                // An existing reservation fills in hospital, consumer and date and locks them, so
                // only extras and coupon can change.
                if (resvOrder != null) {
                    reserveConditionsView.fillReserve(resvOrder.getHospitalName(), resvOrder.getConsumerName(), resvOrder.getReserveDate());
                    reserveConditionsView.setReadOnly(true);
                }
                break;
            case 1:
                //二级预约
                btnBottom.setText(getString(R.string.bc_label_reserve_now));
                initReserveConditions();
                break;
            case 2:
                //购买年卡
                btnBottom.setText(getString(R.string.bc_label_pay_now));
                initStatisticsView();
                initCouponView("card", cardDetail.getId(), String.valueOf(statisticsView.getTotalPrice()));
                break;
            case 3:
                //购买体检包
                btnBottom.setText(getString(R.string.bc_label_pay_now));
                initStatisticsView();
                initCouponView("product", productDetail.getId(), String.valueOf(statisticsView.getTotalPrice()));
                initConsignView();
                initInvoiceView();
                initExtraInfoView();
                break;
        }
    }


    @Override
    public String getTitleText() {
        // The title is set per mode with setTitle in readIntent.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_body_order_detail;
    }

    @Override
    public void initBody() {
        // readIntent must run first, because setupButton branches on activityStatus and reads the
        // data it loads.
        readIntent();
        setupButton();
        // Registered here and released in onDestroy.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        EventTracker.ClickTracker tracker = new EventTracker.ClickTracker(mContext);
        switch (v.getId()) {
            case R.id.go_to_pay:
                tracker.track("PHY_Order");
                /**
                 * 确认订单
                 */
                if (ViewUtils.isFastDoubleClick()) {
                    ToastUtils.show(getString(R.string.bc_loading_waiting));
                    break;
                }
                submitOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        HttpRequest.cancel(this);
    }

    /**
     * Card purchase reply: on success it starts payment for the returned order and closes the
     * screen.
     */
    private ResponseCallback<YjkBaseResponse<BCCardBean>> buyCardCallback = new ResponseCallback<YjkBaseResponse<BCCardBean>>(this, true) {
        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_reserve;
        }

        @Override
        public void onStart() {
            super.onStart();
            // A new number once a request starts, so the next submission counts as a new order.
            // The request already holds the old string, so changing the field does not alter it.
            requestNo = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(OrderDetailActivity.this));
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
        }

        @Override
        public void onError(YjkBaseResponse<BCCardBean> response) {
            super.onError(response);
            // Shows the server message as returned, while the other callbacks pass it through
            // ResponseMsgConvert.
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<BCCardBean> response, boolean isConstraintCache) {
            super.onSuccess(response, isConstraintCache);
            BCCardBean order = response.getResponse();
            BodyCheckBusiness.startPay(OrderDetailActivity.this, order.getOrderId(), order.getHealthPayType(),
                    order.getPayMoney(), order.getResvOrderId(), false);
            OrderDetailActivity.this.finish();
        }
    };

    //二级预约回调
    private ResponseCallback<YjkBaseResponse<CardOrderBean>> phyOrderCallback = new ResponseCallback<YjkBaseResponse<CardOrderBean>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_reserve;
        }

        @Override
        public void onStart() {
            super.onStart();
            requestNo = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(OrderDetailActivity.this));
        }

        // This callback handles failure, error and success itself without calling the superclass
        // methods, unlike buyCardCallback and addSitePayCallback.
        @Override
        public void onFailure(int errorCode) {
            ToastUtils.show(getString(R.string.bc_tips_network_error));
        }

        @Override
        public void onError(YjkBaseResponse<CardOrderBean> response) {
            ToastUtils.show(ResponseMsgConvert.converMsg(response));
        }

        @Override
        public void onSuccess(YjkBaseResponse<CardOrderBean> response, boolean isConstraintCache) {
            CardOrderBean cardOrderBean = response.getResponse();

            // Opens the reservation detail by its new id, posts CardReservedEvent so subscribers
            // get the reserved card order, then closes this screen.
            Intent intent = new Intent(OrderDetailActivity.this, PhyOrderDetailActivity.class);
            intent.putExtra("resvorderId", cardOrderBean.getResvOrderId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventBusHelper.post(new CardReservedEvent(cardOrderBean));
            OrderDetailActivity.this.finish();

        }

    };

    private ResponseCallback<YjkBaseResponse<OrderBean>> orderCallback = new ResponseCallback<YjkBaseResponse<OrderBean>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_reserve;
        }

        @Override
        public void onStart() {
            super.onStart();
            requestNo = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(OrderDetailActivity.this));
        }

        @Override
        public void onFailure(int errorCode) {
            ToastUtils.show(getString(R.string.bc_tips_network_error));
        }

        @Override
        public void onError(YjkBaseResponse<OrderBean> response) {
            ToastUtils.show(ResponseMsgConvert.converMsg(response));
        }

        @Override
        public void onSuccess(YjkBaseResponse<OrderBean> response, boolean isConstraintCache) {
            // Stored in the field so finishWithOrder, which reads it, can start payment.
            order = response.getResponse();
            finishWithOrder();
        }
    };

    //体检包预约回调
    private ResponseCallback<YjkBaseResponse<AddSitePayOrderBean>> addSitePayCallback = new ResponseCallback<YjkBaseResponse<AddSitePayOrderBean>>(this, true) {

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_reserve;
        }

        @Override
        public void onStart() {
            super.onStart();
            requestNo = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getFixedId(OrderDetailActivity.this));
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            ToastUtils.show(getString(R.string.bc_tips_network_error));
        }

        @Override
        public void onError(YjkBaseResponse<AddSitePayOrderBean> response) {
            super.onError(response);
            ToastUtils.show(ResponseMsgConvert.converMsg(response));
        }


        @Override
        public void onSuccess(YjkBaseResponse<AddSitePayOrderBean> response, boolean isConstraintCache) {
            super.onSuccess(response, isConstraintCache);
            // Stored in the field for finishAddSitePay, which starts payment and closes the
            // screen.
            addSitePayOrder = response.getResponse();
            finishAddSitePay();
        }
    };
}
