/*
 * Builds the body-check home screen. initView wraps each layout section in a module view, and
 * loadData fetches the main materials; when that request finishes, it starts the department and
 * product requests. The material response fills most sections, chooses between a group-check gift
 * bag dialog and an advert dialog, and drives the floating entrance button. refreshCount is shared
 * by the three request callbacks, so a pull refresh runs only after all three have finished.
 * EventBus subscribers reload everything on city, login and logout changes, open the cards tab
 * after a card is activated, and claim a gift bag when the dialog posts its order id; lifecycle
 * and visibility changes reach the module views through ViewStateDispatcher.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.event.CityChangeEvent;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.CardActivatedEvent;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckPackageEvent;
import com.zalvafen.vhealth.business.event.common.MaterialStampEvent;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.event.global.account.LogoutEvent;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckPackageJson;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.domain.bodycheck.MaterialJson;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.OrderAndCardsActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.view.EntranceView;
import com.zalvafen.vhealth.ui.helper.StateLayoutHelper;
import com.zalvafen.vhealth.ui.fragments.CityFragment;
import com.zalvafen.vhealth.ui.module.home.CategoryView;
import com.zalvafen.vhealth.ui.module.home.FocusImageView;
import com.zalvafen.vhealth.ui.module.home.GoodsView;
import com.zalvafen.vhealth.ui.module.home.MidAdView;
import com.zalvafen.vhealth.ui.module.home.OrganizationView;
import com.zalvafen.vhealth.ui.module.home.PromotionView;
import com.zalvafen.vhealth.ui.module.home.ServiceView;
import com.zalvafen.vhealth.ui.module.home.ViewStateDispatcher;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCHomeFragment extends CityFragment implements StateLayoutHelper.StateLayoutListener {

    /**
     * Shown by showAdvert at most once for each advert stamp.
     */
    private BCHomeAdImgFragment adFragment;
    /**
     * Shown for an unclaimed group-check package; its receive button posts the
     * GroupCheckPackageEvent that receiveGroupCheckPackage handles.
     */
    private BCHomeGroupCheckGiftBagFragment giftBagFragment;
    /**
     * Created in initView, which is why dismissStateLayout checks it for null.
     */
    protected StateLayoutHelper stateLayout;

    private FocusImageView focusImageView;
    private ServiceView serviceView;
    private CategoryView categoryView;
    private PromotionView promotionView;
    private MidAdView midAdView;
    private OrganizationView organizationView;
    private GoodsView goodsView;
    /**
     * Floating entrance, filled from the first floatButton item or hidden when the list is null or
     * empty.
     */
    private EntranceView stateView;
    /**
     * Passed to fetchMaterials; loadMaterials runs before loadData sets this to false, so only the
     * first material fetch of this instance sees true.
     */
    private boolean initialLoad = true;

    /**
     * Counts finished requests of the current load: materials, departments and products each add
     * one in onFinish. It starts at zero, so a pull refresh is refused until the first load's
     * three requests have all finished.
     */
    private final AtomicInteger refreshCount = new AtomicInteger();

    public BCHomeFragment() {
        // Requests the material stamp once per fragment instance; the result is only broadcast as
        // a MaterialStampEvent and does not change this screen.
        loadMaterialStamp();
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.bc_title_body_check_home_page);
        getHeadBarIconButton(R.mipmap.icon_white_scan);
        super.initView(view);
        showLoading();

        stateLayout = new StateLayoutHelper.StateLayoutBuilder(view)
                .setListener(this)
                .setScrollView((ScrollView) findView(R.id.sv_content))
                .build();

        FixRequestDisallowTouchEventPtrFrameLayout ptrLayout =
                (FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic);

        // Both dialog fragments are created up front so the material callback can show either one
        // as soon as a response arrives.
        adFragment = BCHomeAdImgFragment.newInstance();
        giftBagFragment = BCHomeGroupCheckGiftBagFragment.newInstance();

        focusImageView = new FocusImageView(context, (FrameLayout) findView(R.id.fl_ad));
        focusImageView.bindPtrLayout(ptrLayout);
        serviceView = new ServiceView(context, (LinearLayout) findView(R.id.ll_service));
        categoryView = new CategoryView(context, (LinearLayout) findView(R.id.ll_classification));
        categoryView.bindPtrLayout(ptrLayout);
        promotionView = new PromotionView(context, (LinearLayout) findView(R.id.ll_promotion));

        midAdView = new MidAdView(context, (FrameLayout) findView(R.id.fl_mid_ad));
        organizationView = new OrganizationView(context, (LinearLayout) findView(R.id.ll_organization));
        organizationView.bindPtrLayout(ptrLayout);
        goodsView = new GoodsView(context, (LinearLayout) findView(R.id.ll_goods));
        stateView = new EntranceView(context, (FrameLayout) findView(R.id.stateView));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_body_check_home;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardActivated(CardActivatedEvent event) {
        // Only a successful activation with code 1 opens OrderAndCardsActivity on the cards tab;
        // other codes are ignored here.
        if (event.isSuccess() && event.getCode() == 1) {
            Intent intent = new Intent(context, OrderAndCardsActivity.class);
            intent.putExtra("tabName", "BCCardsFragment");
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityChange(CityChangeEvent event) {
        // An inactive fragment ignores the event; an active one refreshes its city and then
        // reloads all sections behind the loading state.
        if (isActive()) {
            refreshCity();
            reloadAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginSuccessEvent event) {
        if (isActive()) reloadAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent event) {
        if (isActive()) reloadAll();
    }

    protected boolean isRefreshable() {
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The state layout is cleared before the count check, so a refused refresh still removes
        // it.
        dismissStateLayout();

        // 三个请求都结束后才允许再次刷新
        if (refreshCount.get() >= 3) {
            // Resetting to zero starts a new round that the three onFinish callbacks count back up
            // to three; a pull made while any of them is pending only logs and loads nothing.
            refreshCount.set(0);
            LogUtils.debug("refresh bc home request run");
            loadData();
        } else {
            LogUtils.debug("refuse bc home refresh by not finish");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // After the base load, any state layout is cleared and the material request starts, which
        // chains the other two requests.
        dismissStateLayout();

        loadMaterials();
        initialLoad = false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.headbarLeftBtn:
                EventTracker.track(context, "PHY_Location");
                break;
            case R.id.headbarIconBtn:
                EventTracker.track(context, "PHY_scan");
                // Scanning needs a signed-in user. Without one, a toast is shown and login opens
                // instead of the QR activation screen, which is otherwise told it was opened from
                // the home page.
                if (UserManager.needLogin()) {
                    ToastUtils.show(getString(R.string.login_error2));
                    LoginActivity.start(getActivity());
                    break;
                }

                Intent intent = new Intent(context, QRCodeActivateActivity.class);
                intent.putExtra("isFromHomePage", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The module views are told to reload on destroy only while the fragment is active.
        if (isActive()) dispatchReload();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isActive()) dispatchPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) dispatchResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are forwarded without the isActive check that onPause and onResume
        // apply.
        if (isVisibleToUser) {
            dispatchResume();
        } else {
            dispatchPause();
        }
    }

    // 收取体检礼包消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGroupCheckPackage(GroupCheckPackageEvent event) {
        // An empty order id is dropped without sending a request.
        if (!TextUtils.isEmpty(event.resvOrderId)) {
            BodyCheckBusiness.receiveGiftBag(context, event.resvOrderId, new ResponseCallback<BaseResponse>(context) {
                @Override
                public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                    // 领取礼包成功后，记录已领取过的订单编号
                    BCHomeFragment.this.preferences.putString("sp_gc_package_stamp", event.resvOrderId);
                    ToastUtils.show(YjkApplication.getResString(R.string.bc_tips_group_check_package_success));
                    // 领取成功后跳转到预约页面
                    if (UserManager.needLogin()) {
                        ToastUtils.show(BCHomeFragment.this.context.getString(R.string.login_error2));
                        LoginActivity.start(BCHomeFragment.this.context);
                    } else {
                        Intent intent = new Intent(BCHomeFragment.this.context, OrderAndCardsActivity.class);
                        intent.putExtra("tabName", "BCOrderFragment");
                        BCHomeFragment.this.context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    ToastUtils.show(YjkApplication.getResString(R.string.bc_tips_group_check_package_fail));
                }
            });
        }
    }

    private void dispatchReload() {
        // The three dispatch helpers send one ViewAction to the same seven module views; stateView
        // is not among them.
        ViewStateDispatcher.dispatch(ViewStateDispatcher.ViewAction.RELOADING,
                focusImageView, serviceView, categoryView, promotionView, midAdView,
                organizationView, goodsView);
    }

    private void dispatchPause() {
        ViewStateDispatcher.dispatch(ViewStateDispatcher.ViewAction.PAUSE,
                focusImageView, serviceView, categoryView, promotionView, midAdView,
                organizationView, goodsView);
    }

    private void dispatchResume() {
        ViewStateDispatcher.dispatch(ViewStateDispatcher.ViewAction.RESUME,
                focusImageView, serviceView, categoryView, promotionView, midAdView,
                organizationView, goodsView);
    }

    private void reloadAll() {
        // Shows loading, resets the module views, then fetches again; used by the city, login and
        // logout events.
        showLoading();
        dispatchReload();
        loadData();
    }

    /**
     * 主物料数据加载、分发
     */
    private void loadMaterials() {
        // initialLoad is read here, before loadData sets it to false.
        BodyCheckBusiness.fetchMaterials(context, initialLoad, new ResponseCallback<YjkBaseResponse<MaterialJson>>(context) {
            // 主物料加载结束后再加载推荐科室和产品
            @Override
            public void onFinish() {
                super.onFinish();
                // This counts as the first of the three finishes. The pull indicator ends here,
                // before departments and products have finished.
                refreshCount.incrementAndGet();
                // Departments and products start only after the material request has finished,
                // never in parallel with it.
                dismissStateLayout();
                loadDepartments();
                loadProducts();
            }

            @Override
            public void onSuccess(YjkBaseResponse<MaterialJson> response, boolean isCache) {
                super.onSuccess(response, isCache);
                MaterialJson json = response.getResponse();
                // Cleared when the gift bag dialog is shown, so the advert dialog does not open
                // from the same response.
                boolean needShowAdvert = true;

                // 首先显示优先级较高的
                GroupCheckPackageJson gcPackageJson = json.getGroupCheckPackage();
                if (gcPackageJson != null) {
                    String localGcStamp = BCHomeFragment.this.preferences.getString("sp_gc_package_stamp", "");
                    String serverGcStamp = gcPackageJson.getResvOrderId();
                    // Example: with a stored stamp of A1 and a server order of B2, the dialog
                    // opens and the advert is skipped. Once B2 is claimed and stored, the same
                    // response shows no dialog and the advert is considered instead.
                    if (!localGcStamp.equals(serverGcStamp)) {
                        // 只显示未领取过的体检礼包对话框
                        giftBagFragment.setSignTip(gcPackageJson.getGroupCheckSignTip());
                        giftBagFragment.setResvOrderId(serverGcStamp);
                        giftBagFragment.showDialog(BCHomeFragment.this.getActivity());
                        needShowAdvert = false;
                    }
                }
                // 没有体检礼包或者体检礼包已经领取过的情况下，再显示广告信息
                if (adFragment != null && needShowAdvert) {
                    showAdvert(json.getAdverts());
                }

                if (focusImageView != null) {
                    // Each section receives its own list from the same response; a section whose
                    // view is null is skipped.
                    focusImageView.setData(json.getFocusImageItems());
                }
                if (serviceView != null) {
                    serviceView.setData(json.getServiceItems());
                }
                if (categoryView != null) {
                    categoryView.setData(json.getCategoryItems());
                }
                if (promotionView != null) {
                    promotionView.setData(json.getPromotionItems());
                }
                if (midAdView != null) {
                    midAdView.setData(json.getBannerMid());
                }
                if (stateView != null) {
                    List<MaterialItemJson> eventList = json.getFloatButton();
                    // Only the first floatButton item is used, and its URL passes through buildUrl
                    // before the entrance is shown.
                    if (eventList == null || eventList.isEmpty()) {
                        stateView.hide();
                    } else {
                        MaterialItemJson event = eventList.get(0);
                        stateView.setData(event.getImage(), BodyCheckBusiness.buildUrl(event.getUrl()));
                        stateView.show();
                    }
                }
            }

            /**
             * 显示广告框
             */
            private void showAdvert(List<MaterialItemJson> adverts) {
                // A null or empty advert list shows nothing.
                if (adverts != null && !adverts.isEmpty()) {
                    // 只处理第一个
                    MaterialItemJson itemJson = adverts.get(0);
                    // 时间与有效性校验
                    try {
                        // Both dates are read as epoch milliseconds and compared with the clock.
                        // For start 1000 and end 2000: now 1500 passes, now 2000 returns because
                        // endTime <= now, and now 900 returns because the start lies in the
                        // future.
                        long startTime = Long.parseLong(itemJson.getStartDate());
                        long endTime = Long.parseLong(itemJson.getEndDate()); // expire time
                        long now = System.currentTimeMillis();
                        // 检查有效期
                        if (startTime > now || endTime <= now) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // When either date is not a number, the trace is printed and the date
                        // check is skipped, so the stamp test alone decides.
                        e.printStackTrace();
                    }

                    // 同一标识的广告框只显示一次
                    String localStamp = BCHomeFragment.this.preferences.getString("sp_ad_stamp", "");
                    String serverStamp = itemJson.getStamp();
                    // The stamp is stored right after showing, so an advert with the same stamp is
                    // not shown again on later loads, even while it is still in its date range.
                    if (!localStamp.equals(serverStamp)) {
                        adFragment.show(BCHomeFragment.this.context, itemJson);
                        BCHomeFragment.this.preferences.putString("sp_ad_stamp", serverStamp);
                    }
                }
            }
        });
    }

    /**
     * 物料标识加载
     */
    private void loadMaterialStamp() {
        BodyCheckBusiness.fetchMaterialStamp(context, new ResponseCallback<YjkBaseResponse<MaterialItemJson>>(context) {

            @Override
            public void onSuccess(YjkBaseResponse<MaterialItemJson> response) {
                // The one-argument success posts with a null name and stamp. postStamp turns the
                // null name into an empty name, and because String.equals(null) is false, a null
                // stamp leads to an event being posted.
                super.onSuccess(response);
                postStamp(null, null);
            }

            @Override
            public void onSuccess(YjkBaseResponse<MaterialItemJson> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                MaterialItemJson json = response.getResponse();
                postStamp(json.getName(), json.getStamp());
            }

            private void postStamp(@Nullable String name, String stamp) {
                if (name == null) name = "";

                // The event is posted only when the stamp differs from
                // BodyCheckBusiness.getLocalStamp(); a matching stamp posts nothing.
                if (!BodyCheckBusiness.getLocalStamp().equals(stamp)) {
                    EventBusHelper.post(new MaterialStampEvent(1, name, stamp));
                }
            }
        });
    }

    /**
     * 推荐科室内容加载
     */
    private void loadDepartments() {
        BodyCheckBusiness.fetchDepartments(context, new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(context) {
            @Override
            public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                if (organizationView != null) {
                    // Departments fill the organization view.
                    organizationView.setData(response.getResponse());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // One of the last two finishes of a round; which one depends on whether
                // departments or products ends first.
                refreshCount.incrementAndGet();
            }
        });
    }

    /**
     * 推荐产品内容加载
     */
    private void loadProducts() {
        BodyCheckBusiness.fetchProducts(context, new ResponseCallback<YjkBaseListResponse<CheckProduct>>(context) {
            @Override
            public void onSuccess(YjkBaseListResponse<CheckProduct> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                if (goodsView != null) {
                    goodsView.setData(response.getResponse());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Adds the products finish to the same round count.
                refreshCount.incrementAndGet();
            }
        });
    }

    private void dismissStateLayout() {
        // stateLayout is null until initView, but loadData and onRefreshBegin both call this
        // method.
        if (stateLayout != null) {
            stateLayout.dismiss();
        }
    }
}
