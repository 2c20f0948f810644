/*
 * Shows the detail screen for one item, whose kind comes from the "productType" extra: "1" is a
 * check product, "3" is a card, "2" is rejected, and any other value is a unified product.
 * setupViews parses the intent and only builds the views when that succeeds. loadData then starts
 * the detail request for that kind, and its callback binds the header and price. A check product
 * then fetches departments before showing tabs, a card shows tabs from its own hospital list, and
 * a unified product shows HTML detail. Coupons load on resume once the user is logged in. The
 * confirm button pre-orders the item and, on success, moves to an extra-item list or an order
 * detail screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.coupon.CouponApi;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCouponJsonInfo;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedProductDetailJson;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.pager.FragmentTabAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.view.CouponAdapter;
import com.zalvafen.vhealth.ui.view.GroupInfoView;
import com.zalvafen.vhealth.ui.fragments.MealDetailFirstFragment;
import com.zalvafen.vhealth.ui.fragments.MealDetailSecondFragment;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
public class BCGoodsDetailActivity extends BaseContentActivity implements View.OnClickListener {
    /**
     * Loaded check product (type "1"); it stays null until productCallback.onResult runs, and
     * onConfirm and share treat null as not available.
     */
    private CheckProduct checkProduct;
    /**
     * Extra products returned after a successful pre-order; null or empty sends the user straight
     * to the order detail screen.
     */
    private List<CheckProduct> products;
    private BCCardDetailBean cardDetail;
    private UnifiedProductDetailJson productDetail;
    /**
     * Department list shown in the first tab and required by onConfirm for type "1"; it is filled
     * by departmentsCallback for products and from the card's hospitals for cards.
     */
    private List<CheckDepartmentBean> departments;

    /**
     * Roots of lazily inflated ViewStubs; they stay null until first use and are cached because a
     * stub can only be inflated once.
     */
    private View richDetailView;
    private View couponView;
    private View tabView;
    private TextView priceView, confirmView;
    private GroupInfoView groupInfoView;

    /**
     * Passed to preOrder with the item id; empty when the extra is absent.
     */
    private String activityId;
    private String groupBatchId;//团购批次id
    private String checkProductId;//体检产品id
    private String cardId;//会员卡id
    private String hospitalId;
    private String productId;//统一商品id
    /**
     * Defaults to "1" when the extra is missing, so a bare intent is treated as a check product
     * and then needs checkProductId.
     */
    private String productType;//商品类型 1:体检产品(品项产品);3:体检卡;其它通用商品
    /**
     * Copied into the order detail or extra-list intents as given; it may be null.
     */
    private String place;
    /**
     * Starts true so that the first onResume tries the coupon requests; loadCoupons clears it.
     */
    private boolean needLoad = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bc_goods_details;
    }

    /**
     * The content view is set to the invisible status before parsing. If parseIntent fails, no
     * views are initialized and the activity is not registered with AppManager.
     */
    @Override
    public void setupViews() {
        if (contentView != null) {
            contentView.setContentViewDefaultInvisibleStatus(View.INVISIBLE);
        }
        if (parseIntent()) {
            initViews();
            AppManager.getInstance().addActivity(this);
        }
    }

    /**
     * Time of the most recent click that got past the login check; it drives the 500 ms debounce
     * in onClick.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // A click counts only if more than 500 ms have passed since the last recorded click. With
        // a previous click at 1000, a tap at 1400 is ignored and a tap at 1600 is handled.
        if (curTime - lastClickTime > 500) {
            switch (v.getId()) {
                case R.id.tv_confirm_bc_goods:
                    // An anonymous user is sent to login and returns before lastClickTime is
                    // updated, so the next tap after logging in is not debounced.
                    if (UserManager.needLogin()) {
                        ToastUtils.show(getString(R.string.login_error));
                        LoginActivity.start(this);
                        return;
                    }
                    onConfirm();
                    break;
                case R.id.iv_right:
                    share();
                    break;
            }
        }
        // This is updated even for ignored clicks, so steady taps 400 ms apart after the first one
        // keep being ignored.
        lastClickTime = curTime;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from AppManager and cancels requests started with this activity as their
        // context, so late callbacks don't touch views that are gone.
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        HttpRequest.cancel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs on every resume until a logged-in user has triggered the coupon requests once.
        if (needLoad) {
            loadCoupons();
        }
    }

    @Override
    public String getTitleText() {
        // No fixed title; loadData sets it per item type through showTitle.
        return null;
    }

    @Override
    protected void loadData() {
        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            showTitle(getString(R.string.bc_title_product_detail));
            confirmView.setText(getString(R.string.bc_label_reserve_to_pay));
            getProduct();
        } else if (TYPE_HEALTH_CARD.equals(productType)) {
            showTitle(getString(R.string.bc_title_card));
            confirmView.setText(getString(R.string.bc_label_pay_now));
            HashMap<String, String> params = new HashMap<>();
            params.put("cardId", cardId);
            // Card details come back in cardCallback, which also supplies the department list, so
            // no separate departments request is made.
            BCCardBusiness.requestCardDetail(this, params, BodyCheckUrl.BC_CARD_DETAIL, cardCallback);
        } else if (!TYPE_U_E_PRODUCT.equals(productType)) {
            showTitle(getString(R.string.bc_title_u_product_detail));
            confirmView.setText(getString(R.string.bc_label_pay_now));
            getUnifiedProduct();
        }
    }

    /**
     * Used only after a successful pre-order for type "1". Error, onSuccess and onResult all end
     * in gotoExtraList, and only onResult stores the list, so on error products keeps its previous
     * value (null if never set).
     */
    private ResponseCallback<YjkBaseListResponse<CheckProduct>> productListCallback = new ResponseCallback<YjkBaseListResponse<CheckProduct>>(this, true) {
        @Override
        public void onError(int errorCode) {
            gotoExtraList();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CheckProduct> data) {
            super.onSuccess(data);
            gotoExtraList();
        }

        @Override
        public void onResult(YjkBaseListResponse<CheckProduct> result, boolean fromCache) {
            products = result.getResponse();
            gotoExtraList();
        }

        @Override
        protected int getLoadingMessageId() {
            return R.string.bc_loading_waiting;
        }
    };

    /**
     * Loads the check product. Rendering happens only in onResult, while onSuccess shows the
     * server message as a toast and as the error view.
     */
    private ResponseCallback<YjkBaseResponse<CheckProduct>> productCallback = new ResponseCallback<YjkBaseResponse<CheckProduct>>(this, true) {
        @Override
        public void onError(int errorCode) {
            LogUtils.d("" + errorCode);
            // The return value is unused here; showLoadError presents the failure.
            ErrorMessages.getErrorMessage(BCGoodsDetailActivity.this, errorCode);
            showLoadError(errorCode);
        }

        @Override
        public void onSuccess(YjkBaseResponse<CheckProduct> data) {
            super.onSuccess(data);
            ToastUtils.show(data.getMsg());
            showErrorMessage(data.getMsg());
        }

        @Override
        public void onResult(YjkBaseResponse<CheckProduct> result, boolean fromCache) {
            checkProduct = result.getResponse();
            if (groupInfoView != null) {
                groupInfoView.bind(checkProduct.getName(), checkProduct.getImage(),
                        checkProduct.getRealPrice(), checkProduct.getOrigPrice(), checkProduct.getSoldNum());
            }
            priceView.setText(String.format(getResources().getString(R.string.bc_format_price),
                    checkProduct.getRealPrice()));

            // Tabs are not drawn here. They wait for the departments request, whose callback calls
            // showTabs on every outcome.
            BodyCheckBusiness.getDepartments(BCGoodsDetailActivity.this, checkProduct.getId(), departmentsCallback);
            hideLoading();
        }

        @Override
        protected int getLoadingMessageId() {
            return R.string.bc_loading_waiting;
        }
    };

    /**
     * Loads a card. Its hospitals act as the department list, so tabs are drawn right away in
     * onResult.
     */
    private ResponseCallback<YjkBaseResponse<BCCardDetailBean>> cardCallback = new ResponseCallback<YjkBaseResponse<BCCardDetailBean>>(this, true) {
        @Override
        public void onError(int errorCode) {
            LogUtils.d("" + errorCode);
            ErrorMessages.getErrorMessage(BCGoodsDetailActivity.this, errorCode);
            showLoadError(errorCode);
        }

        @Override
        public void onSuccess(YjkBaseResponse<BCCardDetailBean> data) {
            super.onSuccess(data);
            ToastUtils.show(data.getMsg());
            showErrorMessage(data.getMsg());
        }

        @Override
        public void onResult(YjkBaseResponse<BCCardDetailBean> result, boolean fromCache) {
            cardDetail = result.getResponse();
            if (groupInfoView != null) {
                groupInfoView.bind(cardDetail.getCardName(), cardDetail.getImageUrl(),
                        cardDetail.getRealPrice(), cardDetail.getPrimePrice(), cardDetail.getSoldNum());
            }
            priceView.setText(String.format(getResources().getString(R.string.bc_format_price),
                    cardDetail.getRealPrice()));

            // Card hospitals stand in for departments, which lets onConfirm and the first tab
            // treat cards and products the same way.
            departments = cardDetail.getHospitals();
            showTabs();
            hideLoading();
        }

        @Override
        protected int getLoadingMessageId() {
            return R.string.bc_loading_waiting;
        }
    };

    /**
     * Loads a unified product. Unlike the other detail callbacks, this one calls super in onError
     * and onResult before its own handling.
     */
    private ResponseCallback<YjkBaseResponse<UnifiedProductDetailJson>> unifiedProductCallback = new ResponseCallback<YjkBaseResponse<UnifiedProductDetailJson>>(this, true) {
        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            ErrorMessages.getErrorMessage(BCGoodsDetailActivity.this, errorCode);
            showLoadError(errorCode);
        }

        @Override
        public void onSuccess(YjkBaseResponse<UnifiedProductDetailJson> data) {
            super.onSuccess(data);
            ToastUtils.show(data.getMsg());
            showErrorMessage(data.getMsg());
        }

        @Override
        public void onResult(YjkBaseResponse<UnifiedProductDetailJson> result, boolean fromCache) {
            super.onResult(result, fromCache);
            productDetail = result.getResponse();
            if (groupInfoView != null) {
                groupInfoView.bind(productDetail.getName(), productDetail.getImage(),
                        productDetail.getRealPrice(), productDetail.getPrimePrice(), productDetail.getSoldNum());
            }
            priceView.setText(String.format(getResources().getString(R.string.bc_format_price),
                    productDetail.getRealPrice()));

            // Unified products get HTML detail instead of the tab pager.
            showRichDetail();
            hideLoading();
        }

        @Override
        protected int getLoadingMessageId() {
            return R.string.bc_loading_waiting;
        }
    };

    /**
     * Does nothing when the rich detail text is empty, so the stub stays uninflated and no WebView
     * is shown.
     */
    private void showRichDetail() {
        if (!TextUtils.isEmpty(productDetail.getRichDetail())) {
            // The stub is inflated only once, because a ViewStub can't be inflated a second time;
            // later calls reuse the cached root.
            if (richDetailView == null) {
                richDetailView = ((ViewStub) findViewById(R.id.vs_rich_detail)).inflate();
            }
            WebView wv = (WebView) richDetailView.findViewById(R.id.wv_rich_detail);
            WebSettings settings = wv.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            wv.setVisibility(View.VISIBLE);
            // The HTML string is loaded directly with a null base URL and UTF-8 encoding.
            wv.loadDataWithBaseURL(null, productDetail.getRichDetail(), "text/html", "utf-8", null);
        }
    }

    /**
     * 科室信息和套餐详情
     */
    private void showTabs() {
        // Can run more than once for a product (any departments outcome), so the tab stub is
        // inflated only on the first call.
        if (tabView == null) {
            tabView = ((ViewStub) findViewById(R.id.vs_tab_vp_bc_goods_detail)).inflate();
        }
        TabLayout stlTab = (TabLayout) tabView.findViewById(R.id.tabs_common);
        ViewPager vp = (ViewPager) tabView.findViewById(R.id.vp_common);
        MealDetailFirstFragment firstFragment = new MealDetailFirstFragment();
        MealDetailSecondFragment secondFragment = new MealDetailSecondFragment();
        // The first fragment gets departments plus the product or card, and the second gets that
        // item's item list. For other types the fragments get departments only.
        firstFragment.setDepartments(departments);
        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            firstFragment.setProduct(checkProduct);
            secondFragment.setItems(checkProduct.getItems());
        } else if (TYPE_HEALTH_CARD.equals(productType)) {
            firstFragment.setCardDetail(cardDetail);
            secondFragment.setItems(cardDetail.getItems());
        }

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // On later calls the existing adapter only swaps in the new fragments, so tabs and titles
        // are not added again.
        if (vp.getAdapter() != null) {
            getSupportFragmentManager();
            FragmentTabAdapter adapter = (FragmentTabAdapter) vp.getAdapter();
            adapter.setFragments(fragments);
        } else {
            List<String> titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.bc_label_graphic_detail));
            titles.add(getResources().getString(R.string.bc_label_package_group));
            FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
            adapter.setLazyLoad(true);
            stlTab.addTab(stlTab.newTab().setText(titles.get(0)));
            stlTab.addTab(stlTab.newTab().setText(titles.get(1)));

            vp.setAdapter(adapter);
            stlTab.setupWithViewPager(vp);
            stlTab.setTabsFromPagerAdapter(adapter);
        }
    }

    /**
     * 科室信息回调接口
     */
    private ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>> departmentsCallback = new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(this) {
        // Every outcome redraws the tabs, but only onResult replaces departments. After an error
        // the tabs show whatever departments held, possibly null, and onConfirm will then refuse
        // type "1".
        @Override
        public void onError(int errorCode) {
            showTabs();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> data) {
            super.onSuccess(data);
            showTabs();
        }

        @Override
        public void onResult(YjkBaseListResponse<CheckDepartmentBean> result, boolean fromCache) {
            departments = result.getResponse();
            showTabs();
        }
    };


    private void loadCoupons() {
        // needLoad is cleared only after this check passes, so each onResume retries the coupon
        // requests until the user is logged in. After that they never reload for this screen.
        if (UserManager.needLogin()) {
            return;
        }
        needLoad = false;
        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            // Both the usable and the full coupon lists are requested for the same item, with a
            // kind tag of "exam", "card" or "product" matching the item type. Type "2" requests
            // nothing.
            CouponApi.request(this, "exam", checkProductId, BodyCheckUrl
                    .BC_USABLE_COUPONS, usableCouponsCallback);
            CouponApi.request(this, "exam", checkProductId, BodyCheckUrl
                    .BC_USABLE_ALL_COUPONS, allCouponsCallback);
        } else if (TYPE_HEALTH_CARD.equals(productType)) {
            CouponApi.request(this, "card", cardId, BodyCheckUrl
                    .BC_USABLE_COUPONS, usableCouponsCallback);
            CouponApi.request(this, "card", cardId, BodyCheckUrl
                    .BC_USABLE_ALL_COUPONS, allCouponsCallback);
        } else if (!TYPE_U_E_PRODUCT.equals(productType)) {
            CouponApi.request(this, "product", productId, BodyCheckUrl
                    .BC_USABLE_COUPONS, usableCouponsCallback);
            CouponApi.request(this, "product", productId, BodyCheckUrl
                    .BC_USABLE_ALL_COUPONS, allCouponsCallback);
        }
    }

    /**
     * 可用优惠券回调
     */
    private ResponseCallback<YjkBaseListResponse<BCCouponJsonInfo>> usableCouponsCallback = new ResponseCallback<YjkBaseListResponse<BCCouponJsonInfo>>(this) {
        // Only onResult acts, passing the list to the coupon panel as usable coupons; errors and
        // onSuccess just defer to the base callback.
        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
        }

        @Override
        public void onSuccess(YjkBaseListResponse<BCCouponJsonInfo> data) {
            super.onSuccess(data);
        }

        @Override
        public void onResult(YjkBaseListResponse<BCCouponJsonInfo> result, boolean fromCache) {
            super.onResult(result, fromCache);
            showCoupons(TYPE_USABLE_COUPONS, result.getResponse());
        }
    };
    /**
     * Same as usableCouponsCallback, except the list is stored as all coupons.
     */
    private ResponseCallback<YjkBaseListResponse<BCCouponJsonInfo>> allCouponsCallback = new ResponseCallback<YjkBaseListResponse<BCCouponJsonInfo>>(this) {

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
        }

        @Override
        public void onSuccess(YjkBaseListResponse<BCCouponJsonInfo> data) {
            super.onSuccess(data);
        }

        @Override
        public void onResult(YjkBaseListResponse<BCCouponJsonInfo> result, boolean fromCache) {
            super.onResult(result, fromCache);
            showCoupons(TYPE_ALL_COUPONS, result.getResponse());
        }
    };

    /**
     * Created together with couponView on the first showCoupons call and shared by both coupon
     * callbacks.
     */
    private CouponAdapter couponAdapter;

    /**
     * The two coupon responses may arrive in any order. Whichever comes first inflates the stub
     * and creates the adapter, and each one fills its own list in that same adapter.
     */
    private void showCoupons(int type, List<BCCouponJsonInfo> coupons) {
        if (couponView == null) {
            couponView = ((ViewStub) findViewById(R.id.vs_can_use_coupon)).inflate();
            couponAdapter = new CouponAdapter(this, couponView);
        }
        // Any type value other than the two constants leaves the adapter unchanged.
        switch (type) {
            case TYPE_USABLE_COUPONS:
                couponAdapter.setUsableCoupons(coupons);
                break;
            case TYPE_ALL_COUPONS:
                couponAdapter.setAllCoupons(coupons);
                break;
        }
    }


    /**
     * Reads the ids needed for the current type and returns false when the required one is
     * missing, which makes setupViews skip view setup. Only type "1" shows a toast on failure.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            activityId = intent.getExtras().getString("activityId", "");
            // A missing "productType" extra falls back to "1".
            productType = intent.getExtras().getString("productType", "1");
            place = intent.getStringExtra("place");

            if (TYPE_CHECK_PRODUCT.equals(this.productType)) {
                groupBatchId = intent.getStringExtra("GROUP_BATCH_ID");
                checkProductId = intent.getStringExtra("checkProductId");
                if (TextUtils.isEmpty(checkProductId)) {
                    ToastUtils.show(getResources().getString(R.string.bc_tips_loading_error));
                    return false;
                }

                // Read as a Serializable and cast to String, then forwarded to the extra list or
                // the order detail screen.
                hospitalId = (String) intent.getSerializableExtra("hospitalId");
            } else if (TYPE_HEALTH_CARD.equals(this.productType)) {
                /**
                 * 客千项体检卡
                 */
                cardId = intent.getExtras().getString("cardId");
                if (TextUtils.isEmpty(cardId)) {
                    return false;
                }
            } else if (!TYPE_U_E_PRODUCT.equals(productType)) {
                productId = intent.getStringExtra("id");
                if (TextUtils.isEmpty(productId)) {
                    return false;
                }
            } else {
                // Type "2" is always rejected, so no views or requests are set up for it.
                return false;
            }
            return true;

        }
        return false;

    }

    /**
     * The order is checked only after the matching detail has loaded, and a missing detail is
     * reported as sold out. Type "1" also needs at least one department first.
     */
    private void onConfirm() {
        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            if (departments == null || departments.size() == 0) {
                ToastUtils.show(getString(R.string.bc_tips_no_department));
                return;
            }
            if (checkProduct != null) {
                submitOrder(checkProduct.getId(), activityId);
            } else {
                ToastUtils.show(getString(R.string.bc_tips_sold_out));
            }
        } else if (TYPE_HEALTH_CARD.equals(productType)) {
            if (cardDetail != null) {
                submitOrder(cardDetail.getId(), activityId);
            } else {
                ToastUtils.show(getString(R.string.bc_tips_sold_out));
            }
        } else if (!TYPE_U_E_PRODUCT.equals(productType)) {
            if (productDetail != null) {
                submitOrder(productDetail.getId(), activityId);
            } else {
                ToastUtils.show(getString(R.string.bc_tips_sold_out));
            }
        }
    }

    /**
     * 提交购买请求,成功后按商品类型跳转
     */
    private void submitOrder(String productId, @Nullable String activityId) {
        // One callback serves the pre-order. Both onSuccess and onResult hand the result code to
        // handleResultCode, so either path can trigger navigation.
        BodyCheckBusiness.preOrder(this, productType, productId, activityId, new ResponseCallback<BaseResponse>(this, true) {

            @Override
            public void onError(int errorCode) {
                ErrorMessages.getErrorMessage(BCGoodsDetailActivity.this.context,
                        errorCode);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                super.onSuccess(data);
                handleResultCode(data.getResultCode());
            }

            @Override
            public void onResult(BaseResponse result, boolean fromCache) {
                handleResultCode(result.getResultCode());
            }

            private void handleResultCode(String code) {
                // Only "0000" counts as success. Any other code, including null, is reported as
                // sold out.
                if ("0000".equals(code)) {
                    switch (productType) {
                        case TYPE_CHECK_PRODUCT:
                            // Check products first ask for extra products (the empty string is
                            // passed as the second filter). productListCallback then chooses
                            // between the extra list and order detail.
                            BodyCheckBusiness.getProductList(BCGoodsDetailActivity.this,
                                    checkProduct.getId(), "", productListCallback);
                            break;
                        // Type "2" has no follow-up screen here.
                        case TYPE_U_E_PRODUCT:
                            break;
                        case TYPE_HEALTH_CARD:
                            // 跳转到订单详情页
                            Intent intent = new Intent(BCGoodsDetailActivity.this.context, OrderDetailActivity.class);
                            // The card order screen gets status 2 with the card bean and place,
                            // while unified products get status 3, and check products going direct
                            // get status 0 in gotoOrderDetail.
                            intent.putExtra("activityStatus", 2);
                            intent.putExtra("BCCardDetailBean", cardDetail);
                            intent.putExtra("place", place);
                            startActivity(intent);
                            break;
                        default:
                            Intent intent1 = new Intent(BCGoodsDetailActivity.this.context, OrderDetailActivity.class);
                            intent1.putExtra("activityStatus", 3);
                            intent1.putExtra("unifiedProductDetailJson", productDetail);
                            startActivity(intent1);
                            break;
                    }
                } else {
                    ToastUtils.show(getString(R.string.bc_tips_sold_out));
                }
            }

            @Override
            protected int getLoadingMessageId() {
                return R.string.bc_loading_waiting;
            }
        });
    }

    /**
     * These string codes must match the "productType" extra and the values passed to preOrder.
     */
    private static final String TYPE_CHECK_PRODUCT = "1";    //品项
    private static final String TYPE_HEALTH_CARD = "3";    //客千项卡
    private static final String TYPE_U_E_PRODUCT = "2";

    /**
     * Internal selectors that showCoupons uses to route a response list to the matching adapter
     * setter.
     */
    private static final int TYPE_ALL_COUPONS = 0;
    private static final int TYPE_USABLE_COUPONS = 1;

    /**
     * Runs only after parseIntent has succeeded, so productType is already known here.
     */
    private void initViews() {
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative while it
                // collapses, so the back button shows only in the expanded state.
                if (verticalOffset >= 0) {
                    titleBar.setBackVisible(true);
                } else {
                    titleBar.setBackVisible(false);
                }
            }
        });

        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            EventTracker.onEvent(this, "PHY_PackagePage");
        }
        confirmView = (TextView) findViewById(R.id.tv_confirm_bc_goods);
        confirmView.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tv_buy_price_bc_goods);

        // The share icon uses this activity as its click listener, so taps reach onClick and are
        // debounced like the confirm button.
        setRightIcon(R.mipmap.share, this);

        // The header view wraps the product image and group-info layout. Each detail callback
        // binds the name, image, prices and sold count into it.
        groupInfoView = new GroupInfoView(this, (ImageView) findViewById(R.id.img_bc_goods),
                findViewById(R.id.ll_group_info_bc_goods_detail));
    }

    /**
     * Builds the share text by appending the item name and, if present, its introduction to fixed
     * prefixes. It returns without sharing when the detail for the current type hasn't loaded.
     */
    private void share() {
        StringBuilder title = new StringBuilder();
        StringBuilder content = new StringBuilder();
        // The link is a per-type base URL plus the item id. The image is image2 for products and
        // cards and the plain image for unified products.
        String url = "";
        String imageUrl = null;
        title.append(getString(R.string.title_share));
        content.append(getString(R.string.bc_label_share_content));
        if (TYPE_CHECK_PRODUCT.equals(productType)) {
            //品项
            if (checkProduct == null) {
                return;
            }
            title.append(checkProduct.getName());
            if (!TextUtils.isEmpty(checkProduct.getIntroduction())) {
                content.append(checkProduct.getIntroduction());
            }
            url = BodyCheckUrl.BC_WEIXIN_PRODUCT + checkProduct.getId();
            imageUrl = checkProduct.getImage2();
        }
        if (TYPE_HEALTH_CARD.equals(productType)) {
            //客千项卡
            if (cardDetail == null)
                return;
            title.append(cardDetail.getCardName());
            if (!TextUtils.isEmpty(cardDetail.getIntroduction())) {
                content.append(cardDetail.getIntroduction());
            }
            url = BodyCheckUrl.BC_WEIXIN_HEALTH_CARD + cardDetail.getId();
            imageUrl = cardDetail.getImageUrl2();

        }

        // Uses the same catch-all test as loadData and onConfirm: every type except "1", "2" and
        // "3".
        if (!TYPE_U_E_PRODUCT.equals(productType) && !TYPE_HEALTH_CARD.equals(productType) && !TYPE_CHECK_PRODUCT.equals(productType)) {
            //其它商品
            if (productDetail == null) {
                return;
            }
            title.append(productDetail.getName());
            if (!TextUtils.isEmpty(productDetail.getIntroduction())) {
                content.append(productDetail.getIntroduction());
            }
            url = BodyCheckUrl.BC_WEIXIN_HEALTH_U_PRODUCT + productDetail.getId();
            imageUrl = productDetail.getImage();
        }

        // The same title, text and link go to the WeChat, WeChat Moments, Sina, QQ, Yixin and
        // Yixin Moments targets.
        ShareHelper.ShareBuilder builder = ShareHelper
                .create(context).setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA
                        .WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.YIXIN, SHARE_MEDIA
                        .YIXIN_CIRCLE)
                .setContent(
                        title.toString(),
                        content.toString(),
                        url).init();
        // When there is no image URL, the app logo is shared instead.
        if (TextUtils.isEmpty(imageUrl)) {
            builder.setDefaultImage(R.mipmap.logo);
        } else {
            builder.setImageUrl(imageUrl);
        }
        builder.share();
    }

    /**
     * Called from every productListCallback outcome. With no extra products the flow goes to order
     * detail, otherwise to the extra list with the product and routing ids.
     */
    private void gotoExtraList() {
        if (products == null || products.size() == 0) {
            gotoOrderDetail();
        } else {
            ExtraListActivity.startWithProduct(BCGoodsDetailActivity.this, checkProduct, products, hospitalId, groupBatchId, place);
        }
    }

    /**
     * Status 0 marks a check-product order. hospitalId and GROUP_BATCH_ID are added only when
     * non-empty, so the target sees them as absent rather than blank.
     */
    private void gotoOrderDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("activityStatus", 0);
        intent.putExtra("checkProduct", checkProduct);
        if (!TextUtils.isEmpty(hospitalId)) {
            intent.putExtra("hospitalId", hospitalId);
        }
        if (!TextUtils.isEmpty(groupBatchId)) {
            intent.putExtra("GROUP_BATCH_ID", groupBatchId);
        }
        intent.putExtra("place", place);
        startActivity(intent);
    }

    /**
     * 获取体检产品详情
     */
    private void getProduct() {
        // The result is handled in productCallback, which goes on to request departments.
        BodyCheckBusiness.getProduct(BCGoodsDetailActivity.this, checkProductId, productCallback);
    }

    /**
     * 获取商品详情
     */
    private void getUnifiedProduct() {
        // The result is handled in unifiedProductCallback, which renders the rich HTML detail.
        BodyCheckBusiness.getUnifiedProduct(BCGoodsDetailActivity.this, productId, unifiedProductCallback);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
