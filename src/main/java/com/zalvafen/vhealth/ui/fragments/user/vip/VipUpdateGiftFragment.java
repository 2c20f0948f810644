/*
 * Lets a member pick one of up to four monthly-quota options or a single upgrade option for the
 * current plan, then creates an order and opens the payment screen. loadData takes the plan detail
 * from the "data" argument, shows its name and remaining time, preselects the first option and
 * requests the upgrade list with the plan's spec code. bindUpgradeOptions spreads the results over
 * the five checkboxes and stores each bean as a view tag. selectOption sets isUpdateMode, and
 * submitOrder reads both that flag and the selected tag. A bus event of type 257 closes the page
 * and type 258 reloads the plan detail.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.vip.VipUpdateEvent;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.domain.user.vip.VipUpdateMealBean;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.item.VipPriceCheckbox;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 升级/领取礼品界面
 */
public class VipUpdateGiftFragment extends BaseFragment {

    /**
     * True only while updateOption is the selected option. submitOrder turns it into busiType 257,
     * and otherwise uses 258.
     */
    private boolean isUpdateMode = false;
    /**
     * The four quota checkboxes followed by the upgrade checkbox, in that order. selectOption
     * clears all of them, and getSelectedOption scans them in this order.
     */
    private List<VipPriceCheckbox> optionList = new ArrayList<>();
    /**
     * Read from the arguments in loadData and replaced by loadMealDetail; loadUpgradeMeals needs
     * its spec code.
     */
    private VipMealDetailBean mealDetail;

    private TextView mealNameText;
    private TextView remainTimeText;
    private VipPriceCheckbox vipOption1;
    private VipPriceCheckbox vipOption2;
    private VipPriceCheckbox vipOption3;
    private VipPriceCheckbox vipOption4;
    private VipPriceCheckbox updateOption;
    private LinearLayout updateLayout;

    public static VipUpdateGiftFragment newInstance() {
        return new VipUpdateGiftFragment();
    }

    /**
     * 重新加载当前套餐详情
     */
    private void loadMealDetail() {
        // Used only for type-258 events. It refreshes the name and remaining time but does not
        // request the upgrade options again.
        MemberService.queryMealDetail(mContext, new ResponseCallback<YjkBaseResponse<VipMealDetailBean>>(mContext) {

            @Override
            public void onNetError(int code) {
                super.onNetError(code);
                showError(code);
            }

            @Override
            public void onFailed(YjkBaseResponse<VipMealDetailBean> response) {
                super.onFailed(response);
                showEmpty();
            }

            @Override
            public void onSuccess(YjkBaseResponse<VipMealDetailBean> response, boolean showToast) {
                super.onSuccess(response, showToast);
                VipMealDetailBean dataBean = response.getResponse();
                if (dataBean != null) {
                    mealDetail = dataBean;
                    showMealInfo();
                    showContent();
                } else {
                    showEmpty();
                }
            }
        });
    }

    private void bindOption(@Nullable VipUpdateMealBean data
            , VipPriceCheckbox checkbox
            , boolean isUpdateOption) {
        // A null bean leaves the checkbox unchanged. Both prices go through formatPrice. The
        // upgrade option is titled with the bean's name, and quota options with the quota plus a
        // per-month unit.
        if (data != null) {
            checkbox.setVisibility(View.VISIBLE);
            String normalPrice = String.format(getString(R.string.user_vip_order_original_price), formatPrice(data.getNormalPrice()));
            String discountPrice = formatPrice(data.getDiscountPrice()) + getString(R.string.user_yuan);
            String quotaStr = data.getQuota() + getString(R.string.user_per_month);
            checkbox.setPrices(isUpdateOption ? data.getName() : quotaStr, discountPrice, normalPrice);
            // The tag carries the bean to submitOrder; a checkbox that was never bound has no tag,
            // and submitting it shows the select-meal toast.
            checkbox.setTag(data);
        }
    }

