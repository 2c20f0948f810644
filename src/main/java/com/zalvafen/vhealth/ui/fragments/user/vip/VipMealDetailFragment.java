/*
 * Shows the personal or the family VIP meal, chosen by a type argument, from a serializable meal
 * list passed in the arguments, and starts payment for its monthly or yearly plan. loadData reads
 * the list and the type and colours the page. highlightPlans then scans the list for that type's
 * two product spec codes, fills the month and year rows, and keeps the matches in monthMeal and
 * yearMeal. showMealDetail fills the services, HTML introduction and instructions from the month
 * plan, or from the year plan if no month plan matched. A buy click creates an order on the server
 * and opens SelectPayActivity with request code 101; that result refreshes the VIP state.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.ContactPhoneActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.adapter.user.vip.MealServiceAdapter;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;

public class VipMealDetailFragment extends BaseFragment {

    private TextView monthTermText, monthPriceText,monthBuyButton, yearTermText, yearPriceText,yearBuyButton,orderDescText;
    private ImageView bannerImage;
    private WebView introWebView;
    private LinearLayout contentLayout;
    private View divider;

    /**
     * This holds the whole list from the arguments. monthMeal and yearMeal point into it and stay
     * null until highlightPlans finds a matching spec code.
     */
    private ArrayList<VipMealDetailBean> mealList;
    private VipMealDetailBean monthMeal,yearMeal;
    private MealServiceAdapter serviceAdapter;

    public static VipMealDetailFragment newInstance(){
        return new VipMealDetailFragment();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_meal_detail;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.user_meal_detail);
        contentLayout = findView(R.id.ll_bg);
        bannerImage = findView(R.id.iv_banner);
        divider = findView(R.id.v_divider);
        monthTermText = findView(R.id.tv_term_month);
        monthPriceText = findView(R.id.tv_money_month);
        monthBuyButton = findViewWithClick(R.id.tv_buy_month);
        yearTermText = findView(R.id.tv_term_year);
        yearPriceText = findView(R.id.tv_money_year);
        yearBuyButton = findViewWithClick(R.id.tv_buy_year);
        introWebView = findView(R.id.wv_introduction);
        orderDescText = findView(R.id.tv_order_desc);
        RecyclerView serviceList = findView(R.id.rv_services);
        serviceList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is switched off, so drags on the service list are not dispatched as
        // nested scrolls to a parent.
        serviceList.setNestedScrollingEnabled(false);
        serviceList.setAdapter(serviceAdapter = new MealServiceAdapter());
    }

    @Override
    protected void loadData() {
        super.loadData();
        Bundle bundle = getArguments();
        // A missing argument bundle and a missing list are handled the same way: a toast, then the
        // host activity is finished and nothing is shown.
        if (bundle == null) {
            ToastUtils.showToast(R.string.data_error);
            finishActivity();
            return;
        }
        mealList = (ArrayList<VipMealDetailBean>) bundle.getSerializable("data");
        if (mealList == null) {
            ToastUtils.showToast(R.string.data_error);
            finishActivity();
            return;
        }
        // 0: personal meal, 1: family meal
        int type = bundle.getInt("type", 0);
        // A type other than 0 or 1 skips both branches, so no colours are set, no plans are
        // matched and no details are shown.
        switch (type) {
            case 0:
                contentLayout.setBackgroundColor(Color.parseColor("#FFCB45"));
                divider.setBackgroundColor(Color.parseColor("#FFCB45"));
                bannerImage.setImageResource(R.mipmap.person_meal_deatail);
                // The spec codes are fixed for each meal type. The first code fills the month row
                // and the second fills the year row.
                highlightPlans("YJKJTYSGR001","YJKJTYSGR012");
                break;
            case 1:
                contentLayout.setBackgroundColor(Color.parseColor("#72C2FF"));
                divider.setBackgroundColor(Color.parseColor("#72C2FF"));
                bannerImage.setImageResource(R.mipmap.family_meal_deatail);
                highlightPlans("YJKJTYSJT001","YJKJTYSJT012");
                break;
        }
        // When both plans matched, the month plan's details are shown. When neither matched, the
        // services, introduction and instructions stay empty.
        if (monthMeal!=null){
            showMealDetail(monthMeal);
        }else if (yearMeal!=null){
            showMealDetail(yearMeal);
        }
    }

    private void showMealDetail(VipMealDetailBean meal) {
        serviceAdapter.setData(meal.getProductContentDetails());
        WebViewCleaner.loadHtml(introWebView,meal.getIntroduction());
        // The introduction view is made non-focusable and non-clickable so that it acts as a
        // static display inside the page.
        introWebView.setFocusable(false);
        introWebView.setClickable(false);
        introWebView.setFocusableInTouchMode(false);
        String desc = "";
        // Each instruction line gets a trailing newline, so ["a", "b"] becomes "a\nb\n", and an
        // empty list leaves the text empty.
        for (String s:meal.getInstruction()){
            desc = desc + s +"\n";
        }
        orderDescText.setText(desc);
    }

    private void highlightPlans(String monthCode,String yearCode) {
        // Every entry is checked. If two entries share a spec code, the later one overwrites the
        // earlier in both the field and the row.
        for (VipMealDetailBean meal : mealList) {
            String code = meal.getProductSpecCode();
            if (monthCode.equals(code)) {
                monthMeal = meal;
                monthTermText.setText(R.string.user_one_month);
                monthPriceText.setText(meal.getPriceType());
                // Visibility is set only on a match; otherwise the row keeps its visibility from
                // the layout.
                monthBuyButton.setVisibility(View.VISIBLE);
            } else if (yearCode.equals(code)) {
                yearMeal = meal;
                yearTermText.setText(R.string.user_one_year);
                yearPriceText.setText(meal.getPriceType());
                yearBuyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_buy_month:
                orderMeal(monthMeal);
                break;
            case R.id.tv_buy_year:
                orderMeal(yearMeal);
                break;
        }
    }

    private void orderMeal(final VipMealDetailBean meal) {
        // If the phone type is non-zero and the user has no extra contact number, the user is sent
        // to ContactPhoneActivity and no order is created, so buy must be tapped again afterwards.
        User user = UserManager.getInstance().getUser();
        String phone = user.getPhoneNumber();
        int type = UserManager.getPhoneType(phone);
        String phoneExt = user.getPhoneNumberExt();
        if (TextUtils.isEmpty(phoneExt) && type != 0) {
            ContactPhoneActivity.start(context);
            return;
        }
        // The province id is read now for the request, and read again, together with the city id,
        // when the order is built in the callback.
        String provinceId = LocationManager.getInstance().getProvinceId();
        new HttpRequest.RequestBuilder()
                .addParam("provinceId",provinceId)
                .addParam("productSpecCode",meal.getProductSpecCode())
                .setContext(context)
                .setTag("ORDER_VIP_MEAL")
                .setUrl(RegisterURL.CMD_QUERYPRODUCT_BYID2)
                .setEncrypted(false)
                .setCompressed(false)
                .setJsonBody(true)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<String>>(context,true) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ToastUtils.showToast(R.string.net_error);
                    }

                    @Override
                    public void onFail(YjkBaseResponse<String> response) {
                        super.onFail(response);
                        ToastUtils.showToast(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean isSuc) {
                        super.onSuccess(response, isSuc);
                        // The response body is taken as the order id. The meal is final so that
                        // the callback can still read its price after the request returns.
                        String orderId = response.getResponse();
                        RegisterOrder order = new RegisterOrder();
                        order.setBusiType(3);
                        order.setFee(meal.getPrice());
                        order.setOrderId(orderId);
                        order.setCityId(LocationManager.getInstance().getCityId());
                        order.setProvinceId(LocationManager.getInstance().getProvinceId());
                        order.setOrderType("8");
                        SelectPayActivity.startForResult(VipMealDetailFragment.this.context,order,101);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 refreshes the VIP state whatever resultCode the payment screen
        // returned, so a cancelled payment also leads to a refresh.
        switch (requestCode){
            case 101:
                MemberService.refreshVipState(context,true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is nulled so that the
        // fragment no longer holds it.
        WebViewCleaner.destroy(introWebView);
        introWebView = null;
        super.onDestroy();
    }
}
