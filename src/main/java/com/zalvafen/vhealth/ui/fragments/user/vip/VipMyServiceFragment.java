/*
 * Shows the current member's plan: a header styled by plan kind, the plan's benefit list and its
 * validity date, plus actions to dial a service line, ask a doctor online, add family numbers and
 * change benefits. loadData first styles the header from the member type cached in UserManager,
 * then queries the plan detail through MemberService. The success callback fills mealDetail,
 * giftUpdateAllowed and memberPhone, and the click handlers later read them, so clicks before a
 * successful load see the defaults. Bus events of type 257 refresh member info and events of type
 * 258 reload the detail.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.vip.VipUpdateEvent;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.ui.activities.user.vip.VipAddHomeNumActivity;
import com.zalvafen.vhealth.ui.activities.user.vip.VipUpdateGiftActivity;
import com.zalvafen.vhealth.ui.adapter.user.vip.MealServiceAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员信息界面
 */
public class VipMyServiceFragment extends BaseFragment {

    /**
     * Plan kind used for the header style and for gating the family-number action. It only changes
     * for member type "6" or "7", so any other type keeps the previous value, which starts at 1.
     */
    private int mealType = 1; // 1：个人版  2：家庭版
    /**
     * Cleared once a loaded detail carries a main-login id and never set back to true in this
     * fragment. While false, the family-number and benefit-change clicks only show a toast.
     */
    private boolean giftUpdateAllowed = true; // 是否允许家庭号、权益修改
    /**
     * Detail from the last successful load, handed to the benefit-change screen as it is; it is
     * still null if that click happens before any load succeeds.
     */
    private VipMealDetailBean mealDetail; // 套餐详情
    private MealServiceAdapter serviceAdapter;
    /**
     * Service line taken from the detail; showDialDialog replaces a null or empty value with a
     * fixed fallback number.
     */
    private String memberPhone;

    private RelativeLayout mealBgLayout;
    private TextView validTermText;
    private ImageView mealImage;

    public static VipMyServiceFragment newInstance() {
        return new VipMyServiceFragment();
    }

    /**
     * 根据套餐类型显示不同的背景图
     */
    private void refreshMealStyle() {
        // The type comes from the session cache, so styling needs no request. An empty type shows
        // the error state, but the styling below still runs with the current mealType.
        String type = UserManager.getInstance().getMemberType();
        if (TextUtils.isEmpty(type)) {
            showError(-1);
        }
        if ("6".equals(type)) {
            mealType = 1;
        } else if ("7".equals(type)) {
            mealType = 2;
        }
        // Only kinds 1 and 2 have a colour and image; any other value leaves the layout's
        // defaults.
        switch (mealType) {
            case 1:
                mealBgLayout.setBackgroundColor(Color.parseColor("#FFCB45"));
                mealImage.setImageResource(R.mipmap.person_meal_deatail);
                break;
            case 2:
                mealBgLayout.setBackgroundColor(Color.parseColor("#72C2FF"));
                mealImage.setImageResource(R.mipmap.family_meal_deatail);
                break;
            default:
                break;
        }
    }

    private void loadMealDetail() {
        // A network error shows the error state with its code, and a failed response or a null
        // body shows the empty state. Only a non-null body updates the fields.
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
                    //显示权益内容
                    serviceAdapter.setData(dataBean.getProductContentDetails());
                    validTermText.setFocusable(true);
                    validTermText.setFocusableInTouchMode(true);
                    validTermText.requestFocus();
                    // The server date must be in yyyy-MM-dd form; it is parsed and reformatted
                    // into a year-month-day pattern with Chinese unit characters.
                    String date = DateUtils.formatDate(DateUtils.parseDate(dataBean.getValidDate(), "yyyy-MM-dd"), "yyyy年MM月dd日");
                    validTermText.setText(String.format(getString(R.string.user_vip_valid_day), date));
                    // An empty main-login id leaves the flag as it was rather than restoring it to
                    // true.
                    if (!TextUtils.isEmpty(dataBean.getMainLoginInfoId())) {
                        giftUpdateAllowed = false;
                    }
                    memberPhone = dataBean.getMemberPhoneLine();
                    // Content is shown only after every field is filled, so the visible page never
                    // mixes old and new values.
                    showContent();
                } else {
                    showEmpty();
                }
            }
        });
    }

    private void showDialDialog() {
        // The fallback is written back into memberPhone, so the dialog text and the tel: URI use
        // the same number.
        memberPhone = !TextUtils.isEmpty(memberPhone) ? memberPhone : "4000000000";
        ConfirmDialog2.create(String.format(getString(R.string.user_confirm_dial), memberPhone)
                , getString(R.string.cancel)
                , getString(R.string.sure)
                , mContext
                , new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + memberPhone)));
                    }
                }).show();
    }

    @Override
    public void initView(View view) {
        setPageTitle(R.string.user_home_myservice);
        // The layout is shared with the compatibility page. This one inflates the new header stub,
        // hides the description block and shows the extended title row.
        ViewStub headerStub = (ViewStub) findView(R.id.vs_new_header);
        LinearLayout titleLayout = (LinearLayout) findView(R.id.ll_extend);
        LinearLayout descLayout = (LinearLayout) findView(R.id.ll_desc);
        headerStub.inflate();
        descLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        mealBgLayout = (RelativeLayout) findView(R.id.rl_bg);
        validTermText = (TextView) findView(R.id.tv_term);
        mealImage = (ImageView) findView(R.id.iv_meal);

        // 签约权益
        RecyclerView rvServices = (RecyclerView) findView(R.id.rv_services);
        rvServices.setLayoutManager(new LinearLayoutManager(mContext));
        // The list does not start nested scrolls of its own, so it moves together with the content
        // around it.
        rvServices.setNestedScrollingEnabled(false);
        // The load callback fills this adapter, so initView has to run before loadData.
        rvServices.setAdapter(serviceAdapter = new MealServiceAdapter());

        // Registers these views so that their clicks reach onClick.
        findClickableView(R.id.tv_vip_line);
        findClickableView(R.id.tv_online_ask);
        findClickableView(R.id.tv_family_phone);
        findClickableView(R.id.tv_update_gift);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_my_service;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Loading is shown before styling and the request; one of the callbacks then replaces it
        // with content, empty or error.
        showLoading();
        refreshMealStyle();
        loadMealDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vip_line:
                showDialDialog();
                break;
            case R.id.tv_online_ask:
                ActivityNavigator.launch(mContext, TabAskDoctorFragment.class);
                break;
            case R.id.tv_family_phone:
                // Family numbers are refused for kind 1 and whenever changes are disallowed.
                if (mealType == 1 || !giftUpdateAllowed) {
                    ToastUtils.showRes(R.string.user_function_for_home_num);
                } else {
                    VipAddHomeNumActivity.start(mContext);
                }
                break;
            case R.id.tv_update_gift:
                // Benefit changes check only the flag, not the plan kind.
                if (!giftUpdateAllowed) {
                    ToastUtils.showRes(R.string.user_function_for_home_num);
                } else {
                    VipUpdateGiftActivity.start(mContext, mealDetail);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(VipUpdateEvent event) {
        // Both branches show loading first; 257 asks MemberService to refresh member info and 258
        // reloads the plan detail.
        if (257 == event.getType()) {
            showLoading();
            MemberService.refreshMemberInfo(mContext, true);
        } else if (258 == event.getType()) {
            showLoading();
            loadMealDetail();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Opts in to the event bus so that onVipUpdate receives VipUpdateEvent on the main thread.
        return true;
    }
}