    /**
     * 绑定套餐选择项
     */
    private void bindUpgradeOptions(@NonNull List<VipUpdateMealBean> data) {
        // A bean with a non-empty upgradeTo always goes to the single upgrade slot, so a later one
        // overwrites an earlier one. Other beans fill the first of the four slots not yet
        // reporting a price, in list order, and a bean is dropped once all four report one.
        for (VipUpdateMealBean dataBean : data) {
            if (!TextUtils.isEmpty(dataBean.getUpgradeTo())) {
                updateLayout.setVisibility(View.VISIBLE);
                bindOption(dataBean, updateOption, true);
            } else {
                if (!vipOption1.isPriceSet()) {
                    bindOption(dataBean, vipOption1, false);
                } else if (!vipOption2.isPriceSet()) {
                    bindOption(dataBean, vipOption2, false);
                } else if (!vipOption3.isPriceSet()) {
                    bindOption(dataBean, vipOption3, false);
                } else if (!vipOption4.isPriceSet()) {
                    bindOption(dataBean, vipOption4, false);
                }
            }
        }
    }

    /**
     * 格式化价格
     */
    private String formatPrice(String price) {
        // Divides the price by 100 to two places, then trims zeros. For example, "99.00" becomes
        // "99", "99.50" becomes "99.5" and "99.55" stays unchanged.
        String formatPrice = DecimalUtils.divideSafe(price, "100", 2);
        if (formatPrice.endsWith(".00")) {
            formatPrice = formatPrice.substring(0, formatPrice.length() - 3);
        } else if (formatPrice.endsWith("0")) {
            formatPrice = formatPrice.substring(0, formatPrice.length() - 1);
        }
        return formatPrice;
    }

    /**
     * Needs mealDetail to be non-null. The remaining-time text is the label followed by the raw
     * validDate string, with no date reformatting.
     */
    private void showMealInfo() {
        // 套餐名
        mealNameText.setText(this.mealDetail.getProductSpecName());

        // 剩余时间
        String remain = getString(R.string.user_remain_time) + mealDetail.getValidDate();
        remainTimeText.setText(remain);
    }

    /**
     * 加载可升级的套餐
     */
    private void loadUpgradeMeals() {
        // Runs silently, without a progress dialog or cache. A network error shows the error
        // state, and a failure or an empty list shows the empty state.
        new HttpRequest.RequestBuilder()
                .context(mContext)
                .addParam("productSpecCode", mealDetail.getProductSpecCode())
                .method("queryVipUpdateMeal")
                .url(UserUrl.URL_VIP_UPDATE_MEAL_QUERY)
                .showProgress(false)
                .useCache(false)
                .silent(true)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<List<VipUpdateMealBean>>>(mContext) {

                    @Override
                    public void onNetError(int code) {
                        super.onNetError(code);
                        showError(code);
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<List<VipUpdateMealBean>> response) {
                        super.onFailed(response);
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<List<VipUpdateMealBean>> response, boolean showToast) {
                        super.onSuccess(response, showToast);
                        List<VipUpdateMealBean> dataBeanList = response.getResponse();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            bindUpgradeOptions(dataBeanList);
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    @Override
    public void initView(View view) {
        setPageTitle(R.string.user_vip_update_gift);
        mealNameText = (TextView) findView(R.id.tv_meal);
        remainTimeText = (TextView) findView(R.id.tv_remain_time);
        // These views are registered so that their clicks reach onClick, where each one selects
        // itself.
        vipOption1 = (VipPriceCheckbox) findClickableView(R.id.vc_1);
        vipOption2 = (VipPriceCheckbox) findClickableView(R.id.vc_2);
        vipOption3 = (VipPriceCheckbox) findClickableView(R.id.vc_3);
        vipOption4 = (VipPriceCheckbox) findClickableView(R.id.vc_4);
        updateOption = (VipPriceCheckbox) findClickableView(R.id.vc_update);
        updateLayout = (LinearLayout) findClickableView(R.id.ll_update);
        findClickableView(R.id.tv_confirm);

        // The order here is the order getSelectedOption scans, and a checked quota option wins
        // over the upgrade option.
        optionList.add(vipOption1);
        optionList.add(vipOption2);
        optionList.add(vipOption3);
        optionList.add(vipOption4);
        optionList.add(updateOption);
    }

    /**
     * 选中指定选项，其余取消选中
     */
    public void selectOption(VipPriceCheckbox option) {
        for (VipPriceCheckbox checkbox : optionList) {
            checkbox.setChecked(false);
        }
        option.setChecked(true);
        // Compares by identity, so only the updateOption instance switches on upgrade mode.
        isUpdateMode = option == updateOption;
    }

    /**
     * 获取已选择的选项
     */
    public VipPriceCheckbox getSelectedOption() {
        for (VipPriceCheckbox option : optionList) {
            if (option.isChecked()) {
                return option;
            }
        }
        // When nothing is checked, the first slot is returned, so callers never receive null.
        return vipOption1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_update_gift;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        showLoading();
        Bundle bundle = getArguments();
        // If arguments are present but have no "data" entry, the page shows the error state and
        // stops before any request.
        if (bundle != null) {
            mealDetail = (VipMealDetailBean) bundle.getSerializable("data");
            if (mealDetail == null) {
                showError(-1);
                return;
            }
        }
        showMealInfo();
        // Preselecting the first slot ensures a selection exists before the options are bound.
        selectOption(vipOption1);
        loadUpgradeMeals();
    }

    private void submitOrder() {
        // The selected checkbox's tag is the bean bound to it. An unbound slot has no tag, so the
        // user is asked to choose a plan and no request is sent.
        final VipUpdateMealBean selectedMeal = (VipUpdateMealBean) getSelectedOption().getTag();
        if (selectedMeal == null) {
            ToastUtils.show(getString(R.string.user_please_select_meal));
            return;
        }
        // Asks for a fresh location before ordering; the result is not read in this method.
        LocationManager.getInstance().requestLocation();
        new HttpRequest.RequestBuilder()
                .context(mContext)
                .addParam("extensionId", selectedMeal.getId())
                .method("toOrderVipUpdate")
                .url(UserUrl.URL_VIP_UPDATE_ORDER)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<String>>(mContext, true) {

                    @Override
                    public void onNetError(int code) {
                        super.onNetError(code);
                        ToastUtils.showRes(R.string.net_error);
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<String> response) {
                        super.onFailed(response);
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean showToast) {
                        super.onSuccess(response, showToast);
                        String orderId = response.getResponse();
                        RegisterOrder registerOrder = new RegisterOrder();
                        // The busiType values 257 and 258 are the same values that onVipUpdate
                        // checks. The fee is the discount price divided by 100 to two places
                        // without the trimming used for display, and the order type is always "8".
                        registerOrder.setBusiType(isUpdateMode ? 257 : 258);
                        registerOrder.setFee(DecimalUtils.divideSafe(selectedMeal.getDiscountPrice(), "100", 2));
                        registerOrder.setOrderId(orderId);
                        registerOrder.setOrderType("8");
                        SelectPayActivity.start(mContext, registerOrder);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm: // 确定
                submitOrder();
                break;
            case R.id.vc_1: // 选项1
                selectOption(vipOption1);
                break;
            case R.id.vc_2: // 选项2
                selectOption(vipOption2);
                break;
            case R.id.vc_3: // 选项3
                selectOption(vipOption3);
                break;
            case R.id.vc_4: // 选项4
                selectOption(vipOption4);
                break;
            case R.id.vc_update: // 升级
                selectOption(updateOption);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(VipUpdateEvent event) {
        // Type 257 closes the page; type 258 shows loading and reloads the plan detail.
        if (257 == event.getType()) {
            finishPage();
        } else if (258 == event.getType()) {
            showLoading();
            loadMealDetail();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
